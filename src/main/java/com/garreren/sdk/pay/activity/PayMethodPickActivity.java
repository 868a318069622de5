/*
 * Launch point for choosing a payment method: newIntent carries no extras and CreateFragment
 * returns a new PayMethodPickFragment on each call, so the picker receives no input from the
 * intent.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.fragment.PayMethodPickFragment;

public class PayMethodPickActivity extends GarrerenSDKActivity {
    public static String tag = PayMethodPickActivity.class.getSimpleName();

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, PayMethodPickActivity.class);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        return PayMethodPickFragment.NewFragment();
    }


}
