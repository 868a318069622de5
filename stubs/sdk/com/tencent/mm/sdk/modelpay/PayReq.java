// Stand-in for the WeChat app's pay API: the pay request that the SDK fills in and hands to
// IWXAPI.sendReq. Plain data, nothing is checked.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
