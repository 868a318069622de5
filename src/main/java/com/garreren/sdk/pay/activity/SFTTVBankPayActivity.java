/*
 * Hosts SFTTVBankPayFragment: NewIntent adds no extras and CreateFragment returns a new fragment
 * with no arguments, so nothing is passed from the intent.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.fragment.SFTTVBankPayFragment;

public class SFTTVBankPayActivity extends GarrerenSDKActivity {

    public static Intent NewIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, SFTTVBankPayActivity.class);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        return SFTTVBankPayFragment.NewFragment();
    }
}
