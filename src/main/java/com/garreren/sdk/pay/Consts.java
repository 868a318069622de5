/*
 * Shared keys and a request code for the payment flow: pay-type tags, intent extra names, and the
 * request code the pay manager uses when it opens the channel-pick screen.
 */
package com.garreren.sdk.pay;

public class Consts {

	public static String PayType_aliPay = "alipay";
	public static String PayType_sft_wxPay = "wxpay";
	public static String PayType_sft_cardPay = "cardpay";
	public static String PayType_sft_bankPay = "bankpay";
	
	/**
	 * Pay passes this to startActivityForResult, and OnContextActivtiyActivityResult compares
	 * against it, so a back press on the pick screen is recognized and cancels the payment.
	 */
	public static int ActivityRequestCode_PayChannelPick = 10101;

	public static String ExtraName_appOrderIDStr = "appOrderIDStr";
	public static String ExtraName_title = "title";
	public static String ExtraName_content = "content";
	public static String ExtraName_priceStr = "priceStr";
	
	public static String ExtraName_htmlContent = "htmlContent";
	
	public static String ExtraName_isPost = "isPost";
	public static String ExtraName_paramsStr = "paramsStr";
	public static String ExtraName_urlStr = "urlStr";
	
}
