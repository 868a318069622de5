/*
 * One card entry with number, password and face value. It is identified by a random UUID made in
 * the constructor and never changed, and PayInfo and SFTCardLab look cards up by that UUID.
 */
package com.garreren.sdk.pay.model;

import com.garreren.base.util.Util;

import java.util.UUID;

public class SFTCard {

    private UUID id;
    private String cardNum;       // 卡号
    private String password;      // 密码
    private int worthPrice;       // 面值

    public SFTCard(){
        id = UUID.randomUUID();
    }

    public UUID getId() {
        return id;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String mCardNum) {
        cardNum = mCardNum;
    }

    public int getWorthPrice() {
        return worthPrice;
    }

    public void setWorthPrice(int mWorthPrice) {
        worthPrice = mWorthPrice;
    }


    // 面值为0时返回空字符串
    public String getWorthPriceString() {
        return worthPrice == 0 ? "" : String.valueOf(worthPrice);
    }



    /**
     * Inverse of getWorthPriceString: null or empty gives 0, "30" gives 30, and non-numeric text
     * such as "3a" makes Integer.valueOf throw NumberFormatException.
     */
    public void setWorthPriceFromString(String priceStr) {
        if (Util.StringIsNullOrEmpty(priceStr))
            worthPrice = 0;
        else
            worthPrice = Integer.valueOf(priceStr);
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String mPassword) {
        password = mPassword;
    }

}
