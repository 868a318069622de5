/*
 * Shows a static layout, found by name in the host package, with no listeners, arguments or state
 * of its own.
 */
package com.garreren.sdk.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreren.base.fragment.BaseFragment;

public class SFTTVBankPayFragment extends BaseFragment {

    /**
     * No arguments are set because the view needs none.
     */
    public static SFTTVBankPayFragment NewFragment() {
        SFTTVBankPayFragment sftTVBankPayFragment = new SFTTVBankPayFragment();
        return sftTVBankPayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getIdentifier resolves the layout name against the host app's package at runtime.
        int layoutID = getResources().getIdentifier("fragment_apowopay_sft_tv_bank_pay", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutID, container, false);
        return view;
    }
}
