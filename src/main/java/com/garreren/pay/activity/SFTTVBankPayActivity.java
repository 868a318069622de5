/*
 * Shows a bank payment screen whose layout is looked up by name in the host package, after
 * applying the orientation from GarrerenPayManager, and NewIntent adds no extras.
 */
package com.garreren.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garreren.pay.GarrerenPayManager;

public class SFTTVBankPayActivity extends Activity {
	public static Intent NewIntent(Context ctx) {
		Intent intent = new Intent(ctx, SFTTVBankPayActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
		
		// getIdentifier yields 0 if no layout has this name in the package.
		int layoutID = getResources()  
                .getIdentifier("activity_apowopay_sft_tv_bank_pay", "layout", this.getPackageName());
		setContentView(layoutID); 
	}
	
}
