/*
 * Shows one web page in a WebView whose layout and view id are looked up by name in the host app's
 * package, so both must exist in that app's resources. The page is chosen once, in onCreateView,
 * from the fragment arguments: HTML content first, then a POST, then a plain GET. Links with the
 * http or https scheme stay in the WebView, and any other scheme is handed to the system. The page
 * can call back through the AndroidInterface object. GetParam1 reads a value set on the fragment,
 * and ReqCloseActivity runs the handler set on the fragment on the main thread.
 */
package com.garreren.base.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garreren.base.util.IActionHandler;
import com.garreren.base.util.Util;

import java.nio.charset.Charset;

/**
 * 显示网页: 有htmlContent时显示它, 否则isPost时把params POST到url, 否则打开url.
 * 页面通过JS接口AndroidInterface读取参数1(GetParam1)和请求关闭界面(ReqCloseActivity).
 */
public class WebPageFragment extends BaseFragment {
    private static String tag = WebPageFragment.class.getSimpleName();

    /**
     * Bundle keys shared by NewInstance, which writes them, and onCreateView, which reads them;
     * the two must stay in step.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_PARAMS = "params";
    private static final String ARG_IS_POST = "is_post";
    private static final String ARG_HTML_CONTENT = "html_content";

    private String androidInterfaceParam1 = "";
    private IActionHandler onReqCloseActivityHandler;

    /**
     * The values go into the argument Bundle rather than fields, so they survive when the system
     * recreates the fragment.
     */
    public static WebPageFragment NewInstance(String url, String params, boolean isPost, String htmlContent) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_PARAMS, params);
        args.putBoolean(ARG_IS_POST, isPost);
        args.putString(ARG_HTML_CONTENT, htmlContent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stored only in a field and not in the arguments, so it is lost if the fragment is recreated.
     * It is read each time the page calls GetParam1, so later changes are visible to the page.
     */
    public void SetAndroidInterfaceParam1(String param1) {
        androidInterfaceParam1 = param1;
    }

    /**
     * A null handler makes ReqCloseActivity do nothing.
     */
    public void SetOnReqCloseActivityHandler(IActionHandler handler) {
        onReqCloseActivityHandler = handler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutID = getResources().getIdentifier("fragment_apowobaselib_web_page", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutID, container, false);
        WebView webView = (WebView) view.findViewById(getResources().getIdentifier("webView", "id", getActivity().getPackageName()));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AndroidInterface(), "AndroidInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http/https在本页打开, 其它(weixin://, mqqapi://, alipays://)交给系统, 以打开支付应用
                Uri uri = Uri.parse(url);
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    // Returning false lets the WebView load http and https links itself.
                    return false;
                }

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.w(tag, "no app handles " + url);
                }
                return true;
            }
        });

        Bundle args = getArguments();
        String url = args.getString(ARG_URL);
        String params = args.getString(ARG_PARAMS);
        String htmlContent = args.getString(ARG_HTML_CONTENT);
        if (!Util.StringIsNullOrEmpty(htmlContent)) {
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        } else if (args.getBoolean(ARG_IS_POST)) {
            // params must already be a form-encoded body such as "a=1&b=2". It is sent as its
            // UTF-8 bytes, and a null value sends an empty body.
            webView.postUrl(url, (params == null ? "" : params).getBytes(Charset.forName("UTF-8")));
        } else {
            webView.loadUrl(url);
        }

        return view;
    }

    /**
     * 页面通过window.AndroidInterface调用, 运行在WebView的JS线程
     */
    public class AndroidInterface {
        @JavascriptInterface
        public String GetParam1() {
            // Returns "" until SetAndroidInterfaceParam1 is called.
            return androidInterfaceParam1;
        }

        @JavascriptInterface
        public void ReqCloseActivity() {
            // The handler is read into a local once, so the posted runnable calls the handler that
            // was set at request time even if the field changes before the runnable runs.
            final IActionHandler handler = onReqCloseActivityHandler;
            if (handler != null) {
                // JavaScript bridge methods run on a WebView background thread, so the handler is
                // posted to the main looper before it touches the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.Callback();
                    }
                });
            }
        }
    }
}
