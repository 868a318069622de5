/*
 * Hosts the phone payment fragment in a single fragment activity; newIntent carries no extras, and
 * the only other step applies GarrerenPayManager's orientation before the content view is set.
 */
package com.garreren.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garreren.base.activity.SingleFragmentActivity;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.fragment.SFTTVPhonePayFragment;

public class SFTTVPhonePayActivity extends SingleFragmentActivity {
	public static Intent newIntent(Context ctx) {
		Intent intent = new Intent(ctx, SFTTVPhonePayActivity.class);
		return intent;
	}
	
	@Override
	protected Fragment createFragment() {
		Fragment fragment = SFTTVPhonePayFragment.newFragment();
		return fragment;
	}
	
	@Override
	protected void BeforeSetContentView() {

		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
	}

}
