/*
 * Builds the phone registration screen, finding its layout and views by name at runtime, and wires
 * its buttons. The verification-code button asks GarrerenAccountManager to send an SMS to the
 * number typed in the username field. It starts the button's countdown unless the number was
 * reported empty or malformed. Register sends username, password and code together; every reply
 * goes to PresentRegistResult, and a success finishes the hosting activity with
 * ResultCode_Finished and ends the login with the new account. Close, Back and the hardware back
 * key each finish the activity with their own result code.
 */
package com.garreren.sdk.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.garreren.sdk.account.GarrerenAccountManager;
import com.garreren.sdk.account.model.EGetVerifySMSResultStatus;
import com.garreren.sdk.account.model.ELoginResultStatus;
import com.garreren.sdk.account.model.ERegistResultStatus;
import com.garreren.sdk.account.model.GetVerifySMSResultInfo;
import com.garreren.sdk.account.model.IGetVerifySMSHandler;
import com.garreren.sdk.account.model.IRegistHandler;
import com.garreren.sdk.account.model.LoginResultInfo;
import com.garreren.sdk.account.model.RegistResultInfo;
import com.garreren.sdk.common.GarrerenSDKActivity;

public class RegistFragment extends BaseFragment {
    private EditText etUsername;
    private EditText etPassword;
    private EditText etVerifyCode;

    /**
     * Kept as a field because the SMS callback needs it after onCreateView has returned, to start
     * the countdown.
     */
    private TimedButton btnGetVerifyCode;

    private static String tag = RegistFragment.class.getSimpleName();

    private static final String ARG_SOURCE_VIEW_NAME = "source_view_name";

    /**
     * The source view name goes into the arguments bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static BaseFragment NewFragment(String sourceViewName) {
        RegistFragment fragment = new RegistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE_VIEW_NAME, sourceViewName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout id is looked up by name in the host package rather than through compiled R
        // constants. A name that is not found gives 0, and inflating id 0 throws.
        int id = getResources().getIdentifier("fragment_apowoaccount_regist", "layout", getActivity().getPackageName());
        View view = inflater.inflate(id, container, false);

        // Each view is found the same way; an id that is not found gives 0, findViewById then
        // returns null, and the listener setup below fails on it.
        etUsername = (EditText) view.findViewById(getResources().getIdentifier("etUsername", "id" , getActivity().getPackageName()));
        etPassword = (EditText) view.findViewById(getResources().getIdentifier("etPassword", "id" , getActivity().getPackageName()));
        etVerifyCode = (EditText) view.findViewById(getResources().getIdentifier("etVerifyCode", "id" , getActivity().getPackageName()));
        Button btnRegist = (Button) view.findViewById(getResources().getIdentifier("btnRegist", "id" , getActivity().getPackageName()));
        btnGetVerifyCode = (TimedButton) view.findViewById(getResources().getIdentifier("btnGetVerifyCode", "id" , getActivity().getPackageName()));
        btnGetVerifyCode.SetTimeUpText("重新获取");
        ImageButton btnClose = (ImageButton) view.findViewById(getResources().getIdentifier("btnClose", "id" , getActivity().getPackageName()));
        Button btnBack = (Button) view.findViewById(getResources().getIdentifier("btnBack", "id" , getActivity().getPackageName()));

        etUsername.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etPassword.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etVerifyCode.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and Back report different result codes before finishing, so whoever
                // launched the activity can tell dismissing the flow from stepping back.
                getActivity().setResult(GarrerenSDKActivity.ResultCode_Close);
                getActivity().finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(GarrerenSDKActivity.ResultCode_Back);
                getActivity().finish();
            }
        });

        //点击注册按钮 响应事件
        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegist();
            }
        });

        //点击获取验证码按钮 响应事件
        btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username field holds the phone number, so its text, empty or not, is what
                // the SMS request gets.
                String phoneNum = etUsername.getText().toString();
                GarrerenAccountManager.GetVerifySMS(getActivity(), phoneNum, new IGetVerifySMSHandler() {
                    @Override
                    public void Callback(GetVerifySMSResultInfo info) {
                        // Only these two statuses skip the countdown. Every other status starts
                        // it, including network or server failures.
                        if (info.Status == EGetVerifySMSResultStatus.PhoneNumEmpty ||
                                info.Status == EGetVerifySMSResultStatus.PhoneNumFormatError) {
                            return;
                        }

                        btnGetVerifyCode.StartTimer();
                    }
                });
            }
        });

        return view;
    }

    //提交注册请求,成功后结束登录流程
    private void onRegist() {
        //文本框信息
        String username = etUsername.getText().toString();
        // Field text is passed exactly as typed; no trimming or empty checks happen here.
        String password = etPassword.getText().toString();
        String verifyCode = etVerifyCode.getText().toString();

        Log.i(tag, "onRegist called!");
        GarrerenAccountManager.RegistAsync(getActivity(), username, password, verifyCode, new IRegistHandler() {
            @Override
            public void Callback(RegistResultInfo info) {
                // Called for every status, success included, before the status check.
                // getActivity() is null if the fragment has already been detached when the reply
                // arrives.
                GarrerenAccountManager.PresentRegistResult(getActivity(), info);

                // The result is set before finish() so the caller receives Finished. EndLogin then
                // reports the registration as a successful login for the same account, also when
                // the screen is gone (closed or recreated) by then.
                if (info.Status == ERegistResultStatus.Succeed) {
                    // Only the activity finish depends on this check; the login below is ended
                    // whatever it returns.
                    if (AppContextUtil.IsActivityValid(getActivity())) {
                        getActivity().setResult(GarrerenSDKActivity.ResultCode_Finished);
                        getActivity().finish();
                    }

                    // Only Status and Account are filled; every other field of the login result
                    // keeps its default.
                    LoginResultInfo loginInfo = new LoginResultInfo();
                    loginInfo.Status = ELoginResultStatus.Succeed;
                    loginInfo.Account = info.Account;
                    GarrerenAccountManager.EndLogin(loginInfo);
                }
            }
        });
    }

    /**
     * Back is consumed (true) after finishing with ResultCode_Back; any other key returns false
     * and is not handled here.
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

    /**
     * Gives the same result as the Back button listener in onCreateView.
     */
    private void onBack() {
        getActivity().setResult(GarrerenSDKActivity.ResultCode_Back);
        getActivity().finish();
    }
}
