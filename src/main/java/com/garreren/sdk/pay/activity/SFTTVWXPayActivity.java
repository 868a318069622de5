/*
 * Forwards one string, the pay URL given to NewIntent, to SFTWXPayFragment.NewFragment when the
 * screen is built.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.fragment.SFTWXPayFragment;

public class SFTTVWXPayActivity extends GarrerenSDKActivity {

    /**
     * NewIntent and CreateFragment share this key; if the extra is missing, the fragment receives
     * null.
     */
    private static String EXTRA_WX_APP_PAY_URL = "wx_app_pay_url";

    public static Intent NewIntent(Context packageContext, String wxAppPayURL) {
        Intent intent = new Intent(packageContext, SFTTVWXPayActivity.class);
        intent.putExtra(EXTRA_WX_APP_PAY_URL, wxAppPayURL);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        String wxAppPayURL = getIntent().getStringExtra(EXTRA_WX_APP_PAY_URL);
        return SFTWXPayFragment.NewFragment(wxAppPayURL);
    }
}
