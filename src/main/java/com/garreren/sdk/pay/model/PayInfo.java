/*
 * Mutable holder for one purchase: item name, description and price, the app order id, pay method,
 * user id, and the SFT card fields. Pay methods read it when they build create-order URLs, and the
 * Ali_MB and QQ reply parsers write the server's orderid back through setAppOrder. String fields
 * start as empty strings, except the three SFT strings, which start null along with payMethod.
 */
package com.garreren.sdk.pay.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PayInfo {

    private String propName = "";
    private String propDescription = "";
    private String propPrice = "";

    private String appOrder = "";  // 请求服务端创建订单用
    /**
     * Has no default; it stays null until setPayMethod is called.
     */
    private EPayMethod payMethod;
    private String userID = "";

    private List<SFTCard> sftCardInfoList = new ArrayList<SFTCard>();   // SFT支付的多张充值卡

    /**
     *  SFT支付相关
     */
    private String sftPaymentType;
    private String sftPaymentCode;
    private String sftPayChannel;

    public String getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(String appOrder) {
        this.appOrder = appOrder;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getPropDescription() {
        return propDescription;
    }

    public void setPropDescription(String propDescription) {
        this.propDescription = propDescription;
    }

    public String getPropPrice() {
        return propPrice;
    }

    public void setPropPrice(String propPrice) {
        this.propPrice = propPrice;
    }

    public EPayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(EPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove cards change this PayInfo.
     */
    public List<SFTCard> getSftCardInfoList() {
        return sftCardInfoList;
    }

    /**
     * Replaces the list reference, so later changes to the passed list show through here.
     */
    public void setSftCardInfoList(List<SFTCard> mSftCardInfoList) {
        sftCardInfoList = mSftCardInfoList;
    }

    /**
     * Linear scan by UUID equality; returns the first matching card, or null when none matches or
     * the list is empty.
     */
    public SFTCard getSFTCard(UUID id){
        SFTCard result = null;
        for (SFTCard sftCard:sftCardInfoList){
            if (sftCard.getId().equals(id)){
                result = sftCard;
                break;
            }
        }
        return result;
    }

    public String getSftPaymentType() {
        return sftPaymentType;
    }

    public void setSftPaymentType(String mSftPaymentType) {
        sftPaymentType = mSftPaymentType;
    }

    public String getSftPaymentCode() {
        return sftPaymentCode;
    }

    public void setSftPaymentCode(String mSftPaymentCode) {
        sftPaymentCode = mSftPaymentCode;
    }

    public String getSftPayChannel() {
        return sftPayChannel;
    }

    public void setSftPayChannel(String mSftPayChannel) {
        sftPayChannel = mSftPayChannel;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
