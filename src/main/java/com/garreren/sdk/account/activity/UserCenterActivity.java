/*
 * Opens the UserCenterFragment screen: NewIntent targets this class without extras, and
 * CreateFragment supplies a UserCenterFragment from its NewFragment factory to the
 * GarrerenSDKActivity base.
 */
package com.garreren.sdk.account.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.account.fragment.UserCenterFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;

/**
 * 用户中心
 */
public class UserCenterActivity extends GarrerenSDKActivity {

    public static Intent NewIntent(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        return UserCenterFragment.NewFragment();
    }

}
