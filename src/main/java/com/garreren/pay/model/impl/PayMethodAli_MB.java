/*
 * Runs the Ali_MB payment. Once this method is chosen, it asks the pay manager to create an order,
 * builds the create/alipay request URL with an MD5 token, and parses the JSON reply. Parsing keeps
 * the returned signstring in an instance field and in a static copy, and writes any returned
 * orderid into the current PayInfo. On success the callback opens AliMBPayActivity with that
 * string as an extra. Otherwise it ends the pay as FailedToParseCreateOrderResult, so
 * ComposeCreateOrderResult has to run before the callback reads the field.
 */
package com.garreren.pay.model.impl;

import android.content.Intent;
import android.util.Log;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.activity.AliMBPayActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodAli_MB implements IPayMethod
{
    private static String tag = PayMethodAli_MB.class.getSimpleName();

    /**
     * Static copy of the last signstring parsed by any instance of this class.
     */
    public static String TEMP_aliParam_orderString = "";

    /**
     * Stays empty until a reply carries data.signstring; the callback sends whatever value it
     * holds.
     */
    private String aliParam_orderString = "";

    @Override
    public void OnPayMethodDecided()
    {
        GarrerenPayManager.createOrder(new ICreateOrderHandler() {
            @Override
            public void Callback(CreateOrderResultInfo resultInfo)
            {
                // Any status other than Succeed, including Failed from a non-1 reply status, is
                // reported as FailedToParseCreateOrderResult.
                if (resultInfo.Status == ECreateOrderStatus.Succeed) {
                    Log.i(tag, "create order succeed");
                    Intent intent = AliMBPayActivity.NewIntent(GarrerenPayManager.getCurActivityContext());
                    Log.i(tag, "put extra: " + aliParam_orderString );
                    intent.putExtra("aliParam_orderString ", aliParam_orderString);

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
    public String ComposeCreateOrderRequest(PayInfo payInfo )
            throws UnsupportedEncodingException
    {

        // One server-time value is read and used for both the time parameter and the token source,
        // so the two always match.
        String timeStr = String.valueOf( GarrerenPayManager.GetServerTimeInSecond());
        Map<String, String> urlParamsMap = new HashMap<String, String>();

        urlParamsMap.put("gid", GarrerenPayManager.AppIDStr);
        urlParamsMap.put("uid", payInfo.getUserID());
        urlParamsMap.put("money", payInfo.getPropPrice());
        urlParamsMap.put("subject", payInfo.getPropName());
        urlParamsMap.put("body", payInfo.getPropDescription());
        urlParamsMap.put("privateData", payInfo.getAppOrder());
        urlParamsMap.put("time", timeStr);
        urlParamsMap.put("paytype", GarrerenPayManager.DistributeChannelName );



        // Only app id, user id, price, app order and time are signed, joined in that order with no
        // separators. For example, "7", "u1", "6", "o9" and 1000 give "7u16o91000" before the key
        // is appended. subject, body and paytype are not covered by the token.
        String tokenSrcStr = GarrerenPayManager.AppIDStr + payInfo.getUserID() + payInfo.getPropPrice()
                + payInfo.getAppOrder() + timeStr;

        String token = CryptoUtil.MD5(tokenSrcStr + GarrerenPayManager.key);

        String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);


        // The token is appended after the parameter string is built, so it is not among the joined
        // map entries.
        urlParamsStr = urlParamsStr + "&token=" + token;

        String urlStr = GarrerenPayManager.GarrerenAPIURL + "create/alipay?" + urlParamsStr;

        return urlStr;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr ) throws JSONException
    {
        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();

        // A reply without data is still checked for status. A data object that lacks orderid or
        // signstring leaves the PayInfo order and the stored string unchanged.
        JSONObject jsonObj = Util.StringToJSONObj(resultStr);

        JSONObject jsonDataObj = null;
        if( jsonObj.has("data") )
        {
            jsonDataObj = jsonObj.getJSONObject("data");
        }

        if ( jsonDataObj != null )
        {
            if (jsonDataObj.has("orderid"))
            {
                String oid = String.valueOf(jsonDataObj.get("orderid"));
                // This replaces the caller's app order in the shared PayInfo even when the status
                // below is not 1.
                GarrerenPayManager.getCurPayInfo().setAppOrder(oid);
            }
            if (jsonDataObj.has("signstring")) {
                aliParam_orderString = String.valueOf(jsonDataObj.get("signstring"));

                TEMP_aliParam_orderString = aliParam_orderString;
            }
        }

        // getInt throws JSONException if status is absent, after the data fields have already been
        // stored.
        int status = jsonObj.getInt("status");

        // Only status 1 counts as success. For example, 0 gives Failed, with the status and the
        // raw JSON in Info.
        if ( status != 1 )
        {
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            createOrderResultInfo.Info = "create order api returns status: " + status + " json:" + resultStr;
        }
        else
        {

            createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
            createOrderResultInfo.Info = resultStr;
        }
        return createOrderResultInfo;
    }

    public static final int SDK_PAY_FLAG = 1;
}
