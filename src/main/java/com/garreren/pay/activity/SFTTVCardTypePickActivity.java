/*
 * Hosts a card type picker fragment and passes it the index of the type already picked. newIntent
 * stores the index as an int extra, createFragment copies it into the fragment's arguments, and
 * the orientation is set from GarrerenPayManager before the content view.
 */
package com.garreren.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garreren.base.activity.SingleFragmentActivity;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.fragment.SFTTVCardTypePickFragment;

public class SFTTVCardTypePickActivity extends SingleFragmentActivity {

	/**
	 * newIntent and createFragment share this key, and the fragment reads the value under its own
	 * argument key.
	 */
	private static String EXTRA_PICKED_SFT_CARD_TYPE_INDEX = "yougupay_picked_sft_card_type_index";
	
	public static Intent newIntent(Context packageContext, int pickedCardTypeIndex) {
		Intent intent = new Intent(packageContext, SFTTVCardTypePickActivity.class);
		intent.putExtra(EXTRA_PICKED_SFT_CARD_TYPE_INDEX, pickedCardTypeIndex);
		return intent;
	}
	
	@Override
	protected Fragment createFragment() {
		Fragment fragment = SFTTVCardTypePickFragment.newFragment();
		
		Bundle args = new Bundle();
		// A missing extra gives index 0.
		args.putInt(SFTTVCardTypePickFragment.ARG_PICKED_SFT_CARD_TYPE_INDEX, getIntent().getIntExtra(EXTRA_PICKED_SFT_CARD_TYPE_INDEX, 0));
   		fragment.setArguments(args);
   		
   		return fragment;		
	}
	
	@Override
	protected void BeforeSetContentView() {
		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
	}
}
