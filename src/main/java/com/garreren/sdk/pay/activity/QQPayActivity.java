/*
 * Loads a bundled local page that opens the payment URL from the intent, and starts order-status
 * polling when the activity is created. A poll result closes the activity and is passed to
 * ProcessPollResult. A close request from the page, or the back key, closes the activity and
 * reports the payment as cancelled.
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

public class QQPayActivity extends GarrerenSDKActivity {

    public static Intent NewIntent(Context packageContext, String urlStr, String paramsStr, String htmlContent, boolean isPost) {
        Intent intent = new Intent(packageContext, QQPayActivity.class);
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
        boolean isPost = getIntent().getBooleanExtra(Consts.ExtraName_isPost, false);
        String htmlContent = getIntent().getStringExtra(Consts.ExtraName_htmlContent);

        // 本地页面负责打开支付地址，支付地址通过SetAndroidInterfaceParam1传入
        WebPageFragment webPageFragment = WebPageFragment.NewInstance("file:///android_asset/GarrerenPay_AutoClose.html", "", false, "");

        // A close request from the local page is treated as a user cancel: the screen closes
        // first, then a Cancelled result ends the current pay.
        webPageFragment.SetOnReqCloseActivityHandler(new IActionHandler() {
            @Override
            public void Callback() {
                finish();
                userCancel();
            }
        });
        // Only urlStr is forwarded; the fragment's own address stays the local asset page.
        webPageFragment.SetAndroidInterfaceParam1(urlStr);

        return webPageFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(GarrerenSDKManager.ViewOrientation);

        // Same order as the other web pay screens: finish the activity, then let the manager
        // process the poll result.
        GarrerenPayManager.PollOrderStatus(this, new IPollHandler() {
            @Override
            public void PollCallback(PollResultInfo pollResultInfo) {

                QQPayActivity.this.finish();

                GarrerenPayManager.ProcessPollResult(pollResultInfo);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and reports cancellation, then still returns whatever the default
        // handling returns.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            userCancel();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a result whose only set field is Status = Cancelled and ends the current pay with it;
     * both the page's close request and the back key go through here.
     */
    private void userCancel(){
        PayResultInfo payResultInfo = new PayResultInfo();
        payResultInfo.Status = EPayResultStatus.Cancelled;
        GarrerenPayManager.FinishCurrentPay(payResultInfo);
    }

}
