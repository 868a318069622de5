/*
 * Starts order polling, then builds a PayReq from the launching intent's string extras and sends
 * it through the shared API object on GarrerenPayManager. It hosts no fragment. When polling
 * reports, the result is turned into a pay result that ends the current pay, and this activity
 * does not finish itself.
 */
package com.garreren.sdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.model.IPollHandler;
import com.garreren.sdk.pay.model.PayResultInfo;
import com.garreren.sdk.pay.model.PollResultInfo;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXMBPayActivity extends GarrerenSDKActivity {
    private static String tag = WXMBPayActivity.class.getSimpleName();


    public static Intent NewIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, WXMBPayActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GarrerenPayManager.PollOrderStatus(this, new IPollHandler() {
            @Override
            public void PollCallback(PollResultInfo pollResultInfo) {
                // Unlike the web pay screens, the poll result is converted here and passed to
                // FinishCurrentPay rather than to ProcessPollResult.
                PayResultInfo payResultInfo = GarrerenPayManager.ComposePayResultFromPollResult(pollResultInfo);
                GarrerenPayManager.FinishCurrentPay(payResultInfo);
            }
        });

        PayReq request = new PayReq();

        // The launching intent must carry extras, since getExtras returns null otherwise; any
        // missing wxParam_ key is set as null on the request.
        Bundle extraBundle = getIntent().getExtras();
        request.appId = extraBundle.getString("wxParam_appID");
        request.partnerId = extraBundle.getString("wxParam_partnerID");
        request.prepayId = extraBundle.getString("wxParam_prepayID");
        request.packageValue = extraBundle.getString("wxParam_package");
        request.nonceStr = extraBundle.getString("wxParam_noncestr");
        request.timeStamp = extraBundle.getString("wxParam_timestamp");
        request.sign = extraBundle.getString("wxParam_sign");
        // 这个api instance不是托管在activity中的，而是使用了全局变量。
        GarrerenPayManager.Temp_WX_API.sendReq(request);
    }

    @Override
    protected BaseFragment CreateFragment() {
        // Returns null: this screen has no fragment and only sends the request.
        return null;
    }

}
