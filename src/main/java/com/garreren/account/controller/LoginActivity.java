/*
 * Shows the account login form and drives the account flow from it. The login button or the
 * password field's Go action sends the typed credentials to GarrerenAccountManager.LoginAsync. Its
 * callback either closes the screen and passes the result to EndLogin, or shows a toast or alert
 * and stays open for another try. The register and restore-password buttons open RegistActivity
 * and RestorePassActivity for a result. onActivityResult then reads their Back, Close and Finished
 * codes to decide whether this screen stays open, closes quietly because the child already
 * reported, or closes and reports Cancelled itself.
 */
package com.garreren.account.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garreren.account.GarrerenAccountManager;
import com.garreren.account.model.ELoginResultStatus;
import com.garreren.account.model.ILoginHandler;
import com.garreren.account.model.LoginResultInfo;
import com.garreren.base.util.SwallowEnterOnEditorActionListener;
import com.garreren.base.util.Util;

/**
 * Login screen of the account flow. Leaving it by the back key or the close button finishes it and
 * reports a Cancelled result through GarrerenAccountManager.EndLogin.
 */
public class LoginActivity extends Activity
{
    /**
     * Log tag used by the Log.i calls in this class.
     */
    private static String tag = LoginActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * child screen returned, so the two values must differ.
     */
    public static int RequestCode_RestorePass = 1000;
    public static int RequestCode_Regist = 1001;
	/**
	 * Kept as fields because onLogin reads them long after onCreate; both are looked up in
	 * onCreate, so onLogin relies on onCreate having run.
	 */
	private EditText etUsername;
	private EditText etPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Orientation comes from a shared setting on GarrerenAccountManager, which all three
        // account screens apply the same way.
        setRequestedOrientation(GarrerenAccountManager.ViewOrientation);

        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Layout and view IDs are resolved by name at runtime through getIdentifier rather than
		// through compiled R constants; a name that is not found yields 0, and the layout or the
		// later view lookups then fail.
		int layoutID = getResources().getIdentifier("activity_apowoaccount_login", "layout", getPackageName());
	    setContentView(layoutID);
		
		// 获取出组件
		etUsername = (EditText) findViewById(getResources().getIdentifier("garreren_account_etUsername", "id", getPackageName()));
		etPassword = (EditText) findViewById(getResources().getIdentifier("garreren_account_etPassword", "id", getPackageName()));
		
		Button btnLogin = (Button) findViewById(getResources().getIdentifier("garreren_account_btnLogin", "id", getPackageName()));
		Button btnRegist = (Button) findViewById(getResources().getIdentifier("garreren_account_btnRegist", "id", getPackageName()));
		Button btnRestorePass = (Button) findViewById(getResources().getIdentifier("garreren_account_btnRestorePass", "id", getPackageName()));
		ImageButton btnClose = (ImageButton) findViewById(getResources().getIdentifier("garreren_account_btnClose", "id", getPackageName()));
		
		// The username field uses the shared listener from the base library, while the password
		// field gets its own listener so that its Go action can submit.
		etUsername.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
		etPassword.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                Log.i(tag, "onEditorAction called!");
                // The soft keyboard's Go action submits the form exactly as the login button does,
                // and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_GO)
                {
                    onLogin();
                    return true;
                }
                else if (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    Log.i(tag, "keyCode:" + String.valueOf(event.getKeyCode()));
                    return true;
                }

