/*
 * Mutable description of one pending purchase. It holds the user, the app order id, the item's
 * name, description and price, and the chosen EPayMethod, plus the fields that the SFT_TV_Card
 * method sends. Pay method classes read it when composing create-order requests, and the Ali_MB
 * parser overwrites the app order with the order id the server returns. The card list starts
 * empty, and cards in it are looked up by their random UUID.
 */
package com.garreren.pay.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PayInfo
{
    private String userID;
    private String appOrder;
    private String propName;
    private String propDescription;
    /**
     * Kept as a string and copied as-is into request parameters and token sources, so no numeric
     * formatting happens here.
     */
    private String propPrice;
    private EPayMethod payMethod;

    /**
     * Starts empty, so a card request composed with no cards added sends an empty JSON array.
     */
    private List<SFTCard> sftCardInfoList = new ArrayList<SFTCard>();
    /**
     * The card pay method sends this and the next two fields unchanged, as paymentType,
     * paymentCode and paychannel.
     */
    private String sftPaymentType;
    private String sftPaymentCode;
    private String sftPayChannel;

    public String getAppOrder()
    {
        return appOrder;
    }

    /**
     * Set by the caller. The Ali_MB result parser later replaces it whenever the reply carries
     * data.orderid.
     */
    public void setAppOrder(String appOrder)
    {
        this.appOrder = appOrder;
    }

    public String getPropName()
    {
        return propName;
    }

    public void setPropName(String propName)
    {
        this.propName = propName;
    }

    public String getPropDescription()
    {
        return propDescription;
    }

    public void setPropDescription(String propDescription)
    {
        this.propDescription = propDescription;
    }

    public String getPropPrice()
    {
        return propPrice;
    }

    public void setPropPrice(String propPrice)
    {
        this.propPrice = propPrice;
    }

    public EPayMethod getPayMethod()
    {
        return payMethod;
    }

    public void setPayMethod(EPayMethod payMethod)
    {
        this.payMethod = payMethod;
    }

    public List<SFTCard> getSftCardInfoList()
    {
        return sftCardInfoList;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up here.
     */
    public void setSftCardInfoList(List<SFTCard> sftCardInfoList)
    {
        this.sftCardInfoList = sftCardInfoList;
    }

    /**
     * Linear search that returns the first card whose UUID equals id, or null when none matches;
     * an empty list returns null at once. getId never returns null, because SFTCard assigns a
     * random UUID at construction and has no setter.
     */
    public SFTCard getSFTCard(UUID id)
    {
        SFTCard card = null;
        for ( SFTCard tmpCard : sftCardInfoList )
        {
            if ( tmpCard.getId().equals(id) )
            {
                card = tmpCard;
                break;
            }
        }
        return card;
    }

    public String getSftPaymentType()
    {
        return sftPaymentType;
    }

    public void setSftPaymentType(String sftPaymentType)
    {
        this.sftPaymentType = sftPaymentType;
    }

    public String getSftPaymentCode()
    {
        return sftPaymentCode;
    }

    public void setSftPaymentCode(String sftPaymentCode)
    {
        this.sftPaymentCode = sftPaymentCode;
    }

    public String getSftPayChannel()
    {
        return sftPayChannel;
    }

    public void setSftPayChannel(String sftPayChannel)
    {
        this.sftPayChannel = sftPayChannel;
    }

    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }
}
