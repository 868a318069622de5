package com.garreren.base.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Consumes Enter when actionId is IME_NULL. Any other action passes through by returning false.
 */
public class SwallowEnterOnEditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        //吞掉回车键事件
        if(actionId == EditorInfo.IME_NULL) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
        }

        return false;
    }
}
