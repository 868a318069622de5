/*
 * Prepaid-card pay method. Choosing it opens SFTTVCardPayActivity. ComposeCreateOrderRequest turns
 * the current PayInfo, including its card list and the payment type, code and channel stored on
 * it, into a create/shengpay URL signed with an MD5 token. ComposeCreateOrderResult maps the
 * reply's status and data.transStatus to Succeed or Failed.
 */
package com.garreren.sdk.pay.model.impl;

import android.content.Intent;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.activity.SFTTVCardPayActivity;
import com.garreren.sdk.pay.model.CreateOrderResultInfo;
import com.garreren.sdk.pay.model.ECreateOrderStatus;
import com.garreren.sdk.pay.model.IPayMethod;
import com.garreren.sdk.pay.model.PayInfo;
import com.garreren.sdk.pay.model.SFTCard;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodSFT_TV_Card implements IPayMethod
{
	private String tag = PayMethodSFT_TV_Card.class.getSimpleName();

	@Override
	public void OnPayMethodDecided()
	{
		// No createOrder call is made here, unlike PayMethodSFT_TV_WX and PayMethodWX_MB; this
		// method only opens the activity.
		Intent intent = SFTTVCardPayActivity.NewIntent(GarrerenSDKManager.GetCurAppActivityContext());
		GarrerenSDKManager.GetCurAppActivityContext().startActivity(intent);
	}

	@Override
	public String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException
	{
		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("appid", GarrerenSDKManager.AppID);
		urlParamsMap.put("fromchannel", GarrerenSDKManager.DistributeChannelName);
		urlParamsMap.put("paytype", "shengpay");
		urlParamsMap.put("channel", "card");
		// chargeAmonut and totalAmonut both carry the prop price, and their spellings are part of
		// the signed request, so renaming a key changes both the URL and the token.
		urlParamsMap.put("chargeAmonut", payInfo.getPropPrice());
		urlParamsMap.put("extdata", "");
		urlParamsMap.put("partnerOrderId", payInfo.getAppOrder());
		urlParamsMap.put("time", String.valueOf(GarrerenSDKManager.GetSvrTimeInSecond()));
		urlParamsMap.put("totalAmonut", payInfo.getPropPrice());

		List<SFTCard> sftCardList = payInfo.getSftCardInfoList();

		// 卡信息拼成 JSON 数组字符串
		String jsonAryStr = "[";
		// Builds one JSON object per card with card, passwd and faceval keys, adding a comma after
		// every entry but the last: two cards give [{...},{...}], and an empty list gives [].
		for (int i = 0; i < sftCardList.size(); ++i)
		{
			SFTCard card = sftCardList.get(i);
			jsonAryStr += "{" + "\"card\":" + "\"" + card.getCardNum() + "\"" + "," + "\"passwd\":" + "\"" + card.getPassword() + "\"" + "," + "\"faceval\":" + "\"" + card.getWorthPriceString() + "\"" + "}";

			if (i != sftCardList.size() - 1)
			{
				jsonAryStr += ",";
			}
		}
		jsonAryStr += "]";

		urlParamsMap.put("cardInfo", jsonAryStr);

		// These three values come from PayInfo here, while the WX variant fixes them as constants.
		urlParamsMap.put("paymentType", payInfo.getSftPaymentType());
		urlParamsMap.put("paymentCode", payInfo.getSftPaymentCode());
		urlParamsMap.put("paychannel", payInfo.getSftPayChannel());

		String urlParamsStr = null;
		try
		{
			urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
			createOrderResultInfo.Status = ECreateOrderStatus.Failed;
			createOrderResultInfo.Info = "UnsupportedEncodingException urlEncoding utf-8";
		}

		// 对参数值进行MD5运算得到签名字符串
		String md5SrcStr = CryptoUtil.UrlArgMapValuesToSortString(urlParamsMap) + GarrerenSDKManager.AppKey;
		// The MD5 input is the values string from UrlArgMapValuesToSortString followed by AppKey,
		// so every value in the map, cardInfo included, is covered by the token; a parameter added
		// after this point would go unsigned.
		String token = CryptoUtil.MD5(md5SrcStr);
		String signedUrlParamsStr = urlParamsStr + "&token=" + token;

		return GarrerenPayManager.ServiceURL.Get() + "create/shengpay?" + signedUrlParamsStr;
	}

	@Override
	public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException
	{
		CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();

		// A reply without status makes getInt throw JSONException, which reaches the caller
		// instead of becoming a Failed result.
		JSONObject jsonObj = Util.StringToJSONObj(resultStr);

		int status = jsonObj.getInt("status");
		if (status != 1)
		{
			createOrderResultInfo.Status = ECreateOrderStatus.Failed;
			createOrderResultInfo.Info = "create order api returns status: " + status;
		}
		else
		{
			// "data" is read only on status 1, so a failure reply without it is still a Failed result.
			JSONObject jsonDataObj = jsonObj.getJSONObject("data");
			String transStatus = jsonDataObj.getString("transStatus");
			// Only transStatus 00 or 01 counts as success: status 1 with transStatus 02 ends as
			// Failed with the whole reply in Info, while any status other than 1 fails before data
			// is read.
			if (transStatus.equals("01") || transStatus.equals("00"))
			{
				createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
				createOrderResultInfo.Info = resultStr;
			}
			else
			{
				createOrderResultInfo.Status = ECreateOrderStatus.Failed;
				createOrderResultInfo.Info = "sft create order failed: " + resultStr;
			}
		}

		return createOrderResultInfo;
	}
}
