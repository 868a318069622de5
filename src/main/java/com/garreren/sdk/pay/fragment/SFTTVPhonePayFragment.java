/*
 * A fragment with no arguments or state whose view is inflated from a layout resource named in
 * onCreateView, so nothing needs restoring on recreation.
 */
package com.garreren.sdk.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreren.base.fragment.BaseFragment;

/**
 * Shows the SFT TV phone card pay layout only, like SFTTVBankPayFragment.
 */
public class SFTTVPhonePayFragment extends BaseFragment {

    public static SFTTVPhonePayFragment newFragment() {
        return new SFTTVPhonePayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getIdentifier yields 0 for an unknown name, so the host package must ship the layout
        // under exactly this name.
        int layoutID = getResources().getIdentifier("fragment_apowopay_sft_phone_tv_pay", "layout", getActivity().getPackageName());
        return inflater.inflate(layoutID, container, false);
    }
}
