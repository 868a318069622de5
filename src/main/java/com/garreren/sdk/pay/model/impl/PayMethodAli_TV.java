/*
 * Payment method whose server reply is HTML shown in AliTVPayActivity. ComposeCreateOrderRequest
 * builds the create/alipaytv URL, and ComposeCreateOrderResult turns an HTML reply into
 * WebViewContent. The success callback in OnPayMethodDecided passes that content to the activity,
 * and failures go to HandleUnsuccessCreateOrderResult.
 */
package com.garreren.sdk.pay.model.impl;

import android.content.Intent;
import android.util.Log;

import com.garreren.base.util.CryptoUtil;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.activity.AliTVPayActivity;
import com.garreren.sdk.pay.model.CreateOrderResultInfo;
import com.garreren.sdk.pay.model.ECreateOrderStatus;
import com.garreren.sdk.pay.model.ICreateOrderHandler;
import com.garreren.sdk.pay.model.IPayMethod;
import com.garreren.sdk.pay.model.PayInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PayMethodAli_TV implements IPayMethod {

    private String tag = PayMethodAli_TV.class.getSimpleName();

    @Override
    public void OnPayMethodDecided() {
        GarrerenPayManager.createOrder(new ICreateOrderHandler() {
            @Override
            public void Callback(CreateOrderResultInfo createOrderResultInfo) {
                if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed){
                    Log.i(tag, "WebViewContent:" + createOrderResultInfo.WebViewContent);
                    // The two empty strings and false are passed as they stand; only
                    // WebViewContent varies.
                    Intent intent = AliTVPayActivity.NewIntent(GarrerenSDKManager.GetCurAppActivityContext(),
                            "", "", createOrderResultInfo.WebViewContent, false);
                    GarrerenSDKManager.GetCurAppActivityContext().startActivity(intent);

                } else {
                    GarrerenPayManager.HandleUnsuccessCreateOrderResult(createOrderResultInfo);
                }
            }
        });

    }

    @Override
    public String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException {

        Map<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("appid", GarrerenSDKManager.AppID);
        urlParamsMap.put("fromchannel", GarrerenSDKManager.DistributeChannelName);
        urlParamsMap.put("paytype", "alipay");

        // Both chargeAmonut and totalAmonut carry the item price; the key spellings are used as
        // they stand.
        urlParamsMap.put("chargeAmonut",payInfo.getPropPrice());
        // extdata is sent empty but still goes into both the URL and the token source.
        urlParamsMap.put("extdata", "");
        urlParamsMap.put("partnerOrderId", payInfo.getAppOrder());
        urlParamsMap.put("time", String.valueOf(GarrerenSDKManager.GetSvrTimeInSecond()));
        urlParamsMap.put("totalAmonut", payInfo.getPropPrice());

        // url params
        String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);

        // create token
        String md5SrcStr = CryptoUtil.UrlArgMapValuesToSortString(urlParamsMap) + GarrerenSDKManager.AppKey;

        // Unlike Ali_MB and QQ, the token source is built from the whole parameter map through
        // UrlArgMapValuesToSortString, then the AppKey, so any added parameter changes the token.
        String token = CryptoUtil.MD5(md5SrcStr);
        urlParamsStr = urlParamsStr + "&token=" + token;

        return GarrerenPayManager.ServiceURL.Get() + "create/alipaytv?" + urlParamsStr;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) {

        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();

        // Only the first character decides. A reply like "<html>..." gives Succeed with the whole
        // body as WebViewContent and Info left null. A reply like "{...}" or an empty string gives
        // Failed with the body as Info.
        if (resultStr.startsWith("<")) {
            createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
            createOrderResultInfo.WebViewContent = resultStr;

        } else {
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            createOrderResultInfo.Info = resultStr;
        }

        return createOrderResultInfo;
    }
}
