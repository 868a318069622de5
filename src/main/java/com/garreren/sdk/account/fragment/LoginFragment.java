/*
 * Runs the account login screen: onCreateView fills the fields from a saved account when both
 * parts are present and wires every button, and onLogin sends the typed username and password in
 * Phone mode, finishing and calling EndLogin only on Succeed. Register and restore-password open
 * child screens whose result codes decide in onActivityResult whether this screen closes and
 * whether the login ends as Cancelled. The visitor button swaps this screen for
 * BindNoticeActivity, and the close button and back key share onBack, which ends the login as
 * Cancelled.
 */
package com.garreren.sdk.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.base.util.SwallowEnterOnEditorActionListener;
import com.garreren.base.util.Util;
import com.garreren.sdk.account.GarrerenAccountManager;
import com.garreren.sdk.account.activity.BindNoticeActivity;
import com.garreren.sdk.account.activity.RegistActivity;
import com.garreren.sdk.account.activity.RestorePassActivity;
import com.garreren.sdk.account.model.ELoginResultStatus;
import com.garreren.sdk.account.model.ILoginHandler;
import com.garreren.sdk.account.model.LoginResultInfo;
import com.garreren.sdk.common.GarrerenSDKActivity;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment{
    private static String tag = LoginFragment.class.getSimpleName();

    /**
     * Public request codes checked in onActivityResult; they differ from BindNoticeFragment's 2
     * and 3.
     */
    public static int REQUEST_RESTORE_PASS = 1000;
    public static int REQUEST_REGIST = 1001;

    /**
     * Kept as fields because onLogin reads them after onCreateView returns.
     */
    private EditText etUsername;
    private EditText etPassword;

    public static LoginFragment NewFragment(){
        return new LoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // Layout and IDs are resolved by name in the host package; a name missing from its
        // resources resolves to 0, and inflation or the later listener calls then fail.
        int layoutID = getResources().getIdentifier("fragment_apowoaccount_login", "layout", getActivity().getPackageName());
        final View view = inflater.inflate(layoutID, container, false);

        etUsername = (EditText)view.findViewById(getResources().getIdentifier("etUsername", "id", getActivity().getPackageName()));
        etPassword = (EditText)view.findViewById(getResources().getIdentifier("etPassword", "id", getActivity().getPackageName()));
        Button btnLogin = (Button)view.findViewById(getResources().getIdentifier("garreren_account_btnLogin", "id", getActivity().getPackageName()));
        Button btnRegist = (Button)view.findViewById(getResources().getIdentifier("btnRegist", "id", getActivity().getPackageName()));
        Button btnRestorePass = (Button)view.findViewById(getResources().getIdentifier("btnRestorePass", "id", getActivity().getPackageName()));
        ImageButton btnClose = (ImageButton)view.findViewById(getResources().getIdentifier("btnClose", "id", getActivity().getPackageName()));
        Button btnVisitorLogin = (Button)view.findViewById(getResources().getIdentifier("garreren_account_btnVisitorLogin", "id", getActivity().getPackageName()));

        etUsername.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean eventConsumed = false;
                Log.i(tag, "onEditorAction called!");
                // IME_ACTION_GO from the keyboard submits the login like the login button does.
                if(actionId == EditorInfo.IME_ACTION_GO) {
                    LoginFragment.this.onLogin();
                    eventConsumed = true;
                } else if(actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Log.i(tag, "keyCode:" + event.getKeyCode());
                    eventConsumed = true;
                }
                return eventConsumed;
            }
        });

        String[] savedAccount = GarrerenAccountManager.LoadSavedAccount();
        // Prefill needs at least two entries, both non-empty: {"user", ""} or a one-element array
        // leaves both fields blank.
        if(savedAccount.length >= 2 && !Util.StringIsNullOrEmpty(savedAccount[0]) && !Util.StringIsNullOrEmpty(savedAccount[1])) {
            etUsername.setText(savedAccount[0]);
            etPassword.setText(savedAccount[1]);
        }

        btnLogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                LoginFragment.this.onLogin();
            }
        });

        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = RegistActivity.NewIntent(getActivity(), "");
                startActivityForResult(intent, REQUEST_REGIST);
            }
        });

        btnRestorePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = RestorePassActivity.NewIntent(getActivity());
                startActivityForResult(intent, REQUEST_RESTORE_PASS);
            }
        });

        btnVisitorLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so getActivity() still returns the activity for
                // building the intent below. No EndLogin here: BindNoticeFragment ends the login
                // on its own paths.
                getActivity().finish();
                Intent intent = BindNoticeActivity.NewIntent(getActivity());

                startActivity(intent);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(tag, "back touch!!");
                // The close button ends the login exactly as the back key does.
                onBack();
            }
        });

        return view;
    }

    private void onLogin(){
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        // The mode is always Phone, whatever the username looks like.
        GarrerenAccountManager.LoginAsync(getActivity(), username, password, GarrerenAccountManager.ELoginMode.Phone, new ILoginHandler(){
            @Override
            public void Callback(LoginResultInfo loginResultInfo){
                // Every result is presented; a failure keeps the screen open with the typed values
                // so the user can try again.
                GarrerenAccountManager.PresentLoginResult(getActivity(), loginResultInfo);
                if(loginResultInfo.Status == ELoginResultStatus.Succeed){
                    // the screen may be gone (closed or recreated) while the request was in flight
                    finishActivity();
                    GarrerenAccountManager.EndLogin(loginResultInfo);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            eventConsumed = true;
        }
        return eventConsumed;
    }

    private void onBack(){
        // A Cancelled result carries only its status; the activity is finished before EndLogin is
        // called.
        LoginResultInfo loginResultInfo = new LoginResultInfo();
        loginResultInfo.Status = ELoginResultStatus.Cancelled;
        getActivity().finish();
        GarrerenAccountManager.EndLogin(loginResultInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from RegistActivity: Finished closes this screen without calling EndLogin,
        // Back keeps the login screen open, and Close closes it and ends the login as Cancelled;
        // any other code is ignored.
        if(requestCode == REQUEST_REGIST){
            if(resultCode == GarrerenSDKActivity.ResultCode_Finished){
                getActivity().finish();
            } else if(resultCode == GarrerenSDKActivity.ResultCode_Back){
            } else if(resultCode == GarrerenSDKActivity.ResultCode_Close){
                getActivity().finish();
                LoginResultInfo loginResultInfo = new LoginResultInfo();
                loginResultInfo.Status = ELoginResultStatus.Cancelled;
                GarrerenAccountManager.EndLogin(loginResultInfo);
            }
        } else if(requestCode == REQUEST_RESTORE_PASS){
            // RestorePassActivity results follow the same three-way rule as registration above.
            if(resultCode == GarrerenSDKActivity.ResultCode_Finished){
                getActivity().finish();
            } else if(resultCode == GarrerenSDKActivity.ResultCode_Back){
            } else if(resultCode == GarrerenSDKActivity.ResultCode_Close){
                Log.i(tag, "RestorePassActivity finish with result code: close");
                getActivity().finish();
                LoginResultInfo loginResultInfo = new LoginResultInfo();
                loginResultInfo.Status = ELoginResultStatus.Cancelled;
                GarrerenAccountManager.EndLogin(loginResultInfo);
            }
        }
    }

}
