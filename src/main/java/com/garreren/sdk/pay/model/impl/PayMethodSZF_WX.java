/*
 * WeChat pay method that first checks whether anything can handle weixin: links. If nothing can,
 * it shows a toast and finishes the pay as Cancelled; otherwise it calls createOrder.
 * ComposeCreateOrderRequest builds a create/weixin URL whose token is an MD5 over fixed fields
 * plus AppKey. ComposeCreateOrderResult moves the server order id into the current PayInfo and the
 * payment URL into the result and a static field. On success SZF_WXPayActivity opens with
 * PayPageURL.
 */
package com.garreren.sdk.pay.model.impl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.activity.SZF_WXPayActivity;
import com.garreren.sdk.pay.model.CreateOrderResultInfo;
import com.garreren.sdk.pay.model.ECreateOrderStatus;
import com.garreren.sdk.pay.model.EPayResultStatus;
import com.garreren.sdk.pay.model.ICreateOrderHandler;
import com.garreren.sdk.pay.model.IPayMethod;
import com.garreren.sdk.pay.model.PayInfo;
import com.garreren.sdk.pay.model.PayResultInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodSZF_WX implements IPayMethod
{
    private String tag = PayMethodSZF_WX.class.getSimpleName();

    /**
     * This field is static, so all instances share it and it keeps the last paymenturl seen; it is
     * written only when a status-1 reply carries data.paymenturl.
     */
    public static String szf_wx_Param_paymentURL = "";

    @Override
    public void OnPayMethodDecided()
    {
        // 先判断是否有安装微信
        PackageManager manager = GarrerenSDKManager.GetCurAppActivityContext().getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dummy"));
        List<ResolveInfo> infos = manager.queryIntentActivities(testIntent, 0);
        // With no handler, no order request is sent and the pay is finished at once as Cancelled.
        if (infos.size() == 0)
        {
            Toast.makeText(GarrerenSDKManager.GetCurAppActivityContext(), "请安装微信", Toast.LENGTH_SHORT).show();
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.Status = EPayResultStatus.Cancelled;
            GarrerenPayManager.FinishCurrentPay(payResultInfo);
        }
        else
        {
            GarrerenPayManager.createOrder(new ICreateOrderHandler()
            {
                @Override
                public void Callback(CreateOrderResultInfo createOrderResultInfo)
                {
                    if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed)
                    {
                        Log.i(tag, "WebViewContent:" + createOrderResultInfo.WebViewContent);
                        // PayPageURL stays unset when the reply had no paymenturl, and the
                        // activity is still opened with it.
                        Intent intent = SZF_WXPayActivity.NewIntent(GarrerenSDKManager.GetCurAppActivityContext(), createOrderResultInfo.PayPageURL);
                        GarrerenSDKManager.GetCurAppActivityContext().startActivity(intent);
                    }
                    else
                    {
                        GarrerenPayManager.HandleUnsuccessCreateOrderResult(createOrderResultInfo);
                    }
                }
            });
        }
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
        urlParamsMap.put("time", timeStr);
        urlParamsMap.put("paytype", GarrerenSDKManager.DistributeChannelName);

        // token = md5(gid + uid + money + privateData + time + key)
        String tokenSrcStr = GarrerenSDKManager.AppID + payInfo.getUserID() + payInfo.getPropPrice() + payInfo.getAppOrder() + timeStr;
        // The time is read once, so the time parameter and the token use the same value. The token
        // source follows this fixed order and leaves out paytype: gid 10, uid u1, money 6,
        // privateData A1 and time 100 give the MD5 of 10u16A1100 followed by AppKey.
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
        int status = jsonObj.getInt("status");
        // Only status 1 succeeds; a status-1 reply without data still gives Succeed, but with no
        // order-id update and no PayPageURL.
        if (status == 1)
        {
            JSONObject jsonDataObj = null;
            if (jsonObj.has("data"))
            {
                jsonDataObj = jsonObj.getJSONObject("data");
            }

            if (jsonDataObj != null)
            {
                if (jsonDataObj.has("orderid"))
                {
                    // String.valueOf accepts a numeric or a string orderid, and it replaces the
                    // app order on the shared current PayInfo.
                    String oid = String.valueOf(jsonDataObj.get("orderid"));
                    GarrerenPayManager.getCurPayInfo().setAppOrder(oid);
                }

                if (jsonDataObj.has("paymenturl"))
                {
                    szf_wx_Param_paymentURL = String.valueOf(jsonDataObj.get("paymenturl"));
                    createOrderResultInfo.PayPageURL = szf_wx_Param_paymentURL;
                }
            }

            createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
            createOrderResultInfo.Info = resultStr;
        }
        else
        {
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            // On failure, Info carries both the status and the whole reply.
            createOrderResultInfo.Info = "create order api returns status: " + status + " json:" + resultStr;
        }

        return createOrderResultInfo;
    }
}
