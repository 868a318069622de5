/*
 * Hosts SFTTVPhonePayFragment: newIntent adds no extras and CreateFragment returns a new fragment
 * with no arguments, so the intent passes nothing to the fragment.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.fragment.SFTTVPhonePayFragment;

public class SFTTVPhonePayActivity extends GarrerenSDKActivity {

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, SFTTVPhonePayActivity.class);

        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        BaseFragment baseFragment = SFTTVPhonePayFragment.newFragment();

        return baseFragment;
    }
}
