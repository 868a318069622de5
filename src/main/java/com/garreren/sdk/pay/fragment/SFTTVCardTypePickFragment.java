/*
 * Shows the card types from SFTCardTypeLab in a three-column grid and returns the tapped type as
 * the host activity's result. The tapped type's index in SFTCardTypeLab is sent as the text of the
 * result Intent's Uri, with RESULT_OK, and the activity then finishes. If the user leaves without
 * tapping, no result is set, so the caller keeps its earlier pick. The list is read once in
 * onCreate, and the adapter's count and rows come from it.
 */
package com.garreren.sdk.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.pay.model.SFTCardType;
import com.garreren.sdk.pay.model.SFTCardTypeLab;

import java.util.List;

public class SFTTVCardTypePickFragment extends BaseFragment {

    /**
     * Arguments key for the caller's current pick. It is read with getInt, so a missing entry
     * reads as 0, but getArguments() itself must be set before onCreate.
     */
    public static String ARG_PICKED_SFT_CARD_TYPE_INDEX = "picked_sft_card_type_index";

    private RecyclerView cardTypeRecyclerView;
    private List<SFTCardType> cardTypeList;
    private RecyclerView.Adapter cardTypeAdapter;

    private int pickedCardTypeIndex;

    public static SFTTVCardTypePickFragment newFragment() {
        return new SFTTVCardTypePickFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SFTCardTypeLab is asked for the list once. The adapter reads this same reference for its
        // count and rows.
        cardTypeList = SFTCardTypeLab.get(getActivity()).getCardTypeList();
        pickedCardTypeIndex = getArguments().getInt(ARG_PICKED_SFT_CARD_TYPE_INDEX);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutID = getResources().getIdentifier("fragment_apowopay_sft_tv_card_type_pick", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutID, container, false);

        cardTypeRecyclerView = (RecyclerView) view.findViewById(getResources().getIdentifier("card_type_recycler_view", "id", getActivity().getPackageName()));
        // Three columns per row. For example, seven types lay out as rows of 3, 3 and 1.
        cardTypeRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        cardTypeAdapter = new CardTypeAdapter();
        cardTypeRecyclerView.setAdapter(cardTypeAdapter);
        cardTypeAdapter.notifyDataSetChanged();
        return view;
    }

    private class CardTypeHolder extends RecyclerView.ViewHolder {
        private Button cardTypeButton;
        private SFTCardType cardType;

        public CardTypeHolder(View itemView) {
            super(itemView);

            cardTypeButton = (Button) itemView.findViewById(getResources().getIdentifier("card_type_button", "id", getActivity().getPackageName()));

            cardTypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    // The index is taken from SFTCardTypeLab.getCardTypeIndex for the bound type,
                    // not from the adapter position.
                    int cardTypeIndex = SFTCardTypeLab.get(getActivity()).getCardTypeIndex(cardType);
                    // Sent as decimal text. For example, index 4 becomes data "4", which
                    // SFTTVCardPayFragment turns back into 4 with Integer.parseInt.
                    resultIntent.setData(Uri.parse(String.valueOf(cardTypeIndex)));
                    // RESULT_OK is set only here. Leaving the screen another way keeps the default
                    // canceled result.
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            });
        }

        public void BindCardType(SFTCardType cardType) {
            // Keeps the bound type so the click handler can look up its index.
            this.cardType = cardType;
            cardTypeButton.setText(cardType.getName());
        }
    }

    private class CardTypeAdapter extends RecyclerView.Adapter<SFTTVCardTypePickFragment.CardTypeHolder> {

        private Button cardTypeButton;

        @Override
        public SFTTVCardTypePickFragment.CardTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(getResources().getIdentifier("item_apowopay_sft_tv_card_type", "layout", getActivity().getPackageName()), parent, false);
            return new SFTTVCardTypePickFragment.CardTypeHolder(view);
        }

        @Override
        public void onBindViewHolder(SFTTVCardTypePickFragment.CardTypeHolder holder, int position) {
            // A position past the end of the list returns without binding, so the holder keeps
            // whatever it showed before.
            if (position >= cardTypeList.size())
                return;
            SFTCardType cardType = cardTypeList.get(position);
            holder.BindCardType(cardType);
        }

        @Override
        public int getItemCount() {
            return cardTypeList.size();
        }
    }
}
