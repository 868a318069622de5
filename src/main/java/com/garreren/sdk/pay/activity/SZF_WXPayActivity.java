/*
 * Loads a bundled local page that opens the pay URL from the intent, and starts order-status
 * polling when the activity is created. A poll result closes the screen and is passed to
 * ProcessPollResult. The page's close request, or the back key, closes the screen and reports
 * Cancelled through FinishCurrentPay.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.base.fragment.WebPageFragment;
import com.garreren.base.util.IActionHandler;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.Consts;
import com.garreren.sdk.pay.model.EPayResultStatus;
import com.garreren.sdk.pay.model.IPollHandler;
import com.garreren.sdk.pay.model.PayResultInfo;
import com.garreren.sdk.pay.model.PollResultInfo;

public class SZF_WXPayActivity extends GarrerenSDKActivity {

    public static Intent NewIntent(Context packageContext, String urlStr) {
        Intent intent = new Intent(packageContext, SZF_WXPayActivity.class);
        intent.putExtra(Consts.ExtraName_urlStr, urlStr);

        return intent;
    }

    @Override
    protected BaseFragment CreateFragment() {
        String urlStr = getIntent().getStringExtra(Consts.ExtraName_urlStr);

        // The fragment loads the local asset page with empty parameters, GET and no HTML; the
        // intent's URL reaches the page only through SetAndroidInterfaceParam1 below.
        WebPageFragment webPageFragment = WebPageFragment.NewInstance("file:///android_asset/GarrerenPay_AutoClose.html", "", false, "");

        webPageFragment.SetOnReqCloseActivityHandler(new IActionHandler() {
            @Override
            public void Callback() {
                finish();
                userCancel();
            }
        });
        webPageFragment.SetAndroidInterfaceParam1(urlStr);

        return webPageFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(GarrerenSDKManager.ViewOrientation);

        // The poll handler closes the activity first and then hands the result to
        // ProcessPollResult.
        GarrerenPayManager.PollOrderStatus(this, new IPollHandler() {
            @Override
            public void PollCallback(PollResultInfo pollResultInfo) {

                SZF_WXPayActivity.this.finish();

                GarrerenPayManager.ProcessPollResult(pollResultInfo);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: returning true skips the default back handling, so the screen is
        // closed only by the explicit finish after cancellation is reported.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            userCancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Ends the current pay with a result whose only set field is Status = Cancelled; both the
     * page's close request and the back key use it.
     */
    private void userCancel(){
        PayResultInfo payResultInfo = new PayResultInfo();
        payResultInfo.Status = EPayResultStatus.Cancelled;
        GarrerenPayManager.FinishCurrentPay(payResultInfo);
    }

}
