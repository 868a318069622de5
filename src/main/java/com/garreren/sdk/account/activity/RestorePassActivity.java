/*
 * Opens the RestorePassFragment screen: NewIntent builds an intent with no extras, and
 * CreateFragment returns RestorePassFragment.NewFragment() as the content for the
 * GarrerenSDKActivity base.
 */
package com.garreren.sdk.account.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.account.fragment.RestorePassFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;

/**
 * 找回密码界面
 *
 */
public class RestorePassActivity extends GarrerenSDKActivity{

    public static Intent NewIntent(Context context) {
        Intent intent = new Intent(context, RestorePassActivity.class);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment(){
        return RestorePassFragment.NewFragment();
    }
}
