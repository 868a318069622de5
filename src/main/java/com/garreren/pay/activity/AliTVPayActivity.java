/*
 * Hosts a web page payment screen and waits for the order's outcome. NewIntent packs the URL,
 * parameters, HTML content and POST flag into extras, and createFragment reads them back under the
 * same Consts keys to build a WebPageFragment. onCreate applies the orientation and starts polling
 * the order through GarrerenPayManager. When the poll reports, the activity closes and hands the
 * result to the manager. Pressing back reports a cancelled payment first.
 */
package com.garreren.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.garreren.base.activity.SingleFragmentActivity;
import com.garreren.base.fragment.WebPageFragment;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.Consts;
import com.garreren.pay.model.EPayResultStatus;
import com.garreren.pay.model.IPollHandler;
import com.garreren.pay.model.PayResultInfo;
import com.garreren.pay.model.PollResultInfo;

public class AliTVPayActivity extends SingleFragmentActivity {

	public static Intent NewIntent(Context ctx, String urlStr, String paramsStr, String htmlContent, boolean isPost) {
		Intent intent = new Intent(ctx, AliTVPayActivity.class);
		intent.putExtra(Consts.ExtraName_urlStr, urlStr);
		intent.putExtra(Consts.ExtraName_paramsStr, paramsStr);
		intent.putExtra(Consts.ExtraName_isPost, isPost);
		intent.putExtra(Consts.ExtraName_htmlContent, htmlContent);
		return intent;
	}
	
	@Override
	protected Fragment createFragment() {
		String urlStr  = getIntent().getStringExtra(Consts.ExtraName_urlStr);
		String paramsStr  = getIntent().getStringExtra(Consts.ExtraName_paramsStr);
		// If the extra is absent, isPost falls back to false, so the page is loaded without POST.
		boolean isPost = getIntent().getBooleanExtra(Consts.ExtraName_isPost, false);
		String htmlContent  = getIntent().getStringExtra(Consts.ExtraName_htmlContent);
		return WebPageFragment.newInstance(urlStr, paramsStr, isPost, htmlContent);
	}


	// 解决屏幕方向问题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is applied here after super.onCreate as well as in BeforeSetContentView.
		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
		
		GarrerenPayManager.PollOrderStatus(this, new IPollHandler() {
			@Override
			public void PollCallback(PollResultInfo pollResultInfo) {
				// The activity is finished before the result is processed, so the manager handles
				// the poll result while this screen is already closing.
				AliTVPayActivity.this.finish();
				GarrerenPayManager.ProcessPollResult(pollResultInfo);
			}
		});
	}

	@Override
	protected void BeforeSetContentView() {

		this.setRequestedOrientation(GarrerenPayManager.ViewOrientation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key reports a cancellation, and the event is still passed to the base
		// class afterwards, so the usual back handling follows the report.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PayResultInfo payResultInfo = new PayResultInfo();
			payResultInfo.Status = EPayResultStatus.Cancelled;
			GarrerenPayManager.FinishCurrentPay(payResultInfo);
		}

		return super.onKeyDown(keyCode, event);
	}
}
