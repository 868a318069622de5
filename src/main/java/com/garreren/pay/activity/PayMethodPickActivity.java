/*
 * Shows a payment method chooser for the current purchase. The layout, buttons and labels are
 * found by resource name at runtime, so those names must exist in the host app's package. Each
 * button is tagged with its EPayMethod. One shared listener closes the picker and passes the
 * tagged method to GarrerenPayManager. Only the Ali_MB button stays visible, and the product name
 * and price come from the manager's current pay info, which must be set before this activity
 * starts.
 */
package com.garreren.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.model.EPayMethod;

public class PayMethodPickActivity extends Activity {

	public static String TAG = PayMethodPickActivity.class.getSimpleName();

	public static Intent newIntent(Context ctx) {
		Intent intent = new Intent(ctx, PayMethodPickActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
		
		// getIdentifier returns 0 when no resource matches the name, and setContentView cannot
		// load a layout with that id.
		int layoutID = getResources()  
                .getIdentifier("activity_apowopay_pay_method_pick", "layout", this.getPackageName());
		setContentView(layoutID);
		
		int buttonID_btnAliMBPay = this.getResources().getIdentifier("btnAliMBPay", "id", this.getPackageName());
		int buttonID_btnWXMBPay = this.getResources().getIdentifier("btnWXMBPay", "id", this.getPackageName());
		int buttonID_btnAliTVPay = this.getResources().getIdentifier("btnAliTVPay", "id", this.getPackageName());
		int buttonID_btnSFTTVWXPay = this.getResources().getIdentifier("btnSFTTVWXPay", "id", this.getPackageName());
		int buttonID_btnSFTTVCardPay = this.getResources().getIdentifier("btnSFTTVCardPay", "id", this.getPackageName());
		
		// findViewById returns null for an id not in the layout, so all five buttons must exist in
		// the layout even though four are hidden below.
		Button btnAliMBPay = (Button) this.findViewById(buttonID_btnAliMBPay);
		Button btnWXMBPay = (Button) this.findViewById(buttonID_btnWXMBPay);
		Button btnAliTVPay = (Button) this.findViewById(buttonID_btnAliTVPay);
		
		Button btnSFTTVWXPay = (Button) this.findViewById(buttonID_btnSFTTVWXPay);
		Button btnSFTTVCardPay = (Button) this.findViewById(buttonID_btnSFTTVCardPay);
		
		// 隐藏 WXMBPay、AliTVPay、SFTTVWXPay、SFTTVCardPay
		btnWXMBPay.setVisibility(View.GONE);
		btnAliTVPay.setVisibility(View.GONE);
		btnSFTTVWXPay.setVisibility(View.GONE);
		btnSFTTVCardPay.setVisibility(View.GONE);
		
		// The tag carries the method to the shared listener, which casts it back in onClick, so
		// every button given that listener must hold an EPayMethod tag.
		btnAliMBPay.setTag(EPayMethod.Ali_MB);
		btnWXMBPay.setTag(EPayMethod.WX_MB);
		btnAliTVPay.setTag(EPayMethod.Ali_TV);
		btnSFTTVWXPay.setTag(EPayMethod.SFT_TV_WX);
		btnSFTTVCardPay.setTag(EPayMethod.SFT_TV_Card);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker closes before the choice is recorded. The pick is reported through
				// GarrerenPayManager, not as an activity result.
				PayMethodPickActivity.this.finish();
				EPayMethod method = (EPayMethod)v.getTag();
				GarrerenPayManager.setPayMethod(method);
			}
		};
		
		btnAliMBPay.setOnClickListener(onClickListener);
		btnWXMBPay.setOnClickListener(onClickListener);
		btnAliTVPay.setOnClickListener(onClickListener);
		btnSFTTVWXPay.setOnClickListener(onClickListener);
		btnSFTTVCardPay.setOnClickListener(onClickListener);
		
		
		// The labels are looked up by name in the same way, so lbPropName and lbPrice must also
		// exist in the layout.
		int textID_prop_name = this.getResources().getIdentifier("lbPropName", "id", this.getPackageName());
		int textID_price = this.getResources().getIdentifier("lbPrice", "id", this.getPackageName());
		
		TextView lbPropName = (TextView) this.findViewById(textID_prop_name);
		TextView lbPrice = (TextView) this.findViewById(textID_price);
		
		lbPropName.setText(GarrerenPayManager.getCurPayInfo().getPropName());
		// The price is shown as the value followed by the yuan character, so a price of 6 reads
		// "6元".
		lbPrice.setText(GarrerenPayManager.getCurPayInfo().getPropPrice() + "元");
	}

}
