/*
 * Runs the SFT_TV_Card payment. Choosing this method opens SFTTVCardPayActivity instead of
 * creating an order right away. The create/shengpay request carries the app and channel fields,
 * the price, each card from PayInfo as a JSON array in cardInfo, and the payment type, code and
 * channel. An MD5 token over all values plus the key signs it. The reply is JSON, and success
 * needs status 1 and one of two accepted transStatus codes.
 */
package com.garreren.pay.model.impl;

import android.content.Intent;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.Util;
import com.garreren.pay.GarrerenPayManager;
import com.garreren.pay.activity.SFTTVCardPayActivity;
import com.garreren.pay.model.CreateOrderResultInfo;
import com.garreren.pay.model.ECreateOrderStatus;
import com.garreren.pay.model.IPayMethod;
import com.garreren.pay.model.PayInfo;
import com.garreren.pay.model.SFTCard;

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
        // Only the activity is started here; no order is created in this method.
        Intent intent = SFTTVCardPayActivity.NewIntent(GarrerenPayManager.getCurActivityContext());
        GarrerenPayManager.getCurActivityContext().startActivity(intent);
    }

    @Override
    public String ComposeCreateOrderRequest(PayInfo payInfo ) throws UnsupportedEncodingException
    {
        Map<String, String> urlParamsMap = new HashMap<String, String>();
        urlParamsMap.put("appid", GarrerenPayManager.AppIDStr);
        urlParamsMap.put("fromchannel", GarrerenPayManager.DistributeChannelName);
        urlParamsMap.put("paytype", "shengpay");
        urlParamsMap.put("channel", "card");
        // chargeAmonut and totalAmonut both receive the same price string.
        urlParamsMap.put("chargeAmonut", payInfo.getPropPrice());
        urlParamsMap.put("extdata", "");
        urlParamsMap.put("partnerOrderId", payInfo.getAppOrder());
        urlParamsMap.put("time", String.valueOf(GarrerenPayManager.GetServerTimeInSecond()));
        urlParamsMap.put("totalAmonut", payInfo.getPropPrice());

        List<SFTCard> sftCardList = payInfo.getSftCardInfoList();

        // Built by string concatenation. For cards A and B it gives
        // [{"card":"A",...},{"card":"B",...}], and an empty list gives [].
        String jsonAryStr = "[";
        for ( int i = 0; i < sftCardList.size(); i++ )
        {
            SFTCard card = sftCardList.get(i);
            // faceval comes from getWorthPriceString, so a card whose value was never set sends an
            // empty string and not 0.
            jsonAryStr = jsonAryStr + "{\"card\":" + "\"" + card.getCardNum() + "\",\"passwd\":\"" + card.getPassword() + "\",\"faceval\":\"" + card.getWorthPriceString() + "\"}";
            // A comma follows every element except the last, so three cards get two commas.
            if ( i != sftCardList.size() - 1 )
                jsonAryStr = jsonAryStr + ",";
        }
        jsonAryStr = jsonAryStr + "]";

        // cardInfo is an ordinary map entry, so the card data is part of both the URL and the
        // token source.
        urlParamsMap.put( "cardInfo", jsonAryStr );

        urlParamsMap.put( "paymentType", payInfo.getSftPaymentType() );
        urlParamsMap.put("paymentCode", payInfo.getSftPaymentCode() );
        urlParamsMap.put("paychannel", payInfo.getSftPayChannel() );

        String urlParamsStr = null;

        try
        {
            urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace();
            CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            createOrderResultInfo.Info = "UnsupportedEncodingException urlEncoding utf-8";

        }

        // Same signing as the Ali_TV method: all map values, ordered by the helper, followed by
        // the key.
        String md5SrcStr = CryptoUtil.UrlArgMapValuesToSortString(urlParamsMap) + GarrerenPayManager.key;
        String token = CryptoUtil.MD5(md5SrcStr);

        String urlStr = urlParamsStr + "&token=" + token;

        urlStr = GarrerenPayManager.GarrerenAPIURL + "create/shengpay?" + urlStr;

        return urlStr;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException
    {


        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();

        JSONObject jsonObj = Util.StringToJSONObj(resultStr);
        // getInt throws JSONException when status is missing; getJSONObject and getString do the
        // same when data or transStatus is missing.
        int status = jsonObj.getInt("status");

        // A non-1 status fails with only the status number in Info, while the transStatus failure
        // below includes the whole reply.
        if ( status != 1 )
        {
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            createOrderResultInfo.Info = "create order api returns status: " + status;
        }
        else
        {
            JSONObject jsonDataObj = jsonObj.getJSONObject("data");
            String transStatus = jsonDataObj.getString("transStatus");
            // Only these two literal codes are accepted. Any other value, for example "02", gives
            // Failed with the raw reply in Info.
            if ( transStatus.equals("01") || transStatus.equals("00") )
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
