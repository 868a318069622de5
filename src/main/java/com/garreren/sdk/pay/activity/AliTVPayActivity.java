/*
 * Shows a web page built from the URL, parameters, HTML and POST flag carried in the intent, and
 * starts order polling as soon as the activity is created. When a poll result arrives, the
 * activity closes itself and passes the result to GarrerenPayManager.ProcessPollResult. A back key
 * press instead reports the payment as cancelled through FinishCurrentPay.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.base.fragment.WebPageFragment;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.Consts;
import com.garreren.sdk.pay.model.EPayResultStatus;
import com.garreren.sdk.pay.model.IPollHandler;
import com.garreren.sdk.pay.model.PayResultInfo;
import com.garreren.sdk.pay.model.PollResultInfo;

public class AliTVPayActivity extends GarrerenSDKActivity {

    public static Intent NewIntent(Context packageContext, String urlStr, String paramsStr, String htmlContent, boolean isPost) {
        Intent intent = new Intent(packageContext, AliTVPayActivity.class);
        intent.putExtra(Consts.ExtraName_urlStr, urlStr);
        intent.putExtra(Consts.ExtraName_paramsStr, paramsStr);
        intent.putExtra(Consts.ExtraName_isPost, isPost);
        intent.putExtra(Consts.ExtraName_htmlContent, htmlContent);
        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        String urlStr = getIntent().getStringExtra(Consts.ExtraName_urlStr);
        String paramsStr = getIntent().getStringExtra(Consts.ExtraName_paramsStr);
        // A missing flag defaults to false, so an intent not built by NewIntent yields a non-POST
        // request.
        boolean isPost = getIntent().getBooleanExtra(Consts.ExtraName_isPost, false);
        String htmlContent = getIntent().getStringExtra(Consts.ExtraName_htmlContent);

        return WebPageFragment.NewInstance(urlStr, paramsStr, isPost, htmlContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(GarrerenSDKManager.ViewOrientation);

        // The handler finishes this activity first and only then processes the result, so the
        // payment page is already closing when the result is handled.
        GarrerenPayManager.PollOrderStatus(this, new IPollHandler() {
            @Override
            public void PollCallback(PollResultInfo pollResultInfo) {

                AliTVPayActivity.this.finish();

                GarrerenPayManager.ProcessPollResult(pollResultInfo);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a Cancelled result but still falls through to the default key handling
        // below rather than consuming the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.Status = EPayResultStatus.Cancelled;
            GarrerenPayManager.FinishCurrentPay(payResultInfo);
        }

        return super.onKeyDown(keyCode, event);
    }
}
