/*
 * A mutable holder of five strings describing one card type. Each field is null until its setter
 * is called, and each setter assigns its value as given with no checks.
 */
package com.garreren.sdk.pay.model;

// SFT充值卡类型, 由SFTCardTypeLab从res/raw/apowopay_sft_card_type.json读取
public class SFTCardType {

    private String name;          // 名称
    private String note;          // 说明
    private String payChannel;    // 支付渠道
    private String payType;       // 支付类型
    private String payInstitute;  // 支付机构

    public String getName() {
        return name;
    }

    /**
     * The m-prefixed names are only parameter names; null and empty strings are stored unchanged.
     */
    public void setName(String mName) {
        name = mName;
    }

    public void setNote(String mNote) {
        note = mNote;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String mPayChannel) {
        payChannel = mPayChannel;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String mPayType) {
        payType = mPayType;
    }

    public String getPayInstitute() {
        return payInstitute;
    }

    public void setPayInstitute(String mPayInstitute) {
        payInstitute = mPayInstitute;
    }
}
