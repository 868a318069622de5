/*
 * Builds the extra-free intent that opens this screen; CreateFragment hands the
 * GarrerenSDKActivity base a BindPhoneFragment made by its NewFragment factory on every call.
 */
package com.garreren.sdk.account.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.account.fragment.BindPhoneFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;

public class BindPhoneActivity extends GarrerenSDKActivity {
    public static Intent NewIntent(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment(){
        return BindPhoneFragment.NewFragment();
    }
}
