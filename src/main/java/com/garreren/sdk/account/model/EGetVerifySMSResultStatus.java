package com.garreren.sdk.account.model;

public enum EGetVerifySMSResultStatus {
    Succeed(0),            //成功
    SMSServiceError(1),  //短信服务出错
    PhoneNumEmpty(2),   //号码为空
    PhoneNumFormatError(3), //号码有误
    PhoneInBlackList(4),    //号码在黑名单
    AreaNotSupported(5),    //地区不支持短信接口
    ReachMinuteLimit(6),    //同一手机号段 1 分钟内的总请求次数已达上限
    PhoneNumReachDayLimit(7),   //请求的手机号码已达每日请求短信上限
    PhoneReachDayLimit(8),      //同一手机号已达每日请求短信上限
    PhoneNumReachDayLimitInApp(9), //同一手机号于同一应用已达每日请求短信上限
    ReachFrequencyLimit(10),    //请求验证码发送过于频繁
    ReachSMSNumLimit(11),       //请求的验证码已达次数上限
    ReachPackageLimit(12),      //已达 Appkey 对应的短信套包单出的限制
    InternalError(100); //程序内部错误

    private final int id;

    private EGetVerifySMSResultStatus(int id) {
        this.id = id;
    }

    /**
     * Returns the declared code, not ordinal(): InternalError has ordinal 13 but value 100. Codes
     * 0 to 12 run without gaps.
     */
    public int getValue() {
        return id;
    }
}
