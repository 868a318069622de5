/*
 * Payment method that asks the server to create an order at create/alipay and then opens
 * AliMBPayActivity with the returned sign string. OnPayMethodDecided calls
 * GarrerenPayManager.createOrder. ComposeCreateOrderRequest builds the request URL, and
 * ComposeCreateOrderResult parses the reply, storing the server orderid in the current PayInfo and
 * the sign string in aliParam_orderString. The success callback then reads that field, so the
 * reply must be parsed on this same instance before the callback runs.
 */
package com.garreren.sdk.pay.model.impl;

import android.content.Intent;
import android.util.Log;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.activity.AliMBPayActivity;
import com.garreren.sdk.pay.model.CreateOrderResultInfo;
import com.garreren.sdk.pay.model.ECreateOrderStatus;
import com.garreren.sdk.pay.model.ICreateOrderHandler;
import com.garreren.sdk.pay.model.IPayMethod;
import com.garreren.sdk.pay.model.PayInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodAli_MB implements IPayMethod {

    private static String tag = PayMethodAli_MB.class.getSimpleName();
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Static mirror of the last sign string, readable without an instance.
     */
    public static String TEMP_aliParam_orderString = "";
    private String aliParam_orderString = "";

    @Override
    public void OnPayMethodDecided() {
        GarrerenPayManager.createOrder(new ICreateOrderHandler() {
            @Override
            public void Callback(CreateOrderResultInfo createOrderResultInfo) {
                if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed){
                    Log.i(tag, "create order succeed");

                    Intent intent = AliMBPayActivity.NewIntent(GarrerenSDKManager.GetCurAppActivityContext(),
                            aliParam_orderString);
                    GarrerenSDKManager.GetCurAppActivityContext().startActivity(intent);

                } else {
                    // Every non-Succeed status goes to the shared handler instead of opening the
                    // pay screen.
                    GarrerenPayManager.HandleUnsuccessCreateOrderResult(createOrderResultInfo);
                }
            }
        });
    }

    @Override
    public String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException {

        String timeStr = String.valueOf(GarrerenSDKManager.GetSvrTimeInSecond());

        Map<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("gid", GarrerenSDKManager.AppID);
        urlParamsMap.put("uid", payInfo.getUserID());
        urlParamsMap.put("money", payInfo.getPropPrice());
        urlParamsMap.put("subject", payInfo.getPropName());
        urlParamsMap.put("body",payInfo.getPropDescription());
        urlParamsMap.put("privateData", payInfo.getAppOrder());
        urlParamsMap.put("time", timeStr);
        urlParamsMap.put("paytype", GarrerenSDKManager.DistributeChannelName);

        // The token covers only AppID, uid, price, app order and time, joined with no separators.
        // For example, "g"+"u1"+"6"+"o9"+"100" gives "gu16o9100" before the AppKey is appended.
        // Subject, body and paytype are sent but are not covered by the token.
        String tokenSrcStr = GarrerenSDKManager.AppID + payInfo.getUserID() + payInfo.getPropPrice() + payInfo.getAppOrder() + timeStr;
        String token = CryptoUtil.MD5(tokenSrcStr + GarrerenSDKManager.AppKey);

        String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
        // The token is appended after the joined parameters, so it is not inside the map.
        urlParamsStr = urlParamsStr + "&token=" + token;

        return GarrerenPayManager.ServiceURL.Get() + "create/alipay?" + urlParamsStr;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException {

        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();

        //将服务端生成的orderid保存起来
        JSONObject jsonObj = Util.StringToJSONObj(resultStr);
        JSONObject jsonDataObj = null;
        // orderid and signstring are read before status is checked, so even a rejected reply that
        // carries them updates the current PayInfo and the stored sign string.
        if (jsonObj.has("data")) {
            jsonDataObj = jsonObj.getJSONObject("data");
        }
        if (jsonDataObj != null) {
            if (jsonDataObj.has("orderid")) {
                String oid = String.valueOf(jsonDataObj.get("orderid"));
                GarrerenPayManager.getCurPayInfo().setAppOrder(oid);
            }

            if (jsonDataObj.has("signstring")) {
                aliParam_orderString = String.valueOf(jsonDataObj.get("signstring"));
                TEMP_aliParam_orderString = aliParam_orderString;
                Log.i(tag, "aliParam_orderString: " + aliParam_orderString);
            }
        }

        // A missing status makes getInt throw JSONException. A status of 1 gives Succeed with the
        // raw reply as Info. Any other value, such as 0, gives Failed with Info "create order api
        // returns status: 0 json:" followed by the reply.
        int status = jsonObj.getInt("status");
        if (status != 1) {
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            createOrderResultInfo.Info = "create order api returns status: " + status + " json:" + resultStr;

        } else {
            createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
            createOrderResultInfo.Info = resultStr;
        }

        return createOrderResultInfo;
    }
}
