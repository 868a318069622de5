/*
 * Wraps an Ali pay info string in an intent and hands it to AliMBPayFragment when the screen
 * builds its fragment. The empty onBackPressed override swallows the back key, so this screen
 * cannot be left that way.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.fragment.AliMBPayFragment;

public class AliMBPayActivity extends GarrerenSDKActivity {

    private static String tag = AliMBPayActivity.class.getSimpleName();

    /**
     * NewIntent writes under this key and CreateFragment reads under it, so a string that was
     * never put under it reaches the fragment as null.
     */
    private static String EXTRA_ALI_PAY_INFO = "pay_info";

    public static Intent NewIntent(Context packageContext, String aliPayInfo) {
        Intent intent = new Intent(packageContext, AliMBPayActivity.class);
        intent.putExtra(EXTRA_ALI_PAY_INFO, aliPayInfo);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        String aliPayInfo = this.getIntent().getStringExtra(EXTRA_ALI_PAY_INFO);

        return AliMBPayFragment.NewFragment(aliPayInfo);
    }

    /**
     * 覆写这个方法后，就可以禁用回退键。但重写这个方法后，这个Activity中的所有Fragment都不可能再处理回退按键。
     */
    @Override
    public void onBackPressed() {

    }
}
