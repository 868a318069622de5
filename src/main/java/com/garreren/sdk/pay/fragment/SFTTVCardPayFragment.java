/*
 * Collects one or more SFTCards and a card type for the current pay, then creates an order and
 * polls its status. The outcome becomes a PayResultInfo that is passed to
 * GarrerenPayManager.FinishCurrentPay. The card list is the one held by the current PayInfo. The
 * detail screen edits and deletes entries in that same list, so onResume refreshes the adapter
 * when the user comes back. The card type is chosen in SFTTVCardTypePickActivity, which returns an
 * index into SFTCardTypeLab, and Pay is refused until an index is picked. Back ends the pay as
 * Cancelled without creating an order.
 */
package com.garreren.sdk.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.base.util.Util;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.activity.SFTTVCardDetailActivity;
import com.garreren.sdk.pay.activity.SFTTVCardTypePickActivity;
import com.garreren.sdk.pay.model.CreateOrderResultInfo;
import com.garreren.sdk.pay.model.ECreateOrderStatus;
import com.garreren.sdk.pay.model.EPayResultStatus;
import com.garreren.sdk.pay.model.EPollStatus;
import com.garreren.sdk.pay.model.ICreateOrderHandler;
import com.garreren.sdk.pay.model.IPollHandler;
import com.garreren.sdk.pay.model.PayInfo;
import com.garreren.sdk.pay.model.PayResultInfo;
import com.garreren.sdk.pay.model.PollResultInfo;
import com.garreren.sdk.pay.model.SFTCard;
import com.garreren.sdk.pay.model.SFTCardType;
import com.garreren.sdk.pay.model.SFTCardTypeLab;

import java.util.List;

public class SFTTVCardPayFragment extends BaseFragment {

    /**
     * Identifies the type picker's reply in onActivityResult.
     */
    private int REQUEST_CODE_PICK_CARD_TYPE = 0;
    private Button cardTypeButton;
    private RecyclerView cardRecyclerView;
    private CardAdapter cardAdapter;

    /**
     * -1 means no type is picked yet. The value is sent to the picker and checked by the Pay
     * button.
     */
    private int pickedCardTypeIndex = -1;
    private PayInfo payInfo;
    private List<SFTCard> cards;

    public static SFTTVCardPayFragment newFragment() {
        return new SFTTVCardPayFragment();
    }

