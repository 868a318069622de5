/*
 * Hosts SFTTVCardPayFragment with no input: NewIntent adds no extras, and CreateFragment builds a
 * new fragment with no arguments on each call.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.fragment.SFTTVCardPayFragment;

public class SFTTVCardPayActivity extends GarrerenSDKActivity {

    public static Intent NewIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, SFTTVCardPayActivity.class);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        BaseFragment baseFragment = SFTTVCardPayFragment.newFragment();

        return baseFragment;
    }
}
