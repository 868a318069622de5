/*
 * Bank-card pay method whose hooks are empty: choosing it opens nothing, and both the create-order
 * request and the parsed result come back null.
 */
package com.garreren.sdk.pay.model.impl;

import com.garreren.sdk.pay.model.CreateOrderResultInfo;
import com.garreren.sdk.pay.model.IPayMethod;
import com.garreren.sdk.pay.model.PayInfo;

import java.io.UnsupportedEncodingException;

//银行卡支付
public class PayMethodSFT_TV_Bank implements IPayMethod
{
	@Override
	public void OnPayMethodDecided()
	{
	}

	@Override
	public String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException
	{
		return null;
	}

	@Override
	public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr)
	{
		return null;
	}
}
