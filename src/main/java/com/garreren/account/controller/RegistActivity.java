/*
 * Collects a phone number as the username, a password and an SMS verification code, and registers
 * the account through GarrerenAccountManager.RegistAsync. The get-code button checks the number
 * with ValidUtil.isMobileNO, then asks SMSSDK to send a code, showing a progress dialog until the
 * SDK's event callback fires. On success the screen sets ResultCode_Finished, closes, and reports
 * a Succeed login result with the new account through EndLogin. Back and Close only set their
 * result code and close, leaving LoginActivity's onActivityResult to decide what follows. SMSSDK
 * keeps its event handlers globally, so this screen clears them before registering its own and
 * again in onDestroy.
 */
package com.garreren.account.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.garreren.account.GarrerenAccountManager;
import com.garreren.account.model.ELoginResultStatus;
import com.garreren.account.model.ERegistResultStatus;
import com.garreren.account.model.IRegistHandler;
import com.garreren.account.model.LoginResultInfo;
import com.garreren.account.model.RegistResultInfo;
import com.garreren.account.util.ValidUtil;
import com.garreren.base.util.SwallowEnterOnEditorActionListener;
import com.garreren.base.util.Util;

public class RegistActivity extends Activity
{
    /**
     * Log tag used by onRegist.
     */
    private static String tag = RegistActivity.class.getSimpleName();
    /**
     * Result codes read by LoginActivity.onActivityResult: Finished means registration succeeded
     * and EndLogin was already called, Back returns to the login screen, and Close ends the whole
     * flow. Finished shares the value 0 with Activity.RESULT_CANCELED.
     */
    public static int ResultCode_Finished = 0;
    public static int ResultCode_Back = 1;
    public static int ResultCode_Close = 2;

    /**
     * Looked up in onCreate and read again later by onRegist and by the get-code click.
     */
    private EditText etUsername;
    private EditText etPassword;
    private EditText etVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(GarrerenAccountManager.ViewOrientation);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutID = getResources().getIdentifier("activity_apowoaccount_regist", "layout", getPackageName());
        setContentView(layoutID);
        
