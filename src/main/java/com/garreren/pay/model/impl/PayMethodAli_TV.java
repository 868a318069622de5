/*
 * Runs the Ali_TV payment. It asks the pay manager to create an order, builds a create/alipaytv
 * request URL signed with an MD5 token, and treats a reply that starts with markup as the page to
 * show. On success the callback opens AliTVPayActivity with that markup as web view content. Any
 * other status ends the pay as FailedToParseCreateOrderResult. Unlike Ali_MB, the token here is
 * derived from every parameter value rather than a fixed subset.
 */
package com.garreren.pay.model.impl;

import android.content.Intent;
import android.util.Log;

import com.garreren.base.util.CryptoUtil;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.activity.AliTVPayActivity;
import com.garreren.pay.model.CreateOrderResultInfo;
import com.garreren.pay.model.ECreateOrderStatus;
import com.garreren.pay.model.EPayResultStatus;
import com.garreren.pay.model.ICreateOrderHandler;
import com.garreren.pay.model.IPayMethod;
import com.garreren.pay.model.PayInfo;
import com.garreren.pay.model.PayResultInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PayMethodAli_TV  implements IPayMethod
{
    private String tag = PayMethodAli_TV.class.getSimpleName();
    @Override
    public void OnPayMethodDecided()
    {
        GarrerenPayManager.createOrder(new ICreateOrderHandler() {
            @Override
            public void Callback(CreateOrderResultInfo resultInfo) {
                // Failed results from the parser land in the else branch and are reported as
                // FailedToParseCreateOrderResult.
                if (resultInfo.Status == ECreateOrderStatus.Succeed) {

                    Log.i(tag, "WebViewContent:" + resultInfo.WebViewContent);

                    Intent intent = AliTVPayActivity.NewIntent(GarrerenPayManager.getCurActivityContext(), "", "", resultInfo.WebViewContent, false);

                    GarrerenPayManager.getCurActivityContext().startActivity(intent);
                } else {
                    PayResultInfo result = new PayResultInfo();
                    result.Status = EPayResultStatus.FailedToParseCreateOrderResult;
                    GarrerenPayManager.FinishCurrentPay(result);
                }
            }
        });
    }

    @Override
    public String ComposeCreateOrderRequest(PayInfo payInfo ) throws UnsupportedEncodingException
    {
        Map<String, String> urlParamsMap = new HashMap<String, String>();
        urlParamsMap.put("appid", GarrerenPayManager.AppIDStr);
        urlParamsMap.put("fromchannel", GarrerenPayManager.DistributeChannelName );
        urlParamsMap.put("paytype", "alipay");
        // chargeAmonut and totalAmonut both receive the same price string.
        urlParamsMap.put("chargeAmonut", payInfo.getPropPrice());
        // extdata has an empty value but is still a map entry, so it takes part in both the URL
        // and the token source.
        urlParamsMap.put("extdata", "");
        urlParamsMap.put("partnerOrderId", payInfo.getAppOrder());
        urlParamsMap.put("time", String.valueOf(GarrerenPayManager.GetServerTimeInSecond()));
        urlParamsMap.put("totalAmonut", payInfo.getPropPrice());

        String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);


        // The token source is every map value, ordered by the helper, followed by the key. time is
        // among those values, so the request and its token share one timestamp.
        String md5SrcStr = CryptoUtil.UrlArgMapValuesToSortString(urlParamsMap) + GarrerenPayManager.key;
        String token = CryptoUtil.MD5(md5SrcStr);

        String urlStr = urlParamsStr + "&token=" + token;

        urlStr = GarrerenPayManager.GarrerenAPIURL + "create/alipaytv?" + urlStr;

        return urlStr;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr)
    {
        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
        // Any reply beginning with "<" is taken as success and passed on unchanged. Anything else,
        // for example a JSON error body, becomes Failed with the text in Info.
        if ( resultStr.startsWith("<") )
        {
            createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
            createOrderResultInfo.WebViewContent = resultStr;
        }
        else
        {
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            createOrderResultInfo.Info = resultStr;
        }
        return createOrderResultInfo;
    }
}
