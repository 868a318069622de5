/*
 * Payment method that opens QQPayActivity on a pay page URL returned by the server.
 * OnPayMethodDecided first checks that some installed activity handles mqqapi links. If none does,
 * it shows a toast and ends the pay as Cancelled without any server call. Otherwise it calls
 * GarrerenPayManager.createOrder. ComposeCreateOrderRequest builds the create/qq URL, and
 * ComposeCreateOrderResult stores the server orderid in the current PayInfo and the page URL in
 * PayPageURL and qq_paymentURL.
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
import com.garreren.sdk.pay.activity.QQPayActivity;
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

public class PayMethodQQ implements IPayMethod {

    private String tag = PayMethodQQ.class.getSimpleName();

    /**
     * Static copy of the last paymenturl, overwritten by each status-1 reply that has one.
     */
    public static String qq_paymentURL = "";

    @Override
    public void OnPayMethodDecided() {

        //检查是否安装qq
        PackageManager pm = GarrerenSDKManager.GetCurAppActivityContext().getPackageManager();
        // This URI only probes which activities accept the mqqapi scheme; the dummy path is never
        // opened.
        Intent testIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://dummy"));
        List<ResolveInfo> list = pm.queryIntentActivities(testIntent, 0);

        // An empty result means no activity handles the scheme, so no order is created and
        // FinishCurrentPay reports Cancelled with Info left null.
        if (list.size() == 0){
            Toast.makeText(GarrerenSDKManager.GetCurAppActivityContext(), "请安装QQ", Toast.LENGTH_SHORT).show();
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.Status = EPayResultStatus.Cancelled;
            GarrerenPayManager.FinishCurrentPay(payResultInfo);
        } else {
            //创建订单
            GarrerenPayManager.createOrder(new ICreateOrderHandler() {
                @Override
                public void Callback(CreateOrderResultInfo createOrderResultInfo) {
                    if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed){
                        Log.i(tag, "WebViewContent:" + createOrderResultInfo.WebViewContent);
                        // PayPageURL is null when a status-1 reply lacked data or paymenturl, and
                        // it is passed on as is.
                        Intent intent = QQPayActivity.NewIntent(GarrerenSDKManager.GetCurAppActivityContext(),
                                createOrderResultInfo.PayPageURL, "", "", false);
                        GarrerenSDKManager.GetCurAppActivityContext().startActivity(intent);

                    } else {
                        GarrerenPayManager.HandleUnsuccessCreateOrderResult(createOrderResultInfo);
                    }
                }
            });
        }
    }

    @Override
    public String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException {

        String timeStr = String.valueOf(GarrerenSDKManager.GetSvrTimeInSecond());

        // Same parameters and token rule as Ali_MB, except that subject and body are not sent.
        Map<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("gid", GarrerenSDKManager.AppID);
        urlParamsMap.put("uid", payInfo.getUserID());
        urlParamsMap.put("money", payInfo.getPropPrice());

        urlParamsMap.put("privateData", payInfo.getAppOrder());
        urlParamsMap.put("time", timeStr);
        urlParamsMap.put("paytype", GarrerenSDKManager.DistributeChannelName);

        // token = md5(gid + uid + money + privateData + time + AppKey)
        String tokenSrcStr = GarrerenSDKManager.AppID + payInfo.getUserID() + payInfo.getPropPrice()
                + payInfo.getAppOrder() + timeStr;

        String token = CryptoUtil.MD5(tokenSrcStr + GarrerenSDKManager.AppKey);

        String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
        // The token is appended after the joined map parameters rather than placed in the map.
        urlParamsStr = urlParamsStr + "&token=" + token;

        return GarrerenPayManager.ServiceURL.Get() + "create/qq?" + urlParamsStr;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException {
        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();

        //将服务端生成的orderid保存起来
        JSONObject jsonObj = Util.StringToJSONObj(resultStr);
        // status is read first, and a missing key throws JSONException. Unlike Ali_MB, orderid and
        // paymenturl are taken only when status is 1.
        int status = jsonObj.getInt("status");
        if (status == 1) {
            JSONObject jsonDataObj = null;
            if (jsonObj.has("data")) {
                jsonDataObj = jsonObj.getJSONObject("data");
            }
            if (jsonDataObj != null) {
                if (jsonDataObj.has("orderid")) {
                    // orderid may be a JSON number or string; String.valueOf handles both, so 123
                    // becomes "123".
                    String oid = String.valueOf(jsonDataObj.get("orderid"));
                    GarrerenPayManager.getCurPayInfo().setAppOrder(oid);
                }

                if (jsonDataObj.has("paymenturl")) {
                    qq_paymentURL = String.valueOf(jsonDataObj.get("paymenturl"));
                    createOrderResultInfo.PayPageURL = qq_paymentURL;
                }
            }

            // Status 1 counts as Succeed even without data, in which case PayPageURL stays null.
            createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
            createOrderResultInfo.Info = resultStr;

        } else {
            // Any other status, such as 0, gives Failed with the status and the raw reply in Info.
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            createOrderResultInfo.Info = "create order api returns status: " + status + " json:" + resultStr;
        }

        return createOrderResultInfo;
    }
}