        // getExtras returns null when the starting intent carried no extras, so an empty bundle
        // takes its place, and a missing fromLogin key is set to false.
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data == null)
        {
            data = new Bundle();
        }
        if (!data.containsKey("fromLogin"))
        {
            data.putBoolean("fromLogin", false);
        }

        // 获取出组件
        etUsername = (EditText)findViewById(getResources().getIdentifier("garreren_account_etUsername", "id", getPackageName()));
        etPassword = (EditText)findViewById(getResources().getIdentifier("garreren_account_etPassword", "id", getPackageName()));
        etVerifyCode = (EditText)findViewById(getResources().getIdentifier("garreren_account_etVerifyCode", "id", getPackageName()));

        Button btnRegist = (Button)findViewById(getResources().getIdentifier("garreren_account_btnRegist", "id", getPackageName()));
        Button btnGetVerifyCode = (Button)findViewById(getResources().getIdentifier("garreren_account_btnGetVerifyCode", "id", getPackageName()));
        ImageButton btnClose = (ImageButton)findViewById(getResources().getIdentifier("garreren_account_btnClose", "id", getPackageName()));
        Button btnBack = (Button)findViewById(getResources().getIdentifier("garreren_account_btnBack", "id", getPackageName()));

        // No field here has an editor action of its own, so registration starts only from the
        // register button.
        etUsername.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etPassword.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etVerifyCode.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());

        // Close asks the login screen to end the whole flow; this screen only closes itself and
        // leaves the Cancelled report to LoginActivity.
        btnClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(ResultCode_Close);

                finish();
            }
        });

        // Back returns to the login screen, which stays open when it receives this code.
        btnBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(ResultCode_Back);

                finish();
            }
        });

        btnRegist.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                onRegist();
            }
        });

        btnGetVerifyCode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The username doubles as the phone number that receives the code.
                String phoneNum = etUsername.getText().toString();

                // Only numbers that ValidUtil.isMobileNO accepts reach SMSSDK; any other input
                // gets a toast and sends no request.
                if (!ValidUtil.isMobileNO(phoneNum))
                {
                    Toast.makeText(RegistActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // 处理获取验证码逻辑
                    final ProgressDialog dialog = ProgressDialog.show(RegistActivity.this, "验证码", "正在获取验证码...", true);

                    // 注册一个事件回调，用于处理发送验证码和验证的结果
                    SMSSDK.unregisterAllEventHandler();
                    // All earlier handlers are cleared before this one is added, so repeated taps
                    // leave a single handler tied to the newest dialog. It is registered before
                    // the request is sent.
                    SMSSDK.registerEventHandler(new EventHandler()
                    {
                        @Override
                        public void afterEvent(int event, int result, Object data)
                        {
                            // TODO 根据result和event判断操作成功或失败
                            dialog.dismiss();
                            // The dialog is dismissed for every result. Only a result other than
                            // RESULT_COMPLETE shows the failure toast, and in that case data is
                            // treated as a Throwable.
                            if (result != SMSSDK.RESULT_COMPLETE)
                            {
                                ((Throwable)data).printStackTrace();
                                // afterEvent runs off the UI thread
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(RegistActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                    // Sends the request with a fixed country code argument; the outcome arrives
                    // only through the handler above.
                    SMSSDK.getVerificationCode("86", phoneNum);
                }
            }
        });
    }

    /**
     * Reads the three fields and sends them unchecked to RegistAsync; input problems come back as
     * statuses such as AccountFormatError, PasswordFromatError or WrongVerifyCode.
     */
    private void onRegist()
    {
        final String username = etUsername.getText().toString();
        final String password = etPassword.getText().toString();
        final String verifyCode = etVerifyCode.getText().toString();

        Log.i(tag, "onRegist called!");

        GarrerenAccountManager.RegistAsync(this, username, password, verifyCode, new IRegistHandler()
        {

            @Override
            public void Callback(RegistResultInfo registResultInfo)
            {
                if (registResultInfo.Status == ERegistResultStatus.Succeed)
                {
                    // setResult must come before finish, so that LoginActivity receives Finished
                    // and closes itself without a second EndLogin.
                    setResult(ResultCode_Finished);
                    RegistActivity.this.finish();
                    
                    // A new registration counts as a login: the account from the registration
                    // result is reported through EndLogin with Succeed status, the same way
                    // LoginActivity reports a normal login.
                    LoginResultInfo loginResult = new LoginResultInfo();
                    loginResult.Status = ELoginResultStatus.Succeed;
                    loginResult.Account = registResultInfo.Account;
                    
                    GarrerenAccountManager.EndLogin(loginResult);
                }
                else if (registResultInfo.Status == ERegistResultStatus.AccountConflict)
                {
                    // Each failure shows a toast for input problems, or an alert that carries
                    // ErrorMsg or ErrorCode, and leaves the screen open so the user can edit the
                    // fields and retry.
                    Util.ShowToast(RegistActivity.this, "用户名已存在");
                }
                else if (registResultInfo.Status == ERegistResultStatus.AccountFormatError)
                {
                    Util.ShowToast(RegistActivity.this, "账号格式错误");
                }
                else if (registResultInfo.Status == ERegistResultStatus.InternalError)
                {
                    Util.ShowAlert(RegistActivity.this, "内部错误 msg: " + registResultInfo.ErrorMsg);
                }
                else if (registResultInfo.Status == ERegistResultStatus.NetworkError)
                {
                	Util.ShowAlert(RegistActivity.this, "网络错误 msg: " + registResultInfo.ErrorMsg);
                }
                else if (registResultInfo.Status == ERegistResultStatus.PasswordFromatError)
                {
                    Util.ShowToast(RegistActivity.this, "密码格式错误");
                }
                else if (registResultInfo.Status == ERegistResultStatus.ServerError)
                {
                	Util.ShowAlert(RegistActivity.this, "服务器错误 code: " + registResultInfo.ErrorCode);
                }
                else if (registResultInfo.Status == ERegistResultStatus.WrongVerifyCode)
                {
                	Util.ShowToast(RegistActivity.this, "验证码错误");
                }
                else if (registResultInfo.Status == ERegistResultStatus.JsonError)
                {
                	Util.ShowAlert(RegistActivity.this, registResultInfo.ErrorMsg);
                }
                else
                {
                	// Catches any status not matched above and shows its value.
                	Util.ShowAlert(RegistActivity.this, "未处理的注册结果: " + registResultInfo.Status);
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key acts like the Back button: it returns to the login screen rather than
        // cancelling the login.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBack();

            return true;
        }

        // Other keys are reported as unhandled.
        return false;
    }

    @Override
    protected void onDestroy()
    {
        // SMSSDK handlers are global; the one registered here holds this screen and its dialog
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true with no items added leaves the options menu empty.
        return true;
    }

    /**
     * Called by the back key; ResultCode_Back keeps LoginActivity open.
     */
    private void onBack()
    {
        setResult(ResultCode_Back);
        finish();
    }

}
