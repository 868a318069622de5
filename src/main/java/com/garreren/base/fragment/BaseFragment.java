/*
 * Fragment base whose onKeyDown consumes no key by default and whose finishActivity ends the host
 * Activity only while AppContextUtil reports it valid.
 */
package com.garreren.base.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.garreren.base.util.AppContextUtil;

public class BaseFragment extends Fragment {
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void finishActivity() {
        boolean valid = AppContextUtil.IsActivityValid(getActivity());
        if (valid) {
            getActivity().finish();
        }
    }
}
