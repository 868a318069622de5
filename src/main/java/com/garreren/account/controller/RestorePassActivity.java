/*
 * Resets the password of a phone-number account. The user requests an SMS code for the number in
 * the username field, then submits the account, the code and a new password to
 * GarrerenAccountManager.RestorePassAsync. A successful reset counts as a login, so the screen
 * sets ResultCode_Finished, closes, and reports a Succeed login result with the returned account
 * through EndLogin. Back and Close, from the buttons or the back key, only set a result code and
 * close, leaving LoginActivity's onActivityResult to keep or end the flow. The SMS code request
 * works as on the registration screen and shares SMSSDK's global handler list, which is cleared
 * before each registration and in onDestroy.
 */
package com.garreren.account.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.garreren.account.model.ERestorePassResultStatus;
import com.garreren.account.model.IRestorePassHandler;
import com.garreren.account.model.LoginResultInfo;
import com.garreren.account.model.RestorePassResultInfo;
import com.garreren.account.util.ValidUtil;
import com.garreren.base.util.SwallowEnterOnEditorActionListener;
import com.garreren.base.util.Util;

public class RestorePassActivity extends Activity
{
    /**
     * LoginActivity compares against this class's own constants; the values match RegistActivity's
     * codes. Finished (0) is also the value of Activity.RESULT_CANCELED.
     */
    public static int ResultCode_Finished = 0;
    public static int ResultCode_Back = 1;
    public static int ResultCode_Close = 2;

    /**
     * Looked up in onCreate and read later by the click listeners.
     */
    private EditText etUsername;
    private EditText etVerifyCode;
    private EditText etPasswordNew;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(GarrerenAccountManager.ViewOrientation);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutID = getResources().getIdentifier("activity_apowoaccount_restore_pass", "layout", getPackageName());
        setContentView(layoutID);

        // 获取出组件
        etUsername = (EditText)findViewById(getResources().getIdentifier("garreren_account_etUsername", "id", getPackageName()));
        etVerifyCode = (EditText)findViewById(getResources().getIdentifier("garreren_account_etVerifyCode", "id", getPackageName()));
        etPasswordNew = (EditText)findViewById(getResources().getIdentifier("garreren_account_etPasswordNew", "id", getPackageName()));

        Button btnRestorePass = (Button)findViewById(getResources().getIdentifier("garreren_account_btnRestorePass", "id", getPackageName()));
        Button btnBack = (Button)findViewById(getResources().getIdentifier("garreren_account_btnBack", "id", getPackageName()));
        ImageButton btnClose = (ImageButton)findViewById(getResources().getIdentifier("garreren_account_btnClose", "id", getPackageName()));
        Button btnGetVerifyCode = (Button)findViewById(getResources().getIdentifier("garreren_account_btnGetVerifyCode", "id", getPackageName()));

