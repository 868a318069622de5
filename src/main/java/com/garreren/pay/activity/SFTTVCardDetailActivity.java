/*
 * Shows the details of one card inside a single fragment. newIntent stores the card's UUID as a
 * serializable extra, and createFragment copies it into the fragment's arguments under the
 * fragment's own key. The orientation from GarrerenPayManager is applied both before the content
 * view is set and after creation.
 */
package com.garreren.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garreren.base.activity.SingleFragmentActivity;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.fragment.SFTTVCardDetailFragment;

import java.util.UUID;

public class SFTTVCardDetailActivity extends SingleFragmentActivity {

	/**
	 * newIntent writes the extra under this key and createFragment reads it back under the same
	 * key.
	 */
	private static String EXTRA_CARD_ID = "yougu_pay_card_id";
	
	@Override
	protected Fragment createFragment() {
		Fragment fragment = SFTTVCardDetailFragment.newFragment();
		
		Bundle args = new Bundle();
		// If the extra is absent, getSerializableExtra gives null and null is stored as the card
		// ID argument.
		args.putSerializable(SFTTVCardDetailFragment.ARG_CARD_ID, getIntent().getSerializableExtra(EXTRA_CARD_ID));
   		fragment.setArguments(args);
   		
   		return fragment;		
	}
	
	public static Intent newIntent(Context packageContext, UUID cardID) {
		Intent intent = new Intent(packageContext, SFTTVCardDetailActivity.class);
		intent.putExtra(EXTRA_CARD_ID, cardID);
		return intent;
	}

	// 解决屏幕方向问题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
	}

	@Override
	protected void BeforeSetContentView() {

		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
	}
}
