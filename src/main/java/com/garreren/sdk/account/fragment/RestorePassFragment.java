/*
 * Builds the password reset screen (phone number, SMS code, new password), finding its layout and
 * views by name at runtime. The code button works as in registration: it requests an SMS for the
 * typed number and starts the countdown unless the number was reported empty or malformed.
 * Submitting sends number, new password and code to RestorePassAsync. A success finishes the
 * activity with ResultCode_Finished and ends the login with the returned account. Each known
 * failure status is shown as a toast for input errors or as an alert carrying the message or code.
 * Back, Close and the back key finish the activity with ResultCode_Back or ResultCode_Close.
 */
package com.garreren.sdk.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garreren.base.control.TimedButton;
import com.garreren.base.fragment.BaseFragment;
import com.garreren.base.util.AppContextUtil;
import com.garreren.base.util.SwallowEnterOnEditorActionListener;
import com.garreren.base.util.Util;
import com.garreren.sdk.account.GarrerenAccountManager;
import com.garreren.sdk.account.model.EGetVerifySMSResultStatus;
import com.garreren.sdk.account.model.ELoginResultStatus;
import com.garreren.sdk.account.model.ERestorePassResultStatus;
import com.garreren.sdk.account.model.GetVerifySMSResultInfo;
import com.garreren.sdk.account.model.IGetVerifySMSHandler;
import com.garreren.sdk.account.model.IRestorePassHandler;
import com.garreren.sdk.account.model.LoginResultInfo;
import com.garreren.sdk.account.model.RestorePassResultInfo;
import com.garreren.sdk.common.GarrerenSDKActivity;

public class RestorePassFragment extends BaseFragment {
    private static String tag = RestorePassFragment.class.getSimpleName();

    private EditText etUsername;
    private EditText etVerifyCode;
    private EditText etPasswordNew;
    private TimedButton btnGetVerifyCode;

    /**
     * Unlike the registration fragment, this one is created without an arguments bundle.
     */
    public static RestorePassFragment NewFragment() {
        RestorePassFragment fragment = new RestorePassFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout id is looked up by name in the host package; an unknown name gives 0, and
        // inflating id 0 throws.
        int id = getResources().getIdentifier("fragment_apowoaccount_restore_pass", "layout", getActivity().getPackageName());
        View view = inflater.inflate(id , container, false);

        etUsername = (EditText) view.findViewById(getResources().getIdentifier("etUsername", "id" , getActivity().getPackageName()));
        etVerifyCode = (EditText) view.findViewById(getResources().getIdentifier("etVerifyCode", "id" , getActivity().getPackageName()));
        etPasswordNew = (EditText) view.findViewById(getResources().getIdentifier("etPasswordNew", "id" , getActivity().getPackageName()));

        Button btnRestorePass = (Button) view.findViewById(getResources().getIdentifier("btnRestorePass", "id" , getActivity().getPackageName()));
        Button btnBack = (Button) view.findViewById(getResources().getIdentifier("btnBack", "id" , getActivity().getPackageName()));
        ImageButton btnClose = (ImageButton) view.findViewById(getResources().getIdentifier("btnClose", "id" , getActivity().getPackageName()));
        // Only this button is a field, because the SMS callback starts its countdown after
        // onCreateView has returned; the other buttons are used only while wiring listeners.
        btnGetVerifyCode = (TimedButton) view.findViewById(getResources().getIdentifier("btnGetVerifyCode", "id" , getActivity().getPackageName()));
        btnGetVerifyCode.SetTimeUpText("重新获取");

        etUsername.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etVerifyCode.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etPasswordNew.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());

        btnRestorePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = etUsername.getText().toString();
                String verifyCode = etVerifyCode.getText().toString();
                String passwordNew = etPasswordNew.getText().toString();
                // The argument order is number, new password, then code, not the order of the
                // fields on screen. Swapping the last two would send the code as the password.
                GarrerenAccountManager.RestorePassAsync(getActivity(), phoneNumber, passwordNew, verifyCode, new IRestorePassHandler() {
                    @Override
                    public void Callback(RestorePassResultInfo info) {
                        // Created for every reply but filled and passed on only in the success
                        // branch.
                        LoginResultInfo loginInfo = new LoginResultInfo();
                        // The result is set before finish() so the caller sees Finished, then the
                        // login flow is closed with the restored account.
                        // The screen may be gone (closed or recreated) by the time the reply
                        // comes: a reset password still ends the login, a failure is not shown.
                        if (info.Status == ERestorePassResultStatus.Succeed) {
                            if (AppContextUtil.IsActivityValid(getActivity())) {
                                getActivity().setResult(GarrerenSDKActivity.ResultCode_Finished);
                                getActivity().finish();
                            }
                            loginInfo.Status = ELoginResultStatus.Succeed;
                            loginInfo.Account = info.Account;
                            GarrerenAccountManager.EndLogin(loginInfo);
                        }
                        else if (!AppContextUtil.IsActivityValid(getActivity())) {
                            return;
                        }
                        else if (info.Status == ERestorePassResultStatus.AccountFormatError) {
                            // Input mistakes (account format, password format, wrong code) get
                            // short toasts. Internal, network and JSON errors get alerts carrying
                            // ErrorMsg.
                            Util.ShowToast(getActivity(), "账号格式错误");
                        }
                        else if (info.Status == ERestorePassResultStatus.InternalError) {
                            Util.ShowAlert(getActivity(), "内部错误 msg: " + info.ErrorMsg);
                        }
                        else if (info.Status == ERestorePassResultStatus.NetworkError) {
                            Util.ShowAlert(getActivity(), "网络错误 msg: " + info.ErrorMsg);
                        }
                        else if (info.Status == ERestorePassResultStatus.PasswordFormatError) {
                            Util.ShowToast(getActivity(), "密码格式错误");
                        }
                        else if (info.Status == ERestorePassResultStatus.ServerError) {
                            // Server errors show the numeric code instead of a message, e.g.
                            // ErrorCode 500 gives "服务器错误 code: 500".
                            Util.ShowAlert(getActivity(), "服务器错误 code: " + info.ErrorCode);
                        }
                        else if (info.Status == ERestorePassResultStatus.WrongVerifyCode) {
                            Util.ShowToast(getActivity(), "验证码错误");
                        }
                        else if (info.Status == ERestorePassResultStatus.JsonError) {
                            Util.ShowAlert(getActivity(), info.ErrorMsg);
                        }
                        else {
                            // Any status not matched above ends here, with the status appended
                            // through string concatenation.
                            Util.ShowAlert(getActivity(), "未处理的注册结果: " + info.Status);
                        }
                    }
                });
            }
        });

        btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is taken from the username field as typed, empty included.
                String phoneNum = etUsername.getText().toString();
                GarrerenAccountManager.GetVerifySMS(getActivity(), phoneNum, new IGetVerifySMSHandler() {
                    @Override
                    public void Callback(GetVerifySMSResultInfo info) {
                        // Only an empty or malformed number skips the countdown. Any other status
                        // starts it, including network or server failures.
                        if (info.Status == EGetVerifySMSResultStatus.PhoneNumEmpty ||
                                info.Status == EGetVerifySMSResultStatus.PhoneNumFormatError) {
                           return;
                        }

                        // Reached from the callback, so this relies on the btnGetVerifyCode field
                        // set in onCreateView.
                        btnGetVerifyCode.StartTimer();
                    }
                });
            }
        });

        // Routed through onBack so the button and the hardware back key give the same
        // ResultCode_Back.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish() so the caller receives ResultCode_Close rather
                // than a default code.
                getActivity().setResult(GarrerenSDKActivity.ResultCode_Close);
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * Back is consumed (true) after finishing the activity; any other key returns false and is not
     * handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return false;
        }
    }

    private void onBack() {
        getActivity().setResult(GarrerenSDKActivity.ResultCode_Back);
        getActivity().finish();
    }
}
