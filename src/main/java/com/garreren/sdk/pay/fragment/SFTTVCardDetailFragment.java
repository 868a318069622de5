/*
 * Edits or removes one SFTCard of the current pay, found by a UUID passed in the fragment
 * arguments. The three text fields start from the card's values. Confirm writes all three back
 * through the card's setters, but only when none is empty, and then finishes the activity. Delete
 * removes the card from the current pay's card list and finishes the activity. Both actions end
 * the host activity, so the screen that opened it decides how to show the changed list.
 */
package com.garreren.sdk.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.base.util.Util;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.model.SFTCard;

import java.util.UUID;

public class SFTTVCardDetailFragment extends BaseFragment {
    /**
     * Key for the card's UUID in the arguments bundle. The value must be a Serializable UUID.
     */
    public static String ARG_CARD_ID = "card_id";

    /**
     * No arguments are set here, so the caller must call setArguments with ARG_CARD_ID before the
     * view is created. Otherwise getArguments() returns null in onCreateView.
     */
    public static SFTTVCardDetailFragment newFragment() {
        return new SFTTVCardDetailFragment();
    }

    private EditText cardNumEditText;
    private EditText worthPriceEditText;
    private EditText passwordEditText;
    private Button confirmButton;
    private Button deleteButton;
    private SFTCard card;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getResources().getIdentifier("fragment_apowopay_sft_tv_card_detail", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutId, container, false);

        cardNumEditText = (EditText) view.findViewById(getResources().getIdentifier("card_num_edit_text", "id", getActivity().getPackageName()));
        worthPriceEditText = (EditText) view.findViewById(getResources().getIdentifier("worth_price_edit_text", "id", getActivity().getPackageName()));
        passwordEditText = (EditText) view.findViewById(getResources().getIdentifier("password_edit_text", "id", getActivity().getPackageName()));
        confirmButton = (Button) view.findViewById(getResources().getIdentifier("confirm_button", "id", getActivity().getPackageName()));
        deleteButton = (Button) view.findViewById(getResources().getIdentifier("delete_button", "id", getActivity().getPackageName()));

        // The id is read back with getSerializable and cast to UUID.
        UUID cardId = (UUID) getArguments().getSerializable(ARG_CARD_ID);
        // The card must exist in the current pay. Otherwise the field setup below fails on a null
        // card.
        card = GarrerenPayManager.getCurPayInfo().getSFTCard(cardId);

        cardNumEditText.setText(card.getCardNum());
        // The worth price is shown through getWorthPriceString and read back through
        // setWorthPriceFromString, so SFTCard owns the conversion in both directions.
        worthPriceEditText.setText(card.getWorthPriceString());
        passwordEditText.setText(card.getPassword());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newCardNum = cardNumEditText.getText().toString();
                String newWorthPriceString = worthPriceEditText.getText().toString();
                String newPassword = passwordEditText.getText().toString();

                // All three fields are required. If any is empty, a toast is shown, the card is
                // left untouched and the screen stays open, so the card is never updated in part.
                if (Util.StringIsNullOrEmpty(newCardNum) ||
                        Util.StringIsNullOrEmpty(newWorthPriceString) ||
                        Util.StringIsNullOrEmpty(newPassword)) {
                    Toast.makeText(getActivity(), "卡片信息不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    card.setCardNum(newCardNum);
                    card.setWorthPriceFromString(newWorthPriceString);
                    card.setPassword(newPassword);
                    getActivity().finish();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) drops the first entry equal to this card. No confirmation is
                // asked before removing it.
                GarrerenPayManager.getCurPayInfo().getSftCardInfoList().remove(card);
                getActivity().finish();
            }
        });

        return view;
    }
}