                // Any other action is left to the default editor handling.
                return false;
            }
        });
		
		// Prefills the form only when the saved data has at least two entries and both the
		// username (index 0) and the password (index 1) are non-empty; otherwise the fields keep
		// what the layout gives them.
		String[] infoAry = GarrerenAccountManager.LoadSavedAccount();
		if (infoAry.length >= 2
		        && !Util.StringIsNullOrEmpty(infoAry[0])
		        && !Util.StringIsNullOrEmpty(infoAry[1]))
		{
		    etUsername.setText(infoAry[0]);
		    etPassword.setText(infoAry[1]);
		}

		btnLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				onLogin();
			}
			
		});

		btnRegist.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
			    // The fromLogin flag tells RegistActivity which screen opened it. This screen
			    // stays open, so the registration's Back, Close or Finished code reaches
			    // onActivityResult.
			    Bundle data = new Bundle();
			    data.putBoolean("fromLogin", true);
				Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, RequestCode_Regist);
			}
		});
		
		// Started for a result so that onActivityResult can act on the code RestorePassActivity
		// sets.
		btnRestorePass.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(LoginActivity.this, RestorePassActivity.class);

                startActivityForResult(intent, RequestCode_RestorePass);
            }
        });
		
		// The close button shares onBack with the hardware back key.
		btnClose.setOnClickListener(new OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                onBack();
            }
		});
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Finished means the child already reported its success through EndLogin, so only this
		// screen is closed here. Close means the user abandoned the whole flow, so this screen
		// closes and reports Cancelled itself.
		if (requestCode == LoginActivity.RequestCode_Regist)
		{
			// ResultCode_Finished is 0, the same value as Activity.RESULT_CANCELED, which the
			// framework delivers when a child ends without calling setResult, so such an exit also
			// closes this screen without calling EndLogin.
			if (resultCode == RegistActivity.ResultCode_Finished)
			{
				Log.i(tag, "RegistActivity finish with result code: finished");
				finish();
			}
			else if (resultCode == RegistActivity.ResultCode_Back)
			{
				// stay on the login screen
			}
			else if (resultCode == RegistActivity.ResultCode_Close)
			{
				Log.i(tag, "RegistActivity finish with result code: closed");
				finish();
				
				// A fresh result that carries only the Cancelled status, with no account set.
				LoginResultInfo loginResult = new LoginResultInfo();
				loginResult.Status = ELoginResultStatus.Cancelled;
				
				GarrerenAccountManager.EndLogin(loginResult);
			}
		}
		else if (requestCode == LoginActivity.RequestCode_RestorePass)
		{
		    // Same handling as registration: Close ends the flow with Cancelled, Back keeps this
		    // screen, and Finished closes it because RestorePassActivity already called EndLogin
		    // on success.
		    if (resultCode == RestorePassActivity.ResultCode_Close)
		    {
		        Log.i(tag, "RestorePassActivity finish with result code: close");
                finish();

                LoginResultInfo loginResult = new LoginResultInfo();
                loginResult.Status = ELoginResultStatus.Cancelled;

                GarrerenAccountManager.EndLogin(loginResult);
		    }
		    else if (resultCode == RestorePassActivity.ResultCode_Back)
		    {
		        // stay on the login screen
		    }
		    else if (resultCode == RestorePassActivity.ResultCode_Finished)
		    {
		        finish();
		    }
		}
	}

	/**
	 * Sends the two fields to LoginAsync without local checks; format problems come back as
	 * statuses such as AccountFormatError or PasswordFormatError. Success closes the screen and
	 * hands the unchanged result to EndLogin, while every other status leaves the screen open for
	 * another try.
	 */
	private void onLogin()
	{
	    String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        GarrerenAccountManager.LoginAsync(LoginActivity.this, username, password, new ILoginHandler()
        {   
            @Override
            public void Callback(LoginResultInfo loginResultInfo)
            {
                if (loginResultInfo.Status == ELoginResultStatus.Succeed)
                {
                    LoginActivity.this.finish();
                    GarrerenAccountManager.EndLogin(loginResultInfo);
                }
                else if (loginResultInfo.Status == ELoginResultStatus.AccountFormatError)
                {
                    // Input and credential problems get a short toast; errors that carry ErrorMsg
                    // or ErrorCode get an alert so that the detail can be read.
                    Util.ShowToast(LoginActivity.this, "账号格式错误");
                }
                else if (loginResultInfo.Status == ELoginResultStatus.AccountNotExist)
                {
                    Util.ShowToast(LoginActivity.this, "账号不存在");
                }
                else if (loginResultInfo.Status == ELoginResultStatus.Cancelled)
                {
                	// A Cancelled status coming back from LoginAsync only shows a toast; unlike
                	// onBack, it neither closes the screen nor calls EndLogin.
                	Util.ShowToast(LoginActivity.this, "取消登录 (internal)");
                }
                else if (loginResultInfo.Status == ELoginResultStatus.InternalError)
                {
                	Util.ShowAlert(LoginActivity.this, "内部错误 msg: " + loginResultInfo.ErrorMsg);
                }
                else if (loginResultInfo.Status == ELoginResultStatus.NetworkError)
                {
                	Util.ShowAlert(LoginActivity.this, "网络错误 msg: " + loginResultInfo.ErrorMsg);
                }
                else if (loginResultInfo.Status == ELoginResultStatus.PasswordFormatError)
                {
                	Util.ShowToast(LoginActivity.this, "密码格式错误");
                }
                else if (loginResultInfo.Status == ELoginResultStatus.ServerError)
                {
                	Util.ShowAlert(LoginActivity.this, "服务器错误 code: " + loginResultInfo.ErrorCode);
                }
                else if (loginResultInfo.Status == ELoginResultStatus.VerifyFailed)
                {
                	Util.ShowToast(LoginActivity.this, "验证码错误");
                }
                else if (loginResultInfo.Status == ELoginResultStatus.WrongPassword)
                {
                	Util.ShowToast(LoginActivity.this, "密码错误");
                }
                else if (loginResultInfo.Status == ELoginResultStatus.JsonError)
                {
                	Util.ShowAlert(LoginActivity.this, loginResultInfo.ErrorMsg);
                }
                else 
                {
                	// Catches any status not matched above and shows its value.
                	Util.ShowAlert(LoginActivity.this, "未处理的登录结果: " + loginResultInfo.Status);
                }
            }
        });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed by returning true, so the default back behaviour never runs and the
		// screen leaves only through onBack's Cancelled report.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBack();
			
			return true;
		}

		// Other keys are reported as unhandled.
		return false;
	}
	
	private void onBack()
	{
		// The Cancelled result is built before finish. finish only schedules the teardown, so
		// EndLogin still runs while this activity is alive.
		LoginResultInfo loginResult = new LoginResultInfo();
		loginResult.Status = ELoginResultStatus.Cancelled;
		
		finish();
		
		GarrerenAccountManager.EndLogin(loginResult);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true with no items added leaves the options menu empty.
		return true;
	}
	
}