    /**
     * Reads the current pay when the fragment is constructed, so GarrerenPayManager must already
     * hold a pay by then. An empty card list gets one blank card, so the first visit always shows
     * one row with the enter-card-info prompt.
     */
    public SFTTVCardPayFragment() {
        payInfo = GarrerenPayManager.getCurPayInfo();
        cards = payInfo.getSftCardInfoList();
        if (cards.size() == 0) {
            SFTCard card = new SFTCard();
            cards.add(card);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutID = getResources().getIdentifier("fragment_apowopay_sft_tv_card_pay", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutID, container, false);

        cardTypeButton = (Button) view.findViewById(getResources().getIdentifier("card_type_button", "id", getActivity().getPackageName()));
        cardRecyclerView = (RecyclerView) view.findViewById(getResources().getIdentifier("cards_recycler_view", "id", getActivity().getPackageName()));

        Button btnAddCard = (Button) view.findViewById(getResources().getIdentifier("btnAddCard", "id", getActivity().getPackageName()));
        Button btnPay = (Button) view.findViewById(getResources().getIdentifier("btnPay", "id", getActivity().getPackageName()));
        cardTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SFTTVCardTypePickActivity.newIntent(getActivity(), pickedCardTypeIndex);
                // Started from the fragment, so the picker's result returns to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_PICK_CARD_TYPE);
            }
        });

        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cardAdapter = new CardAdapter();
        cardRecyclerView.setAdapter(cardAdapter);

        btnAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a picked type there is no payment type, institute or channel to set, so
                // a toast is shown and nothing is sent.
                if (pickedCardTypeIndex < 0) {
                    Toast.makeText(getContext(), "请选择卡片类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The picked type supplies the three SFT payment fields on payInfo. They are set
                // before createOrder, which runs next.
                SFTCardType cardType = SFTCardTypeLab.get(getActivity()).getCardTypeAtIndex(pickedCardTypeIndex);
                payInfo.setSftPaymentType(cardType.getPayType());
                payInfo.setSftPaymentCode(cardType.getPayInstitute());
                payInfo.setSftPayChannel(cardType.getPayChannel());

                //创建订单
                GarrerenPayManager.createOrder(new ICreateOrderHandler() {
                    @Override
                    public void Callback(CreateOrderResultInfo createOrderResultInfo) {
                        // Any status other than Succeed ends the pay as FailedToCreateYouguOrder.
                        // The order result's Info text is carried over, and the activity is
                        // finished before the result is reported.
                        if (createOrderResultInfo.Status != ECreateOrderStatus.Succeed) {
                            /* 创建订单失败 */
                            //结束支付界面
                            getActivity().finish();
                            PayResultInfo payResultInfo = new PayResultInfo();
                            payResultInfo.Status = EPayResultStatus.FailedToCreateYouguOrder;
                            payResultInfo.Info = createOrderResultInfo.Info;
                            GarrerenPayManager.FinishCurrentPay(payResultInfo);
                        } else {
                            /* 创建订单成功,轮询查询支付状态 */
                            GarrerenPayManager.PollOrderStatus(getActivity(), new IPollHandler() {
                                @Override
                                public void PollCallback(PollResultInfo pollResultInfo) {
                                    //结束支付界面
                                    getActivity().finish();
                                    // Runs once the poll gives an answer. The screen is closed
                                    // first, then the poll status is mapped to a pay status.
                                    PayResultInfo payResultInfo = new PayResultInfo();
                                    // Succeed maps to Succeed, PaymentCancelled to Cancelled and
                                    // Failed to Failed. Any other poll status leaves Status at
                                    // PayResultInfo's default value.
                                    if (pollResultInfo.Status == EPollStatus.Succeed) {
                                        payResultInfo.Status = EPayResultStatus.Succeed;
                                    } else if (pollResultInfo.Status == EPollStatus.PaymentCancelled) {
                                        payResultInfo.Status = EPayResultStatus.Cancelled;
                                    } else if (pollResultInfo.Status == EPollStatus.Failed) {
                                        payResultInfo.Status = EPayResultStatus.Failed;
                                    }
                                    GarrerenPayManager.FinishCurrentPay(payResultInfo);
                                }
                            });
                        }
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards may have been edited or removed in SFTTVCardDetailActivity while this screen was
        // paused, so the whole list is redrawn.
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_CARD_TYPE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker sends the index as the Uri's text, which is parsed back here. For
                // example, data "2" becomes index 2. A result other than RESULT_OK keeps the
                // earlier pick and button label.
                pickedCardTypeIndex = Integer.parseInt(data.getData().toString());
                SFTCardType cardType = SFTCardTypeLab.get(getActivity()).getCardTypeAtIndex(pickedCardTypeIndex);
                cardTypeButton.setText(cardType.getName());
            }
        }
    }

    /**
     * Appends a blank card to the shared list and redraws every row. The new row shows the
     * enter-card-info prompt until it is edited.
     */
    private void addCard() {
        SFTCard card = new SFTCard();
        cards.add(card);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reports Cancelled at once and returns true so the key counts as handled. No
                // order has been created on this path.
                keyHandled = true;
                //结束支付界面
                getActivity().finish();
                PayResultInfo payResultInfo = new PayResultInfo();
                payResultInfo.Status = EPayResultStatus.Cancelled;
                GarrerenPayManager.FinishCurrentPay(payResultInfo);
                break;
            default:
                break;
        }
        return keyHandled;
    }

    /**
     * Reads the shared cards list directly, so the row count and items follow whatever is in the
     * list when it is asked.
     */
    private class CardAdapter extends RecyclerView.Adapter<SFTTVCardPayFragment.CardHolder> {
        @Override
        public SFTTVCardPayFragment.CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            int layoutID = getResources().getIdentifier("item_apowopay_sft_tv_card_info", "layout", getActivity().getPackageName());
            View view = layoutInflater.inflate(layoutID, parent, false);
            return new SFTTVCardPayFragment.CardHolder(view);
        }

        @Override
        public void onBindViewHolder(SFTTVCardPayFragment.CardHolder holder, int position) {
            holder.BindCardData(cards.get(position));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }

    /**
     * One holder is reused across rows. card holds the card last bound, and the click handler
     * reads it at click time.
     */
    private class CardHolder extends RecyclerView.ViewHolder {
        private Button cardInfoButton;
        private SFTCard card;

        public CardHolder(View itemView) {
            super(itemView);

            cardInfoButton = (Button) itemView.findViewById(getResources().getIdentifier("card_info_button", "id", getActivity().getPackageName()));
            cardInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card's id is passed. The detail screen finds the card again through
                    // getCurPayInfo().
                    Intent intent = SFTTVCardDetailActivity.NewIntent(getActivity(), card.getId());
                    startActivity(intent);
                }
            });
        }

        public void BindCardData(SFTCard card) {
            this.card = card;
            // A card with no number yet shows the prompt text. Otherwise the row shows the
            // card-number label followed by the number.
            if (Util.StringIsNullOrEmpty(card.getCardNum())) {
                cardInfoButton.setText("输入卡信息");
            } else {
                cardInfoButton.setText("卡号:" + card.getCardNum());
            }
        }
    }
}
