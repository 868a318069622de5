// Stand-in for the WeChat app's pay API (a billing stand-in): the WeChat app is never present
// here, so the returned API logs that and refuses every call; no payment is ever made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledWXAPI();
    }

    private static class NotInstalledWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            Log.w(TAG, "registerApp(" + appId + "): WeChat is not installed");
            return false;
        }

        @Override
        public boolean sendReq(PayReq req) {
            String prepayId = req == null ? null : req.prepayId;
            Log.w(TAG, "sendReq(prepayId=" + prepayId + "): WeChat is not installed, no payment made");
            return false;
        }
    }
}