        etUsername.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etVerifyCode.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etPasswordNew.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());

        btnRestorePass.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Fields are read at click time and passed unchecked. The call takes account, new
                // password and then verification code, an order that differs from the order in
                // which they are read here.
                String account = etUsername.getText().toString();
                String verifyCode = etVerifyCode.getText().toString();
                String password = etPasswordNew.getText().toString();

                GarrerenAccountManager.RestorePassAsync(RestorePassActivity.this, account, password, verifyCode, new IRestorePassHandler()
                {
                    @Override
                    public void Callback(RestorePassResultInfo restorePassResultInfo)
                    {
                        // The result object is created on every callback but is filled and sent
                        // only on success.
                        LoginResultInfo loginResult = new LoginResultInfo();

                        if (restorePassResultInfo.Status == ERestorePassResultStatus.Succeed)
                        {
                            // setResult must come before finish, so that LoginActivity receives
                            // Finished and closes itself without a second EndLogin.
                            setResult(ResultCode_Finished);
                            RestorePassActivity.this.finish();

                            // The account returned by the reset is reported as a successful login,
                            // so the caller of the login flow receives it the same way as from
                            // LoginActivity.
                            loginResult.Status = ELoginResultStatus.Succeed;
                            loginResult.Account = restorePassResultInfo.Account;

                            GarrerenAccountManager.EndLogin(loginResult);
                        }
                        else if (restorePassResultInfo.Status == ERestorePassResultStatus.AccountFormatError)
                        {
                            // Each failure shows a toast for input problems, or an alert that
                            // carries ErrorMsg or ErrorCode, and keeps the screen open for another
                            // try.
                            Util.ShowToast(RestorePassActivity.this, "账号格式错误");
                        }
                        else if (restorePassResultInfo.Status == ERestorePassResultStatus.InternalError)
                        {
                            Util.ShowAlert(RestorePassActivity.this, "内部错误 msg: " + restorePassResultInfo.ErrorMsg);
                        }
                        else if (restorePassResultInfo.Status == ERestorePassResultStatus.NetworkError)
                        {
                            Util.ShowAlert(RestorePassActivity.this, "网络错误 msg: " + restorePassResultInfo.ErrorMsg);
                        }
                        else if (restorePassResultInfo.Status == ERestorePassResultStatus.PasswordFormatError)
                        {
                            Util.ShowToast(RestorePassActivity.this, "密码格式错误");
                        }
                        else if (restorePassResultInfo.Status == ERestorePassResultStatus.ServerError)
                        {
                            Util.ShowAlert(RestorePassActivity.this, "服务器错误 code: " + restorePassResultInfo.ErrorCode);
                        }
                        else if (restorePassResultInfo.Status == ERestorePassResultStatus.WrongVerifyCode)
                        {
                            Util.ShowToast(RestorePassActivity.this, "验证码错误");
                        }
                        else if (restorePassResultInfo.Status == ERestorePassResultStatus.JsonError)
                        {
                            Util.ShowAlert(RestorePassActivity.this, restorePassResultInfo.ErrorMsg);
                        }
                        else
                        {
                            // Catches any status not matched above and shows its value.
                            Util.ShowAlert(RestorePassActivity.this, "未处理的注册结果: " + restorePassResultInfo.Status);
                        }
                    }

                });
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
                    Toast.makeText(RestorePassActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // 处理获取验证码逻辑
                    final ProgressDialog dialog = ProgressDialog.show(RestorePassActivity.this, "验证码", "正在获取验证码...", true);

                    // 注册一个事件回调，用于处理发送验证码和验证的结果
                    SMSSDK.unregisterAllEventHandler();
                    // Clearing all handlers first also removes any handler left by the
                    // registration screen, so only this screen's newest handler and dialog remain
                    // when the request is sent.
                    SMSSDK.registerEventHandler(new EventHandler()
                    {
                        @Override
                        public void afterEvent(int event, int result, Object data)
                        {
                            // TODO 根据result和event判断操作成功或失败
                            dialog.dismiss();
                            // The dialog is dismissed for every result; only a result other than
                            // RESULT_COMPLETE shows the failure toast, with data treated as a
                            // Throwable.
                            if (result != SMSSDK.RESULT_COMPLETE)
                            {
                                ((Throwable)data).printStackTrace();
                                // afterEvent runs off the UI thread
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(RestorePassActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                    // The outcome of this request arrives only through the handler above.
                    SMSSDK.getVerificationCode("86", phoneNum);
                }
            }
        });

        // The Back button goes through onBack, the same path as the back key.
        btnBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBack();
            }
        });

        // Close asks the login screen to end the whole flow and report Cancelled; this screen only
        // closes itself.
        btnClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(ResultCode_Close);

                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key returns to the login screen rather than cancelling the login.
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
     * ResultCode_Back keeps LoginActivity open.
     */
    private void onBack()
    {
        setResult(ResultCode_Back);
        finish();
    }

}
