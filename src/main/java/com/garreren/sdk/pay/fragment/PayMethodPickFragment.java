/*
 * Builds the payment-method chooser. It inflates a layout found by name in the host app's package,
 * gives each of six buttons an EPayMethod tag, and sends the clicked button's tag to
 * GarrerenPayManager.setPayMethod after asking the host activity to finish. Three of the buttons
 * are hidden, but they still carry a tag and the shared listener. The header shows the current
 * pay's product name and price. The Back key takes a separate path that finishes with
 * ResultCode_Back.
 */
package com.garreren.sdk.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.model.EPayMethod;

/**
 * Lets the player pick a payment method for the current pay. The product name, the price and the
 * chosen method all go through GarrerenPayManager.
 */
public class PayMethodPickFragment extends BaseFragment {

    /**
     * Builds the fragment with no arguments bundle, because everything it shows comes from
     * GarrerenPayManager.
     */
    public static PayMethodPickFragment NewFragment() {
        PayMethodPickFragment payMethodPickFragment = new PayMethodPickFragment();
        return payMethodPickFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resources are looked up by name at runtime with getIdentifier against the host package,
        // so the layout and every id below must exist under exactly these names in the app that
        // hosts the SDK.
        int layoutID = getResources().getIdentifier("fragment_apowopay_pay_method_pick", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutID, container, false);

        Button btnAliMBPay = (Button) view.findViewById(getResources().getIdentifier("btnAliMBPay", "id", getActivity().getPackageName()));
        Button btnSZF_WX_MOB_Pay = (Button) view.findViewById(getResources().getIdentifier("btnSZF_WX_MOB_Pay", "id", getActivity().getPackageName()));
        Button btnQQPay = (Button) view.findViewById(getResources().getIdentifier("btnQQPay", "id", getActivity().getPackageName()));
        Button btnAliTVPay = (Button) view.findViewById(getResources().getIdentifier("btnAliTVPay", "id", getActivity().getPackageName()));
        Button btnSFTTVWXPay = (Button) view.findViewById(getResources().getIdentifier("btnSFTTVWXPay", "id", getActivity().getPackageName()));
        Button btnSFTTVCardPay = (Button) view.findViewById(getResources().getIdentifier("btnSFTTVCardPay", "id", getActivity().getPackageName()));
        // GONE hides these buttons and removes them from the layout. Their tags and listener are
        // still set below, so making one visible again is enough to enable its method.
        btnAliTVPay.setVisibility(View.GONE);
        btnSFTTVWXPay.setVisibility(View.GONE);
        btnSFTTVCardPay.setVisibility(View.GONE);

        // Storing the method in the view tag lets one listener serve every button. The listener
        // casts the tag back to EPayMethod, so a tag must be set for each button that gets the
        // listener.
        btnAliMBPay.setTag(EPayMethod.Ali_MB);
        btnSZF_WX_MOB_Pay.setTag(EPayMethod.SZF_MB_WX);
        btnQQPay.setTag(EPayMethod.QQ);
        btnAliTVPay.setTag(EPayMethod.Ali_TV);
        btnSFTTVWXPay.setTag(EPayMethod.SFT_TV_WX);
        btnSFTTVCardPay.setTag(EPayMethod.SFT_TV_Card);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束支付方式选取界面
                getActivity().finish();
                // finish() only asks the activity to close and does not return early, so
                // setPayMethod still runs afterwards. No result code is set on this path, unlike
                // onBack.
                GarrerenPayManager.setPayMethod((EPayMethod) v.getTag());
            }
        };
        btnAliMBPay.setOnClickListener(onClickListener);
        btnSZF_WX_MOB_Pay.setOnClickListener(onClickListener);
        btnQQPay.setOnClickListener(onClickListener);
        btnAliTVPay.setOnClickListener(onClickListener);
        btnSFTTVWXPay.setOnClickListener(onClickListener);
        btnSFTTVCardPay.setOnClickListener(onClickListener);

        TextView lbPropName = (TextView) view.findViewById(getResources().getIdentifier("lbPropName", "id", getActivity().getPackageName()));
        TextView lbPrice = (TextView) view.findViewById(getResources().getIdentifier("lbPrice", "id", getActivity().getPackageName()));
        // getCurPayInfo() must return a pay when the view is built. Otherwise these calls fail
        // before the view is returned.
        lbPropName.setText(GarrerenPayManager.getCurPayInfo().getPropName());
        // The price is joined with the currency suffix by string concatenation. For example, a
        // price of 6 shows as "6元".
        lbPrice.setText(GarrerenPayManager.getCurPayInfo().getPropPrice()+"元");
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for Back, which is consumed here. Every other key returns false and is
        // left unhandled.
        boolean keyHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                keyHandled = true;
                onBack();
                break;
            default:
                break;
        }
        return keyHandled;
    }

    /**
     * Unlike the card pay screen, Back here returns ResultCode_Back to the caller, and
     * GarrerenPayManager.OnContextActivtiyActivityResult ends the pay as Cancelled.
     */
    private void onBack() {
        getActivity().setResult(GarrerenSDKActivity.ResultCode_Back);
        getActivity().finish();
    }
}
