/*
 * Pays an order string given to NewFragment. onCreate starts a worker thread that calls
 * PayTask.payV2, and payResultHandler carries the returned map back to the main looper.
 * onPayResult maps that map to a PayResultInfo, finishes the hosting activity, then passes the
 * result to GarrerenPayManager.FinishCurrentPay. The payment is started only on a fresh creation,
 * never when the fragment is restored from saved state.
 */
package com.garreren.sdk.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.model.EPayResultStatus;
import com.garreren.sdk.pay.model.PayResultInfo;
import com.garreren.sdk.pay.model.impl.PayMethodAli_MB;

import java.util.Map;

/**
 * 用支付宝SDK支付服务端签好的订单串, 结果返回后关闭界面并结束当前支付
 */
public class AliMBPayFragment extends BaseFragment {
    private static String tag = AliMBPayFragment.class.getSimpleName();

    /**
     * The key under which NewFragment stores the order string in the arguments bundle and onCreate
     * reads it back.
     */
    private static final String ARG_ORDER_STRING = "order_string";

    // payV2在后台线程返回, 结果通过消息SDK_PAY_FLAG回到UI线程
    private Handler payResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Messages with any other what are ignored; the unchecked cast holds because the
            // worker thread posts payV2's Map as obj.
            if (msg.what == PayMethodAli_MB.SDK_PAY_FLAG) {
                onPayResult((Map<String, String>) msg.obj);
            }
        }
    };

    /**
     * The order string travels in the arguments rather than a field, so the framework keeps it
     * when it recreates the fragment.
     */
    public static AliMBPayFragment NewFragment(String orderString) {
        AliMBPayFragment fragment = new AliMBPayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_STRING, orderString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 界面重建时不再重复支付
        if (savedInstanceState == null) {
            // The Activity is captured on the main thread, because the worker thread only sees
            // these final locals.
            final String orderString = getArguments().getString(ARG_ORDER_STRING);
            final Activity activity = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the payment flow returns, which is why it runs off the
                    // main thread.
                    Map<String, String> result = new PayTask(activity).payV2(orderString, true);
                    // obtainMessage fills in what and obj, which handleMessage checks and casts.
                    payResultHandler.sendMessage(payResultHandler.obtainMessage(PayMethodAli_MB.SDK_PAY_FLAG, result));
                }
            }).start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutID = getResources().getIdentifier("fragment_apowopay_ali_mb_pay", "layout", getActivity().getPackageName());
        return inflater.inflate(layoutID, container, false);
    }

    // resultStatus: 9000成功, 6001用户取消, 其它为失败
    private void onPayResult(Map<String, String> result) {
        // A map without resultStatus gives null, which matches neither constant below and so ends
        // up as Failed.
        String resultStatus = result.get("resultStatus");
        Log.i(tag, "alipay result: " + result);

        PayResultInfo payResultInfo = new PayResultInfo();
        if ("9000".equals(resultStatus)) {
            payResultInfo.Status = EPayResultStatus.Succeed;
        } else if ("6001".equals(resultStatus)) {
            payResultInfo.Status = EPayResultStatus.Cancelled;
        } else {
            payResultInfo.Status = EPayResultStatus.Failed;
        }
        // The memo entry becomes Info whatever the status, and it is null when the map has no
        // memo.
        payResultInfo.Info = result.get("memo");

        // The screen is finished before the result is delivered, so the caller's callback runs
        // with this activity already closing.
        finishActivity();
        GarrerenPayManager.FinishCurrentPay(payResultInfo);
    }
}
