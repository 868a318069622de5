/*
 * Runs a mobile payment method that creates an order on the server and launches WXMBPayActivity
 * with the client payment parameters from the reply. ComposeCreateOrderResult parses the JSON into
 * seven instance fields. The createOrder callback then copies those fields into Intent extras. The
 * parse must therefore run on the same instance before the callback reads the fields. A reply that
 * carries an orderid also replaces the app order on the manager's current PayInfo.
 */
package com.garreren.pay.model.impl;

import android.content.Intent;
import android.util.Log;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.activity.WXMBPayActivity;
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

public class PayMethodWX_MB implements IPayMethod
{
	private static String tag = PayMethodWX_MB.class.getSimpleName();

	/**
	 * These fields start empty and are overwritten by each parse that finds a data object; an
	 * intent built without such a parse carries empty strings.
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
				// The extras are copied from the fields set during parsing, under the same key
				// names the fields use.
				if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed)
				{
					Log.i(tag, "create order succeed");
					Intent intent = WXMBPayActivity.NewIntent(GarrerenPayManager.getCurActivityContext());
					intent.putExtra("wxParam_prepayID", wxParam_prepayID);
					intent.putExtra("wxParam_appID", wxParam_appID);
					intent.putExtra("wxParam_noncestr", wxParam_noncestr);
					intent.putExtra("wxParam_package", wxParam_package);
					intent.putExtra("wxParam_partnerID", wxParam_partnerID);
					intent.putExtra("wxParam_timestamp", wxParam_timestamp);
					intent.putExtra("wxParam_sign", wxParam_sign);

					GarrerenPayManager.getCurActivityContext().startActivity(intent);
				}
				else
				{
					PayResultInfo payResultInfo = new PayResultInfo();
					payResultInfo.Status = EPayResultStatus.FailedToParseCreateOrderResult;
					GarrerenPayManager.FinishCurrentPay(payResultInfo);
				}
			}
		});
	}

	@Override
	public String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException
	{
		// The time is captured once so that the query parameter and the token source use the
		// identical value.
		String timeStr = String.valueOf(GarrerenPayManager.GetServerTimeInSecond());
		Map<String,String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("gid", GarrerenPayManager.AppIDStr);
		urlParamsMap.put("uid", payInfo.getUserID());
		urlParamsMap.put("money", payInfo.getPropPrice());
		urlParamsMap.put("privateData", payInfo.getAppOrder());
		urlParamsMap.put("paytype", GarrerenPayManager.DistributeChannelName);
		urlParamsMap.put("time", timeStr);

		// The token source joins only gid, uid, money, privateData and time, in this fixed order,
		// and leaves out paytype. For example, "7", "u1", "6", "o9" and "1000" give "7u16o91000",
		// and the key is then appended before hashing.
		String tokenSrcStr = GarrerenPayManager.AppIDStr + payInfo.getUserID() + payInfo.getPropPrice() + payInfo.getAppOrder() + timeStr;
		String token = CryptoUtil.MD5(tokenSrcStr + GarrerenPayManager.key);

		String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
		urlParamsStr += "&token=" + token;

		return GarrerenPayManager.GarrerenAPIURL + "create/weixin?" + urlParamsStr;
	}

	@Override
	public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException
	{
		CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();

		JSONObject jsonObj = Util.StringToJSONObj(resultStr);
		JSONObject dataObj = null;

		if(jsonObj.has("data"))
		{
			dataObj = jsonObj.getJSONObject("data");
		}

		if(dataObj != null)
		{
			// The server's order id replaces the app order on the current PayInfo, so later
			// readers of that PayInfo see the server's id.
			if(dataObj.has("orderid"))
			{
				String oid = String.valueOf(dataObj.get("orderid"));
				GarrerenPayManager.getCurPayInfo().setAppOrder(oid);
			}

			// When data is present, params is required and a missing key throws JSONException.
			// String.valueOf turns numeric values such as timestamp into strings.
			JSONObject paramJsonObj = dataObj.getJSONObject("params");
			wxParam_appID = String.valueOf(paramJsonObj.get("appid"));
			wxParam_noncestr = String.valueOf(paramJsonObj.get("noncestr"));
			wxParam_package = String.valueOf(paramJsonObj.get("package"));
			wxParam_partnerID = String.valueOf(paramJsonObj.get("partnerid"));
			wxParam_prepayID = String.valueOf(paramJsonObj.get("prepayid"));
			wxParam_timestamp = String.valueOf(paramJsonObj.get("timestamp"));
			wxParam_sign = String.valueOf(paramJsonObj.get("sign"));
		}

		// The fields above are filled before status is checked, so a failed reply that still has
		// data overwrites them.
		int status = jsonObj.getInt("status");
		if (status != 1)
		{
			createOrderResultInfo.Status = ECreateOrderStatus.Failed;
			// The failure Info carries both the status and the raw JSON.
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
