/*
 * WeChat QR-code pay method. Choosing it calls GarrerenPayManager.createOrder right away.
 * ComposeCreateOrderRequest builds a create/shengpay URL with fixed payment fields and an MD5
 * token, and ComposeCreateOrderResult takes the QR code URL from the reply's data.weixin. The
 * callback opens SFTTVWXPayActivity with that URL on success, or passes the result to
 * HandleUnsuccessCreateOrderResult.
 */
package com.garreren.sdk.pay.model.impl;

import android.content.Intent;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.activity.SFTTVWXPayActivity;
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

//微信二维码支付
public class PayMethodSFT_TV_WX implements IPayMethod
{
	private String tag = PayMethodSFT_TV_WX.class.getSimpleName();

	@Override
	public void OnPayMethodDecided()
	{
		GarrerenPayManager.createOrder(new ICreateOrderHandler()
		{
			@Override
			public void Callback(CreateOrderResultInfo createOrderResultInfo)
			{
				// Only a Succeed result opens the QR screen; every other status goes to
				// HandleUnsuccessCreateOrderResult.
				if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed)
				{
					Intent intent = SFTTVWXPayActivity.NewIntent(GarrerenSDKManager.GetCurAppActivityContext(), createOrderResultInfo.QRCodeURL);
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
		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("appid", GarrerenSDKManager.AppID);
		urlParamsMap.put("fromchannel", GarrerenSDKManager.DistributeChannelName);
		urlParamsMap.put("paytype", "shengpay");
		urlParamsMap.put("channel", "card");
		// paymentType, paymentCode and paychannel are fixed here, while the card method reads them
		// from PayInfo; they are signed with the rest, so changing one changes the token.
		urlParamsMap.put("paymentType", "PT312");
		urlParamsMap.put("paymentCode", "WXZF");
		urlParamsMap.put("paychannel", "wp");
		urlParamsMap.put("chargeAmonut", payInfo.getPropPrice());
		urlParamsMap.put("extdata", "");
		urlParamsMap.put("partnerOrderId", payInfo.getAppOrder());
		urlParamsMap.put("time", String.valueOf(GarrerenSDKManager.GetSvrTimeInSecond()));
		urlParamsMap.put("totalAmonut", payInfo.getPropPrice());

		// There is no try/catch here: an UnsupportedEncodingException from UrlArgMapToSortString
		// reaches the caller through the throws clause.
		String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
		// 对参数值进行MD5运算得到签名字符串
		String md5SrcStr = CryptoUtil.UrlArgMapValuesToSortString(urlParamsMap) + GarrerenSDKManager.AppKey;
		// The token is the MD5 of the values string plus AppKey, appended as &token= after the
		// other parameters.
		String token = CryptoUtil.MD5(md5SrcStr);
		String signedUrlParamsStr = urlParamsStr + "&token=" + token;
		return GarrerenPayManager.ServiceURL.Get() + "create/shengpay?" + signedUrlParamsStr;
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

		int status = jsonObj.getInt("status");
		// Any status other than 1 gives Failed, and the data object is ignored.
		if (status != 1)
		{
			createOrderResultInfo.Status = ECreateOrderStatus.Failed;
			createOrderResultInfo.Info = "create order api returns status: " + status;
		}
		else
		{
			// On status 1 the QR code URL is data.weixin; getString throws JSONException if that
			// key is missing.
			createOrderResultInfo.QRCodeURL = jsonDataObj.getString("weixin");
			createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
			createOrderResultInfo.Info = resultStr;
		}

		return createOrderResultInfo;
	}
}
