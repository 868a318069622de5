/*
 * Hosts the card payment fragment with the orientation taken from GarrerenPayManager. Pressing
 * back builds a PayResultInfo with Cancelled status, finishes the current payment through the
 * manager, and then lets the base class handle the key as usual.
 */
package com.garreren.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.garreren.base.activity.SingleFragmentActivity;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.fragment.SFTTVCardPayFragment;
import com.garreren.pay.model.EPayResultStatus;
import com.garreren.pay.model.PayResultInfo;

public class SFTTVCardPayActivity extends SingleFragmentActivity {
	public static Intent NewIntent(Context ctx) {
		Intent intent = new Intent(ctx, SFTTVCardPayActivity.class);
		return intent;
	}
	
	@Override
	protected Fragment createFragment() {
		Fragment fragment = SFTTVCardPayFragment.newFragment();
		return fragment;
	}
	

	@Override
	protected void BeforeSetContentView() {

		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other keys go straight to the base class. The cancellation is reported on key down,
		// before the base class handles the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PayResultInfo payResultInfo = new PayResultInfo();
			payResultInfo.Status = EPayResultStatus.Cancelled;
			GarrerenPayManager.FinishCurrentPay(payResultInfo);
		}

		return super.onKeyDown(keyCode, event);
	}
}
