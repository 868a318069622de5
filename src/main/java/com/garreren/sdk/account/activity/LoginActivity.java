/*
 * Opens the login screen: NewIntent targets this class with no extras, and CreateFragment returns
 * a LoginFragment from LoginFragment.NewFragment for the GarrerenSDKActivity base to show.
 */
package com.garreren.sdk.account.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.account.fragment.LoginFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;

/**
 * 登陆界面
 */
public class LoginActivity extends GarrerenSDKActivity {
    private static String tag = LoginActivity.class.getSimpleName();

    public static Intent NewIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment(){
        return LoginFragment.NewFragment();
    }

}
