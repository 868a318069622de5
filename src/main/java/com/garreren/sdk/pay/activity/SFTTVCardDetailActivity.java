/*
 * Passes a card UUID from the launching intent to SFTTVCardDetailFragment by copying it into the
 * fragment's argument bundle. It also applies the SDK's configured orientation on creation.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.fragment.SFTTVCardDetailFragment;

import java.io.Serializable;
import java.util.UUID;

public class SFTTVCardDetailActivity extends GarrerenSDKActivity {

    /**
     * Intent key only; the fragment reads the value under its own ARG_CARD_ID key, and
     * CreateFragment copies it across.
     */
    private static String EXTRA_CARD_ID = "card_id";

    public static Intent NewIntent(Context packageContext, UUID cardID) {
        Intent intent = new Intent(packageContext, SFTTVCardDetailActivity.class);
        intent.putExtra(EXTRA_CARD_ID, cardID);

        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        BaseFragment baseFragment = SFTTVCardDetailFragment.newFragment();

        // Read back as a Serializable because UUID was stored that way; if the extra is missing,
        // null goes into the arguments.
        Serializable cardID = getIntent().getSerializableExtra(EXTRA_CARD_ID);
        final Bundle args = new Bundle();
        args.putSerializable(SFTTVCardDetailFragment.ARG_CARD_ID, cardID);
        baseFragment.setArguments(args);

        return baseFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(GarrerenSDKManager.ViewOrientation);
    }
}
