/*
 * WeChat in-app pay method that passes the server's prepay parameters to WXMBPayActivity.
 * ComposeCreateOrderRequest builds the same signed create/weixin URL as PayMethodSZF_WX.
 * ComposeCreateOrderResult copies data.params into the seven wxParam fields and may replace the
 * current PayInfo's app order. The createOrder callback in OnPayMethodDecided reads those fields
 * back into intent extras, so the reply must be parsed on this same instance before the callback
 * runs.
 */
package com.garreren.sdk.pay.model.impl;

import android.content.Intent;
import android.util.Log;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.activity.WXMBPayActivity;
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

public class PayMethodWX_MB implements IPayMethod
{
    private static String tag = PayMethodWX_MB.class.getSimpleName();

    /**
     * These fields are written only by ComposeCreateOrderResult; until a reply with data arrives
     * they stay empty strings, and that is what the activity would receive.
     */
    private String wxParam_prepayID = "";
    private String wxParam_appID = "";
    private String wxParam_noncestr = "";
    private String wxParam_package = "";
    private String wxParam_partnerID = "";
    private String wxParam_timestamp = "";
    private String wxParam_sign = "";

    @Override
    public void OnPayMethodDecided()
    {
        GarrerenPayManager.createOrder(new ICreateOrderHandler()
        {
            @Override
            public void Callback(CreateOrderResultInfo createOrderResultInfo)
            {
                if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed)
                {
                    Log.i(tag, "create order succeed");
                    // Each extra key is the same as the field name it carries.
                    Intent intent = WXMBPayActivity.NewIntent(GarrerenSDKManager.GetCurAppActivityContext());
                    intent.putExtra("wxParam_prepayID", wxParam_prepayID);
                    intent.putExtra("wxParam_appID", wxParam_appID);
                    intent.putExtra("wxParam_noncestr", wxParam_noncestr);
                    intent.putExtra("wxParam_package", wxParam_package);
                    intent.putExtra("wxParam_partnerID", wxParam_partnerID);
                    intent.putExtra("wxParam_timestamp", wxParam_timestamp);
                    intent.putExtra("wxParam_sign", wxParam_sign);
                    GarrerenSDKManager.GetCurAppActivityContext().startActivity(intent);
                }
                else
                {
                    GarrerenPayManager.HandleUnsuccessCreateOrderResult(createOrderResultInfo);
                }
            }
        });
    }

    @Override
    public String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException
    {
        //时间
        String timeStr = String.valueOf(GarrerenSDKManager.GetSvrTimeInSecond());

        Map<String, String> urlParamsMap = new HashMap<String, String>();
        urlParamsMap.put("gid", GarrerenSDKManager.AppID);
        urlParamsMap.put("uid", payInfo.getUserID());
        urlParamsMap.put("money", payInfo.getPropPrice());
        urlParamsMap.put("privateData", payInfo.getAppOrder());
        urlParamsMap.put("paytype", GarrerenSDKManager.DistributeChannelName);
        urlParamsMap.put("time", timeStr);

        // token = md5(gid + uid + money + privateData + time + key)
        String tokenSrcStr = GarrerenSDKManager.AppID + payInfo.getUserID() + payInfo.getPropPrice() + payInfo.getAppOrder() + timeStr;
        // The token rule matches PayMethodSZF_WX: gid, uid, money, privateData and time in that
        // order, then AppKey, with paytype unsigned and one time value shared by the parameter and
        // the token.
        String token = CryptoUtil.MD5(tokenSrcStr + GarrerenSDKManager.AppKey);

        String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
        urlParamsStr += "&token=" + token;

        return GarrerenPayManager.ServiceURL.Get() + "create/weixin?" + urlParamsStr;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException
    {
        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();

        JSONObject jsonObj = Util.StringToJSONObj(resultStr);
        JSONObject jsonDataObj = null;
        if (jsonObj.has("data"))
        {
            jsonDataObj = jsonObj.getJSONObject("data");
        }

        // data is parsed before status is checked, so the order id and the wxParam fields are
        // updated even when status is not 1.
        if (jsonDataObj != null)
        {
            if (jsonDataObj.has("orderid"))
            {
                // The server order id overwrites the app order on GarrerenPayManager's current
                // PayInfo.
                String oid = String.valueOf(jsonDataObj.get("orderid"));
                GarrerenPayManager.getCurPayInfo().setAppOrder(oid);
            }

            // Once data is present, params is required: getJSONObject throws JSONException if it
            // is missing, and each get below throws for a missing key.
            JSONObject paramJsonObj = jsonDataObj.getJSONObject("params");

            // String.valueOf turns numeric values such as timestamp into text for the intent
            // extras.
            wxParam_appID = String.valueOf(paramJsonObj.get("appid"));
            wxParam_noncestr = String.valueOf(paramJsonObj.get("noncestr"));
            wxParam_package = String.valueOf(paramJsonObj.get("package"));
            wxParam_partnerID = String.valueOf(paramJsonObj.get("partnerid"));
            wxParam_prepayID = String.valueOf(paramJsonObj.get("prepayid"));
            wxParam_timestamp = String.valueOf(paramJsonObj.get("timestamp"));
            wxParam_sign = String.valueOf(paramJsonObj.get("sign"));
        }

        int status = jsonObj.getInt("status");
        // Success depends only on status 1; a status-1 reply without data gives Succeed with the
        // wxParam fields left as they were.
        if (status != 1)
        {
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            // On failure, Info keeps both the status and the full reply.
            createOrderResultInfo.Info = "create order api returns status: " + status + " json:" + resultStr;
        }
        else
        {
            createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
            createOrderResultInfo.Info = resultStr;
        }

        return createOrderResultInfo;
    }
}
