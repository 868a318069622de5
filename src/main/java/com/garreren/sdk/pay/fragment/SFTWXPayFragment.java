/*
 * Shows a pay URL given to NewFragment as a QR code and waits for the payment to end. onCreate
 * starts GarrerenPayManager.PollOrderStatus. Both the poll callback and the back key finish the
 * hosting activity and report through GarrerenPayManager.FinishCurrentPay. The poll path converts
 * its result with ComposePayResultFromPollResult, while the back key always reports Cancelled.
 * createQRCode turns the zxing bit matrix into a square bitmap, one matrix bit per pixel.
 */
package com.garreren.sdk.pay.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreren.base.fragment.BaseFragment;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.model.EPayResultStatus;
import com.garreren.sdk.pay.model.IPollHandler;
import com.garreren.sdk.pay.model.PayResultInfo;
import com.garreren.sdk.pay.model.PollResultInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 把微信支付地址显示为二维码, 轮询订单状态直到支付结束; 返回键取消支付
 */
public class SFTWXPayFragment extends BaseFragment {
    private static String tag = SFTWXPayFragment.class.getSimpleName();

    private static final String ARG_WX_PAY_URL = "wx_pay_url";

    /**
     * The side in pixels, used both as the encode size and the bitmap size, so every matrix bit
     * maps to exactly one pixel.
     */
    private static final int QRCodeSize = 400;

    public static SFTWXPayFragment NewFragment(String url) {
        SFTWXPayFragment fragment = new SFTWXPayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WX_PAY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike AliMBPayFragment, this runs on every onCreate, including when the fragment is
        // recreated from saved state.
        GarrerenPayManager.PollOrderStatus(getActivity(), new IPollHandler() {
            @Override
            public void PollCallback(PollResultInfo pollResultInfo) {
                finishActivity();
                GarrerenPayManager.FinishCurrentPay(GarrerenPayManager.ComposePayResultFromPollResult(pollResultInfo));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutID = getResources().getIdentifier("fragment_apowopay_sft_tv_wx_pay", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutID, container, false);

        ImageView ivQRCode = (ImageView) view.findViewById(getResources().getIdentifier("ivQRCode", "id", getActivity().getPackageName()));
        // If encoding fails, the error is only logged and the ImageView keeps whatever the layout
        // gave it, so the screen still opens.
        try {
            ivQRCode.setImageBitmap(createQRCode(getArguments().getString(ARG_WX_PAY_URL)));
        } catch (WriterException e) {
            Log.e(tag, "failed to create QR code: " + e);
        }

        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops GarrerenSDKActivity from passing Back on to the default activity
        // handling, so the cancel result is the only effect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.Status = EPayResultStatus.Cancelled;
            GarrerenPayManager.FinishCurrentPay(payResultInfo);
            return true;
        }

        // Other keys fall through to the activity's own onKeyDown.
        return false;
    }

    private static Bitmap createQRCode(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QRCodeSize, QRCodeSize);
        int[] pixels = new int[QRCodeSize * QRCodeSize];
        for (int y = 0; y < QRCodeSize; ++y) {
            for (int x = 0; x < QRCodeSize; ++x) {
                // Pixels are stored row by row, so bit (x=3, y=2) lands at 2*400+3 = 803; set bits
                // become black and clear bits white.
                pixels[y * QRCodeSize + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(QRCodeSize, QRCodeSize, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows in pixels are packed without padding.
        bitmap.setPixels(pixels, 0, QRCodeSize, 0, 0, QRCodeSize, QRCodeSize);
        return bitmap;
    }
}
