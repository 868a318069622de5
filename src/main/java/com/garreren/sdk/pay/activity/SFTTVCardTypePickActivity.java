/*
 * Carries the index of the currently picked card type from the caller to
 * SFTTVCardTypePickFragment, moving it from an intent extra into the fragment's arguments.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.fragment.SFTTVCardTypePickFragment;

public class SFTTVCardTypePickActivity extends GarrerenSDKActivity {
    private static String EXTRA_PICKED_SFT_CARD_TYPE_INDEX = "picked_sft_card_type_index";

    public static Intent newIntent(Context context, int pickedCardTypeIndex) {
        Intent intent = new Intent(context, SFTTVCardTypePickActivity.class);
        intent.putExtra(EXTRA_PICKED_SFT_CARD_TYPE_INDEX, pickedCardTypeIndex);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        BaseFragment baseFragment = SFTTVCardTypePickFragment.newFragment();

        // An intent without the extra yields index 0, so the fragment always receives some index.
        int pickedCardTypeIndex = getIntent().getIntExtra(EXTRA_PICKED_SFT_CARD_TYPE_INDEX, 0);
        final Bundle args = new Bundle();
        // Stored under the fragment's own key, not the intent key, so the two names do not have to
        // match.
        args.putInt(SFTTVCardTypePickFragment.ARG_PICKED_SFT_CARD_TYPE_INDEX, pickedCardTypeIndex);
        baseFragment.setArguments(args);

        return baseFragment;
    }
}
