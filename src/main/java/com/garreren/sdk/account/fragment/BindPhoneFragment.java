/*
 * Lets a visitor bind a phone: the code button requests an SMS for the typed number and starts a
 * countdown, and the bind button submits the stored visitor account with the typed phone, password
 * and code. A Succeed bind finishes the screen and is reported to EndLogin as a successful login
 * with the bound account. Close and back only set ResultCode_Close or ResultCode_Back and finish;
 * this class does not end the login on those paths, and BindNoticeFragment ends it as Cancelled
 * when it receives either code.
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
import com.garreren.sdk.account.GarrerenAccountManager;
import com.garreren.sdk.account.model.BindPhoneResultInfo;
import com.garreren.sdk.account.model.EBindPhoneResultStatus;
import com.garreren.sdk.account.model.EGetVerifySMSResultStatus;
import com.garreren.sdk.account.model.ELoginResultStatus;
import com.garreren.sdk.account.model.GetVerifySMSResultInfo;
import com.garreren.sdk.account.model.IBindPhoneHandler;
import com.garreren.sdk.account.model.IGetVerifySMSHandler;
import com.garreren.sdk.account.model.LoginResultInfo;
import com.garreren.sdk.common.GarrerenSDKActivity;

/**
 * 游客绑定手机
 */
public class BindPhoneFragment extends BaseFragment {
    /**
     * Takes no arguments. The visitor account is read from GarrerenAccountManager when the bind
     * button is clicked.
     */
    public static BindPhoneFragment NewFragment() {
        BindPhoneFragment fragment = new BindPhoneFragment();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are found by resource name in the host package; getIdentifier returns 0 for a
        // missing name, which makes inflate throw or findViewById return null.
        int layoutID = getResources().getIdentifier("fragment_apowoaccount_bind_phone",
                "layout", getContext().getPackageName());
        final View view = inflater.inflate(layoutID, container, false);

        final EditText etPhone = (EditText) view.findViewById(getResources().getIdentifier("etPhone",
                "id", getContext().getPackageName()));
        final EditText etPassword = (EditText) view.findViewById(getResources().getIdentifier("etPassword",
                "id", getContext().getPackageName()));
        final EditText etVerifyCode = (EditText) view.findViewById(getResources().getIdentifier("etVerifyCode",
                "id", getContext().getPackageName()));
        // The layout must hold a TimedButton under this name; the cast fails on any other view
        // type.
        final TimedButton btnGetVerifyCode = (TimedButton) view.findViewById(getResources().getIdentifier("btnGetVerifyCode",
                "id", getContext().getPackageName()));
        btnGetVerifyCode.SetTimeUpText("重新获取");

        Button btnBindPhone = (Button) view.findViewById(getResources().getIdentifier("btnBindPhone",
                "id", getContext().getPackageName()));
        ImageButton btnClose = (ImageButton) view.findViewById(getResources().getIdentifier("btnClose",
                "id", getActivity().getPackageName()));

        btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at tap time, not when the view is built.
                String phoneNum = etPhone.getText().toString();
                GarrerenAccountManager.GetVerifySMS(getActivity(), phoneNum, new IGetVerifySMSHandler() {
                    @Override
                    public void Callback(GetVerifySMSResultInfo getVerifySMSResultInfo) {
                        // Every other status, success or failure, starts the countdown; only an
                        // empty or malformed number leaves it idle.
                        if (getVerifySMSResultInfo.Status != EGetVerifySMSResultStatus.PhoneNumEmpty &&
                                getVerifySMSResultInfo.Status != EGetVerifySMSResultStatus.PhoneNumFormatError) {
                            btnGetVerifyCode.StartTimer();
                        }
                    }
                });
            }
        });

        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visitor account is loaded on each tap rather than kept from creation.
                String visitorAccount = GarrerenAccountManager.LoadVisitorAccount();
                // Field texts are passed as typed; empty or malformed input is not checked here,
                // and the outcome comes back only through the callback status.
                GarrerenAccountManager.BindPhoneAsync(getActivity(), visitorAccount,
                        etPhone.getText().toString(), etPassword.getText().toString(),
                        etVerifyCode.getText().toString(), new IBindPhoneHandler() {
                            @Override
                            public void Callback(BindPhoneResultInfo bindPhoneResultInfo) {
                                // Every status is presented; on any status other than Succeed the
                                // screen stays open with its input for another try.
                                GarrerenAccountManager.PresentBindPhoneResult(getActivity(), bindPhoneResultInfo);
                                // A successful bind counts as a login. A Succeed result carrying
                                // the bound account goes to EndLogin after the activity finishes,
                                // also when the screen is gone (closed or recreated) by then.
                                if (bindPhoneResultInfo.Status == EBindPhoneResultStatus.Succeed) {
                                    finishActivity();
                                    LoginResultInfo loginResultInfo = new LoginResultInfo();
                                    loginResultInfo.Status = ELoginResultStatus.Succeed;
                                    // Only Status and Account are set; other fields stay as a new
                                    // LoginResultInfo has them.
                                    loginResultInfo.Account = bindPhoneResultInfo.Account;
                                    GarrerenAccountManager.EndLogin(loginResultInfo);
                                }
                            }
                        });
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BindNoticeFragment maps this code to a Cancelled login.
                getActivity().setResult(GarrerenSDKActivity.ResultCode_Close);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does the same with ResultCode_Back; any other key returns false and is handled
            // normally.
            getActivity().setResult(GarrerenSDKActivity.ResultCode_Back);
            getActivity().finish();
            eventConsumed = true;
        }
        return eventConsumed;
    }

}
