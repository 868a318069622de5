/*
 * In-memory list of SFTCard entries, shared through the single instance that get creates lazily.
 * Cards are added to it, found by their UUID and removed by their UUID; nothing is persisted.
 */
package com.garreren.pay.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SFTCardLab
{
    private static SFTCardLab sftCardLab;
    private List<SFTCard> cards;

    /**
     * The Context argument is not used. The first call creates the instance, and every later call
     * returns that same instance.
     */
    public static SFTCardLab get(Context context)
    {
        if ( sftCardLab == null )
        {
            sftCardLab = new SFTCardLab();
        }
        return sftCardLab;
    }

    public SFTCardLab()
    {
        cards = new ArrayList<SFTCard>();
    }

    public List<SFTCard> getCards()
    {
        return cards;
    }

    public SFTCard getCard(UUID id)
    {
        for (SFTCard card : cards )
        {
            if ( card.getId().equals(id) )
                return card;
        }
        return null;
    }

    public void addCard(SFTCard card)
    {
        cards.add(card);
    }

    /**
     * Removes only the first card with that id and returns at once, so the loop never continues
     * over the changed list.
     */
    public void deleteCard(UUID id)
    {
        for (SFTCard card : cards)
        {
            if ( card.getId().equals(id) )
            {
                cards.remove(card);
                return;
            }
        }
    }
}
