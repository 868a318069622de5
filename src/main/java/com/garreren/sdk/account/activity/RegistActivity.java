package com.garreren.sdk.account.activity;

import android.content.Context;
import android.content.Intent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.account.fragment.RegistFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;

/**
 * 注册界面
 */
public class RegistActivity extends GarrerenSDKActivity{
    private static String tag = RegistActivity.class.getSimpleName();

    /**
     * NewIntent and CreateFragment must use this same key, or the source view name is lost between
     * them.
     */
    private static final String EXTRA_SOURCE_VIEW_NAME = "source_view_name";

    public static Intent NewIntent(Context context, String sourceViewName) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(EXTRA_SOURCE_VIEW_NAME, sourceViewName);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment(){
        Intent intent = getIntent();
        // LoginFragment and BindNoticeFragment pass an empty string. An intent without the extra yields null here,
        // and that null is passed on unchanged.
        String sourceViewName = intent.getStringExtra(EXTRA_SOURCE_VIEW_NAME);

        BaseFragment fragment = RegistFragment.NewFragment(sourceViewName);

        return fragment;
    }

}
