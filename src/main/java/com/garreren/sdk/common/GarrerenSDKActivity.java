/*
 * Sets up the SDK's screens. Each onCreate applies GarrerenSDKManager.ViewOrientation and inflates
 * a single-container layout found by name. The fragment a subclass builds in CreateFragment is
 * added to that container only when the container is still empty. Key presses reach the contained
 * BaseFragment before the activity, so a screen's key handling lives in its fragment.
 */
package com.garreren.sdk.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.GarrerenSDKManager;

/**
 * SDK所有界面的基类: 在fragmentContainer中显示CreateFragment返回的Fragment
 */
public abstract class GarrerenSDKActivity extends FragmentActivity {
    /**
     * setResult的结果码, 由启动该界面的Fragment比较
     */
    public static int ResultCode_Finished = 0;
    public static int ResultCode_Back = 1;
    public static int ResultCode_Close = 2;

    /**
     * 返回null时不添加Fragment
     */
    protected abstract BaseFragment CreateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(GarrerenSDKManager.ViewOrientation);

        // The layout is resolved by name at runtime, not through R, so the host package must
        // contain a layout with exactly this name.
        setContentView(getResources().getIdentifier("activity_apowobaselib_single_fragment", "layout", getPackageName()));

        // 重建时FragmentManager已恢复原来的Fragment, 不再添加
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(getContainerID()) == null) {
            BaseFragment fragment = CreateFragment();
            if (fragment != null) {
                fragmentManager.beginTransaction().add(getContainerID(), fragment).commit();
            }
        }
    }

    /**
     * 按键先交给Fragment处理, Fragment未消费时才由Activity处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerID());
        // instanceof is false for null, so with an empty container the key goes straight to the
        // default activity handling.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resolved by name on each call, and it must match the container id declared in the layout
     * inflated in onCreate.
     */
    private int getContainerID() {
        return getResources().getIdentifier("fragmentContainer", "id", getPackageName());
    }
}
