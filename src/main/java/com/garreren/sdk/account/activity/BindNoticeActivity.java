/*
 * Builds the explicit intent that opens this screen, with no extras, and its CreateFragment
 * override gives the GarrerenSDKActivity base a new BindNoticeFragment on each call.
 */
package com.garreren.sdk.account.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.account.fragment.BindNoticeFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;

public class BindNoticeActivity extends GarrerenSDKActivity{

    public static Intent NewIntent(Context context) {
        Intent intent = new Intent(context, BindNoticeActivity.class);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment(){
        return new BindNoticeFragment();
    }

}
