/*
 * Runs a payment method that creates an order on the server and, on success, opens a QR-code pay
 * screen for the link in the reply. ComposeCreateOrderRequest builds the signed create-order URL.
 * ComposeCreateOrderResult turns the JSON reply into a CreateOrderResultInfo. The callback passed
 * to GarrerenPayManager.createOrder then hands that result's QRCodeURL to SFTTVWXPayActivity, or
 * ends the current pay when the status is not Succeed.
 */
package com.garreren.pay.model.impl;

import android.content.Intent;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.activity.SFTTVWXPayActivity;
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

public class PayMethodSFT_TV_WX implements IPayMethod
{
	private String tag = PayMethodSFT_TV_WX.class.getSimpleName();
	
	@Override
	public void OnPayMethodDecided()
	{
		// Order creation reports back through this handler; only a Succeed status leads to the QR
		// screen.
		GarrerenPayManager.createOrder(new ICreateOrderHandler()
		{
			@Override
			public void Callback(CreateOrderResultInfo createOrderResultInfo)
			{
				if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed)
				{
					Intent intent = SFTTVWXPayActivity.NewIntent(GarrerenPayManager.getCurActivityContext(), createOrderResultInfo.QRCodeURL);
					GarrerenPayManager.getCurActivityContext().startActivity(intent);
				}
				else
				{
					// Every status other than Succeed is reported as a parse failure and passed to
					// FinishCurrentPay.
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
		// The same map feeds both the query string and the token source, so any new parameter must
		// be put in before those strings are built.
		Map<String,String> urlParamsMap = new HashMap<String, String>();

 		urlParamsMap.put("appid", GarrerenPayManager.AppIDStr);
		urlParamsMap.put("fromchannel", GarrerenPayManager.DistributeChannelName);
		urlParamsMap.put("paytype", "shengpay");
		urlParamsMap.put("channel", "card");
		urlParamsMap.put("paymentType", "PT312");
		urlParamsMap.put("paymentCode", "WXZF");
		urlParamsMap.put("paychannel", "wp");
		// The charge amount and the total amount below both carry the same price string.
		urlParamsMap.put("chargeAmonut", payInfo.getPropPrice());
		// The empty value is still a map entry, so it takes part in the token source as well as
		// the query.
		urlParamsMap.put("extdata", "");
		urlParamsMap.put("partnerOrderId", payInfo.getAppOrder());
		urlParamsMap.put("time", String.valueOf(GarrerenPayManager.GetServerTimeInSecond()));
		urlParamsMap.put("totalAmonut", payInfo.getPropPrice());

		String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
		// token: MD5 of the sorted parameter values followed by the key
		String md5SrcStr = CryptoUtil.UrlArgMapValuesToSortString(urlParamsMap) + GarrerenPayManager.key;
		String token = CryptoUtil.MD5(md5SrcStr);

		// The token is appended after the signed parameters, so it is not part of its own input.
		String urlStr = urlParamsStr + "&token=" + token;

		return GarrerenPayManager.GarrerenAPIURL + "create/shengpay?" + urlStr;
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
		// getInt throws JSONException when status is missing, and the exception goes to the
		// caller.
		int status = jsonObj.getInt("status");

		if(status != 1)
		{
			createOrderResultInfo.Status = ECreateOrderStatus.Failed;
			createOrderResultInfo.Info = "create order api returns status: " + status;
		}
		else
		{
			// On status 1 the QR link comes from data.weixin, and Info keeps the whole raw reply.
			createOrderResultInfo.QRCodeURL = jsonDataObj.getString("weixin");
			createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
			createOrderResultInfo.Info = resultStr;
		}

		return createOrderResultInfo;
	}
}
