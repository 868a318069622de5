/*
 * Starts a WeChat mobile payment and waits for the order result. onCreate copies the signed
 * payment fields from the intent extras into a PayReq and sends it through the API object held in
 * GarrerenPayManager. It then polls the order status, turns the poll result into a PayResultInfo
 * and ends the current payment with it. NewIntent adds no extras, so the caller must add the
 * wxParam_ fields itself. The fragment shown on screen is an AliMBPayFragment.
 */
package com.garreren.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garreren.base.activity.SingleFragmentActivity;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.fragment.AliMBPayFragment;
import com.garreren.pay.model.IPollHandler;
import com.garreren.pay.model.PayResultInfo;
import com.garreren.pay.model.PollResultInfo;
import com.tencent.mm.sdk.modelpay.PayReq;


public class WXMBPayActivity extends SingleFragmentActivity {
	private static String tag = WXMBPayActivity.class.getSimpleName();

	public static Intent NewIntent(Context ctx) {
		Intent intent = new Intent(ctx, WXMBPayActivity.class);
		
		return intent;
	}

	@Override
	protected Fragment createFragment() {
		return AliMBPayFragment.NewFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PayReq request = new PayReq();
		
		// The intent must carry extras, because getExtras returns null when there are none. Each
		// missing field leaves null in the request.
		Bundle extras = getIntent().getExtras();
		
		request.appId = extras.getString("wxParam_appID");
		request.partnerId = extras.getString("wxParam_partnerID");
		request.prepayId = extras.getString("wxParam_prepayID");
		request.packageValue = extras.getString("wxParam_package");
		request.nonceStr = extras.getString("wxParam_noncestr");
		request.timeStamp = extras.getString("wxParam_timestamp");
		request.sign = extras.getString("wxParam_sign");
		
		// Sends the request through the API object held by GarrerenPayManager, which must be set
		// before this runs.
		GarrerenPayManager.Temp_WX_API.sendReq(request);
		
		// Polling uses the manager's current activity context rather than this activity. Unlike
		// the Alipay TV screen, this callback does not finish the activity itself.
		GarrerenPayManager.PollOrderStatus(GarrerenPayManager.getCurActivityContext(),
				new IPollHandler() {
					@Override
					public void PollCallback(PollResultInfo pollResultInfo) {
						PayResultInfo payResultInfo = GarrerenPayManager
								.ComposePayResultFromPollResult(pollResultInfo);
						GarrerenPayManager.FinishCurrentPay(payResultInfo);
					}
				});
	}

	@Override
	protected void BeforeSetContentView() {
		// The orientation is applied only before the content view is set; onCreate here does not
		// repeat it.
		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
	}
}
