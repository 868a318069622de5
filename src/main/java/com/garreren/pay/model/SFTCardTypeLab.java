/*
 * Loads card types once, from a JSON array in the raw resource named apowopay_sft_card_type, and
 * serves them by position or by identity. get builds the single instance on the first call with
 * the given Context, and later calls ignore their Context. Each array element must carry name,
 * note, payChannel, payType and payInstitute strings.
 */
package com.garreren.pay.model;

import android.content.Context;

import com.garreren.base.util.Util;
import com.garreren.sdk.pay.model.SFTCardType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFTCardTypeLab
{
    private static SFTCardTypeLab sftCardTypeLab;

    public static SFTCardTypeLab get(Context context)
    {
        if ( sftCardTypeLab == null )
            sftCardTypeLab = new SFTCardTypeLab(context);
        return sftCardTypeLab;
    }

    private List<SFTCardType> cardTypeList;

    /**
     * Errors are printed and not rethrown. If parsing stops at some element, the entries before it
     * stay in the list.
     */
    private SFTCardTypeLab(Context context)
    {
        try
        {
            String cardTypeJsonStr = Util.LoadJsonStringFromRawRes(context, context.getResources().getIdentifier("apowopay_sft_card_type", "raw", context.getPackageName()));

            cardTypeList = new ArrayList<SFTCardType>();

            JSONArray cardTypeListJsonAry = Util.StringToJSONAry(cardTypeJsonStr);
            for (int i = 0; i < cardTypeListJsonAry.length(); i++)
            {
                JSONObject cardTypeJsonObj = cardTypeListJsonAry.getJSONObject(i);
                SFTCardType sftCardType = new SFTCardType();
                // getString throws JSONException when a key is missing, which ends the loop at
                // this element.
                sftCardType.setName(cardTypeJsonObj.getString("name"));
                sftCardType.setNote(cardTypeJsonObj.getString("note"));

                sftCardType.setPayChannel(cardTypeJsonObj.getString("payChannel"));
                sftCardType.setPayType(cardTypeJsonObj.getString("payType"));
                sftCardType.setPayInstitute(cardTypeJsonObj.getString("payInstitute"));

                cardTypeList.add(sftCardType);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public List<SFTCardType> getCardTypeList()
    {
        return cardTypeList;
    }

    /**
     * Only the upper bound is checked, so an index equal to the size or beyond it returns null
     * (for example 5 with 5 types). A negative index reaches List.get, which throws.
     */
    public SFTCardType getCardTypeAtIndex(int index)
    {
        return (index < cardTypeList.size()) ? cardTypeList.get(index) : null;
    }

    public int getCardTypeCount()
    {
        return cardTypeList.size();
    }

    /**
     * Matches by reference and not by equals, so only the exact objects from this list are found.
     * Anything else, including null, returns -1.
     */
    public int getCardTypeIndex(SFTCardType cardType)
    {
        int index = -1;
        for ( int i = 0; i < cardTypeList.size(); i++ )
        {
            SFTCardType ct = cardTypeList.get(i);
            if (cardType == ct) {
                index = i;
                break;
            }
        }
        return index;
    }
}
