/*
 * Logs a visitor in automatically unless they choose to bind a phone first: onCreate posts
 * timerRunnable for 4000 ms later, which starts VisitorLoginAsync and finishes the screen. The
 * button cancels that timer and opens BindPhoneActivity or RegistActivity. Either child's result
 * closes this screen, and a back or close result, like the back key here, ends the login as
 * Cancelled.
 */
package com.garreren.sdk.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.base.util.AppContextUtil;
import com.garreren.sdk.account.GarrerenAccountManager;
import com.garreren.sdk.account.activity.BindPhoneActivity;
import com.garreren.sdk.account.activity.RegistActivity;
import com.garreren.sdk.account.model.ELoginResultStatus;
import com.garreren.sdk.account.model.ILoginHandler;
import com.garreren.sdk.account.model.LoginResultInfo;
import com.garreren.sdk.common.GarrerenSDKActivity;

/**
 * 引导游客绑定手机号
 */
public class BindNoticeFragment extends BaseFragment {
    private static String tag = BindNoticeFragment.class.getSimpleName();

    /**
     * Request codes for the two child screens; onActivityResult treats both the same way.
     */
    private static int REQUEST_REGIST = 2;
    private static int REQUEST_BIND_PHONE = 3;

    private Button btnBindPhone;

    private Handler timerHandler = new Handler();
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The view may not exist yet when this fires; disabling the button keeps a tap from
            // opening a child screen during the login.
            if (btnBindPhone != null) {
                btnBindPhone.setEnabled(false);
            }
            GarrerenAccountManager.VisitorLoginAsync(getActivity(), new ILoginHandler() {
                @Override
                public void Callback(LoginResultInfo loginResultInfo) {
                    handleLoginResult(loginResultInfo);
                }
            });
            // The screen closes without waiting for VisitorLoginAsync; its callback may reach
            // handleLoginResult afterwards, which is why that method checks the activity before
            // finishing again.
            finishActivity();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 4000 ms are counted from onCreate, before the view exists.
        timerHandler.postDelayed(timerRunnable, 4000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Layout and view IDs are looked up by name in the host package; getIdentifier returns 0
        // for a missing name, and inflating 0 throws.
        int layoutID = getResources().getIdentifier("fragment_apowoaccount_bind_notice",
                "layout", getActivity().getPackageName());
        final View view = inflater.inflate(layoutID, container, false);

        btnBindPhone = (Button) view.findViewById(getResources().getIdentifier("btnBindPhone",
                "id", getActivity().getPackageName()));

        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerHandler.removeCallbacks(timerRunnable);

                // With a visitor account the user binds a phone to it, since BindPhoneFragment
                // reads it with LoadVisitorAccount; without one the user registers instead.
                if (GarrerenAccountManager.HasVisitorAccount()) {
                    Intent intent = BindPhoneActivity.NewIntent(getActivity());
                    startActivityForResult(intent, REQUEST_BIND_PHONE);
                } else {
                    Intent intent = RegistActivity.NewIntent(getActivity(), "");
                    startActivityForResult(intent, REQUEST_REGIST);
                }
            }
        });

        return view;
    }

    private void handleLoginResult(LoginResultInfo loginResultInfo) {
        GarrerenAccountManager.PresentLoginResult(getActivity(), loginResultInfo);

        // The timer has already closed this screen, so there is nothing left to retry on: every
        // status ends the login, and the caller gets failures too.
        if (loginResultInfo.Status == ELoginResultStatus.Succeed) {
            if (AppContextUtil.IsActivityValid(getActivity())) {
                finishActivity();
            }
        }
        GarrerenAccountManager.EndLogin(loginResultInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result code is set before finishing so it reaches the activity that started this
            // one; the login then ends as Cancelled.
            getActivity().setResult(GarrerenSDKActivity.ResultCode_Back);
            finishActivity();
            GarrerenAccountManager.SimpleEndLogin(ELoginResultStatus.Cancelled);
            eventConsumed = true;
        }

        return eventConsumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(tag, "resultCode:" + resultCode);
        // Either child's result closes this screen. Only back and close end the login here;
        // ResultCode_Finished or any other code ends nothing in this method.
        if (requestCode == REQUEST_REGIST || requestCode == REQUEST_BIND_PHONE) {
            finishActivity();
            if (resultCode == GarrerenSDKActivity.ResultCode_Back || resultCode == GarrerenSDKActivity.ResultCode_Close) {
                GarrerenAccountManager.SimpleEndLogin(ELoginResultStatus.Cancelled);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroyed without finishActivity (e.g. recreated): the pending auto login must not run
        // on this dead fragment. A recreated fragment posts its own in onCreate.
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
        // Removing the callback here covers every finish path in this class, so the auto login
        // cannot fire after the screen closes.
        timerHandler.removeCallbacks(timerRunnable);
    }
}
