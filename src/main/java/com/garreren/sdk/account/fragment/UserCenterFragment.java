/*
 * Shows the phone bound to the current account, with a button to bind one. onCreateView inflates
 * the layout by name and makes the button open BindPhoneActivity. onResume runs each time the
 * fragment comes back to the foreground and reads GarrerenAccountManager's current account to set
 * the label and the button. So a binding made in that activity shows on return. Guests see the
 * placeholder "尚未绑定" (not yet bound) and the button; other accounts see their account string and
 * no button.
 */
package com.garreren.sdk.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.account.GarrerenAccountManager;
import com.garreren.sdk.account.activity.BindPhoneActivity;

public class UserCenterFragment extends BaseFragment {

    private Button btnBindPhone;
    private TextView lbPhone;

    public static BaseFragment NewFragment() {
        UserCenterFragment fragment = new UserCenterFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int id = getResources().getIdentifier("fragment_apowoaccount_user_center", "layout", getContext().getPackageName());
        View view = inflater.inflate(id , container, false);

        lbPhone = (TextView) view.findViewById(getResources().getIdentifier("tvPhone", "id", getContext().getPackageName()));
        btnBindPhone = (Button) view.findViewById(getResources().getIdentifier("btnBindPhone", "id", getContext().getPackageName()));

        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the hosting activity, so returning from it resumes this fragment
                // and refreshes the display.
                Intent intent = BindPhoneActivity.NewIntent(getActivity());
                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fields are null only if their id lookup found no view; the checks skip that view
        // instead of failing.
        if (lbPhone != null) {
            if (GarrerenAccountManager.GetCurAccountInfo().IsGuest) {
                lbPhone.setText("尚未绑定");
            } else {
                lbPhone.setText(GarrerenAccountManager.GetCurAccountInfo().Account);
            }
        }

        if (btnBindPhone != null) {
            if (GarrerenAccountManager.GetCurAccountInfo().IsGuest) {
                btnBindPhone.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
                btnBindPhone.setVisibility(View.GONE);
            }
        }
    }
}
