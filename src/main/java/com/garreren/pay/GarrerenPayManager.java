/*
 * Drives one payment at a time through static state. Initialize must run first: it stores the
 * activity, app ID, key and channel name, starts an asynchronous server-clock sync and creates the
 * WeChat API. Pay stores the PayInfo and handler and opens the method picker, setPayMethod chooses
 * the IPayMethod implementation, and createOrder uses it to build the order request and parse the
 * reply. PollOrderStatus then queries the order every three seconds through checkOrder, whose
 * requests are signed with an MD5 token over server-corrected time. FinishCurrentPay stops polling
 * and hands the result to the pay handler on the UI thread.
 */
package com.garreren.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.Toast;

import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.EHttpResponseStatus;
import com.garreren.base.util.HttpRequestTask;
import com.garreren.base.util.HttpResponseInfo;
import com.garreren.base.util.IHttpRequestHandler;
import com.garreren.base.util.Util;
import com.garreren.pay.activity.PayMethodPickActivity;
import com.garreren.pay.model.CreateOrderResultInfo;
import com.garreren.pay.model.ECreateOrderStatus;
import com.garreren.pay.model.EPayMethod;
import com.garreren.pay.model.EPayResultStatus;
import com.garreren.pay.model.EPollStatus;
import com.garreren.pay.model.ICreateOrderHandler;
import com.garreren.pay.model.IPayHandler;
import com.garreren.pay.model.IPayMethod;
import com.garreren.pay.model.IPollHandler;
import com.garreren.pay.model.PayInfo;
import com.garreren.pay.model.PayResultInfo;
import com.garreren.pay.model.PollResultInfo;
import com.garreren.pay.model.impl.PayMethodAli_MB;
import com.garreren.pay.model.impl.PayMethodAli_TV;
import com.garreren.pay.model.impl.PayMethodSFT_TV_Bank;
import com.garreren.pay.model.impl.PayMethodSFT_TV_Card;
import com.garreren.pay.model.impl.PayMethodSFT_TV_WX;
import com.garreren.pay.model.impl.PayMethodWX_MB;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/***
 * 支付管理者
 * 
 */
public class GarrerenPayManager {
	public static String TAG = GarrerenPayManager.class.getSimpleName();

	/**
	 * Makes only the first Initialize call take effect; it is never reset, so later calls with
	 * other keys or activities are ignored.
	 */
	private static boolean initialized = false;
	/**
	 * 屏幕方向
	 */
	public static int ViewOrientation;
	/**
	 * Set only by Initialize; used for dialogs, toasts, starting the picker and posting callbacks
	 * to the UI thread, so nothing here works before Initialize.
	 */
	private static Activity curActivityContext;
	/**
	 * Set by setPayMethod; createOrder dereferences it, so a method must be chosen before an order
	 * is created.
	 */
	private static IPayMethod curPayMethod;
	/**
	 * Set by Pay; receives the final result from ProcessPollResult and FinishCurrentPay.
	 */
	private static IPayHandler curPayHandler;
	/**
	 * Non-null only while polling runs; query callbacks test it for null to drop responses that
	 * arrive after polling ended.
	 */
	private static Timer timer;
	private static IPollHandler curPollHandler;
	private static ProgressDialog pollWaitDialog;
	/**
	 * Set by Pay; supplies the order request input and the order ID that each poll queries.
	 */
	private static PayInfo curPayInfo;
	/**
	 * 渠道APPID
	 */
	public static String AppIDStr;
	/**
	 * 秘钥
	 */
	public static String key;
	/**
	 * 发布渠道名称
	 */
	public static String DistributeChannelName;
	/**
	 * 初始化时获取服务器的时间用。
	 */
	private static long deltaTimeC2S = 0;
	/**
	 * 支付接口地址
	 */
	public static String GarrerenAPIURL = "https://sdk.gamepay.example/pay/";

	/**
	 * 初始化
	 */
	public static void Initialize(Activity activityContext, String appIDStr, String paymentKey,
			String distributeChannelName, boolean landscape) {

		if (initialized == false) {
			initialized = true;
			// 设置当前屏幕方向
			if (landscape) {
				ViewOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			} else {
				ViewOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			}

			ViewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			// 赋值初始化值
			curActivityContext = activityContext;
			AppIDStr = appIDStr;
			key = paymentKey;
			DistributeChannelName = distributeChannelName;
			// 访问服务器，取一个服务器的时间，供交易用，存的是和本地时间的一个差值
			HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
				@Override
				public void Callback(HttpResponseInfo httpResponseInfo) {
					// Local time is taken when the reply arrives, not when the request left, so
					// network delay is folded into the delta.
					long localTimeWhenSync = System.currentTimeMillis() / 1000;
					long serverTimeWhenSync;
					// An empty body falls back to local time, which makes the delta 0.
					if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
						Log.e(TAG, "获取到的服务器时间戳为空,通常是域名无法解析问题,采用本地时间");
						serverTimeWhenSync = System.currentTimeMillis() / 1000;
					} else {
						try {
							// Long.valueOf rejects surrounding whitespace or a trailing newline,
							// so such a body also falls back to local time.
							serverTimeWhenSync = Long.valueOf(httpResponseInfo.Content);
						} catch (NumberFormatException e) {
							Log.e(TAG, "server time api return not number, use local time instead!");
							serverTimeWhenSync = System.currentTimeMillis() / 1000;
						}

					}

					// For example, server 1000 and local 998 give a delta of 2, so later
					// signatures use local time plus 2.
					deltaTimeC2S = serverTimeWhenSync - localTimeWhenSync;
					Log.i("INFO", "服务器时间:" + httpResponseInfo.Content);
				}
			});
			// The request runs asynchronously, so Initialize returns before the delta is known.
			task.execute(new String[] { "https://sdk.gamepay.example/api/gettimestamp" });

			// 微信支付需要创建的接口
			Temp_WX_API = WXAPIFactory.createWXAPI(getCurActivityContext(), null);
			Temp_WX_API.registerApp("YOUR_WX_APP_ID");
		}
	}

	/**
	 * Null until Initialize runs.
	 */
	public static IWXAPI Temp_WX_API;

	public static PayInfo getCurPayInfo() {
		return curPayInfo;
	}

	/**
	 * 查询订单
	 * 
	 * @param appOrderID
	 *            订单id
	 * @param httpRequestHandler
	 *            接口
	 */
	private static void checkOrder(final String appOrderID, final IHttpRequestHandler httpRequestHandler) {

		HttpRequestTask httpRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {
				httpRequestHandler.Callback(httpResponseInfo);
			}
		});

		// Uses the server-corrected clock so the signed time matches the server's view.
		String timeStr = String.valueOf(GetServerTimeInSecond());
		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("gid", AppIDStr);
		urlParamsMap.put("orderid", appOrderID);
		urlParamsMap.put("time", timeStr);
		String urlParamsStr = null;
		try {
			// Builds a sorted query string from the three parameters gid, orderid and time.
			urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The signature input is gid, order ID and time joined in this fixed order, not the sorted
		// order, with the key appended; e.g. "A", "O1", "100" sign MD5("AO1100" + key), and the
		// key itself never enters the URL.
		String md5SrcStr = AppIDStr + appOrderID + timeStr;
		String token = CryptoUtil.MD5(md5SrcStr + key);
		urlParamsStr = urlParamsStr + "&token=" + token;
		// Final URL is the API base, "queryorder?", the sorted parameters and then the token.
		String urlStr = GarrerenAPIURL + "queryorder?" + urlParamsStr;
		httpRequestTask.execute(new String[] { urlStr });
	}

	/**
	 * 调用入口，开始支付
	 * 
	 * @param payInfo
	 *            支付信息
	 * @param payHandler
	 *            返回接口
	 */
	public static void Pay(PayInfo payInfo, IPayHandler payHandler) {
		cleanUp();
		// Each call replaces the stored PayInfo and handler, so an earlier unfinished payment no
		// longer reports to its own handler.
		curPayInfo = payInfo;
		curPayHandler = payHandler;
		// Returns at once; the outcome arrives later through curPayHandler.
		Intent intent = PayMethodPickActivity.newIntent(curActivityContext);
		curActivityContext.startActivity(intent);
	}

	public static void setPayMethod(EPayMethod payMethod) {
		// Two separate if-chains map the mobile methods and then the TV methods; the chosen
		// implementation is then told the decision so it can take the next step.
		if (payMethod == EPayMethod.Ali_MB) {
			curPayMethod = new PayMethodAli_MB();
		} else if (payMethod == EPayMethod.WX_MB) {
			curPayMethod = new PayMethodWX_MB();
		}
		if (payMethod == EPayMethod.Ali_TV) {
			curPayMethod = new PayMethodAli_TV();
		} else if (payMethod == EPayMethod.SFT_TV_WX) {
			curPayMethod = new PayMethodSFT_TV_WX();
		} else if (payMethod == EPayMethod.SFT_TV_Card) {
			curPayMethod = new PayMethodSFT_TV_Card();
		} else if (payMethod == EPayMethod.SFT_TV_Bank) {
			curPayMethod = new PayMethodSFT_TV_Bank();
		}
		curPayMethod.OnPayMethodDecided();
	}

	private static void cleanUp() {
	}

	/***
	 * 创建订单
	 * 
	 * @param createOrderHandler
	 */
	public static void createOrder(final ICreateOrderHandler createOrderHandler) {
		// ProgressDialog.show runs on the calling thread, so createOrder must be called from the
		// UI thread.
		final ProgressDialog dialog = ProgressDialog.show(curActivityContext, "", "请稍等...", true);
		HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {

				// Dismissal is posted to the UI thread, so the handler below may run before the
				// dialog is actually gone.
				getCurActivityContext().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

				// Failures are reported as three distinct statuses: HTTP failure, empty body, and
				// unparseable body, the last one carrying the raw body in Info.
				if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
					CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
					createOrderResultInfo.Status = ECreateOrderStatus.HttpErrorWhenCreateOrder;

					createOrderHandler.Callback(createOrderResultInfo);
				} else {
					if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
						CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
						createOrderResultInfo.Status = ECreateOrderStatus.CreateOrderResponseEmpty;

						createOrderHandler.Callback(createOrderResultInfo);
					} else {
						try {
							// Parsing is left to the chosen pay method, since each method's reply
							// has its own shape.
							CreateOrderResultInfo createOrderResultInfo = curPayMethod.ComposeCreateOrderResult(httpResponseInfo.Content);
							createOrderHandler.Callback(createOrderResultInfo);
						} catch (JSONException e) {
							e.printStackTrace();
							CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
							createOrderResultInfo.Status = ECreateOrderStatus.FailedToParseCreateOrderResponse;
							createOrderResultInfo.Info = httpResponseInfo.Content;

							createOrderHandler.Callback(createOrderResultInfo);
						}
					}
				}
			}
		});// HttpRequestTask 初始化结束，设置了回调接口，顺带在这个回调里解析json

		String requestUrl;
		try {
			// The pay method turns curPayInfo into the full request URL; an encoding failure
			// dismisses the dialog directly and reports Failed synchronously, before any request
			// is sent.
			requestUrl = curPayMethod.ComposeCreateOrderRequest(curPayInfo);// 下单请求
			task.execute(new String[] { requestUrl });// 执行
		} catch (UnsupportedEncodingException e) {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			e.printStackTrace();
			CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
			createOrderResultInfo.Status = ECreateOrderStatus.Failed;
			createOrderResultInfo.Info = "UnsupportedEncodingException urlEncoding utf-8";

			createOrderHandler.Callback(createOrderResultInfo);
		}

	}

	/**
	 * 开始timer轮询
	 * 
	 * @param context
	 *            上下文
	 * @param pollHandler
	 *            返回
	 */
	public static void PollOrderStatus(final Context context, final IPollHandler pollHandler) {
		// The handler is stored before scheduling so the first tick already has a target.
		curPollHandler = pollHandler;
		TimerTask queryStatusTask = new QueryStatusTask();
		// Cancels any earlier timer so this method never leaves two polls running.
		cleanPollTimer();
		timer = new Timer();
		// 延时3000ms后执行，3000ms执行一次
		timer.scheduleAtFixedRate(queryStatusTask, 3000, 3000);
	}

	/**
	 * 是否支付成功
	 * 
	 * @param context
	 *            上下文
	 * @param appOrderID
	 *            订单id
	 */
	public static void CheckOrderStatus(final Context context, String appOrderID) {
		// One-off query whose raw response is only logged and shown in a toast; it does not touch
		// the polling state.
		checkOrder(appOrderID, new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {
				Log.i(TAG, httpResponseInfo.Content);
				Toast.makeText(context, httpResponseInfo.Content, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Succeed and PaymentCancelled map to the matching pay status; every other poll status becomes
	 * Failed.
	 */
	public static PayResultInfo ComposePayResultFromPollResult(PollResultInfo pollResultInfo) {
		PayResultInfo payResultInfo = new PayResultInfo();
		if (pollResultInfo.Status == EPollStatus.Succeed) {
			payResultInfo.Status = EPayResultStatus.Succeed;
		} else if (pollResultInfo.Status == EPollStatus.PaymentCancelled) {
			payResultInfo.Status = EPayResultStatus.Cancelled;
		} else {
			payResultInfo.Status = EPayResultStatus.Failed;
		}
		return payResultInfo;
	}

	/**
	 * Unlike FinishCurrentPay, this shows the toast and calls the handler on the calling thread
	 * and does not stop the timer.
	 */
	public static void ProcessPollResult(PollResultInfo pollResultInfo) {
		PayResultInfo payResultInfo = new PayResultInfo();
		String toastStr;
		if (pollResultInfo.Status == EPollStatus.Succeed) {
			payResultInfo.Status = EPayResultStatus.Succeed;
			toastStr = "支付成功";
		} else if (pollResultInfo.Status == EPollStatus.PaymentCancelled) {
			payResultInfo.Status = EPayResultStatus.Cancelled;
			toastStr = "支付取消";
		} else if (pollResultInfo.Status == EPollStatus.Failed) {
			payResultInfo.Status = EPayResultStatus.Failed;
			toastStr = "支付失败";
		} else {
			Log.e(TAG, "unhandled PollResult status: " + pollResultInfo.Status);
			toastStr = "unhandled PollResult status: " + pollResultInfo.Status;
		}

		Toast.makeText(curActivityContext, toastStr, Toast.LENGTH_LONG).show();
		curPayHandler.Callback(payResultInfo);
	}

	/**
	 * Local seconds shifted by the offset measured in Initialize.
	 */
	public static long GetServerTimeInSecond() {
		return System.currentTimeMillis() / 1000 + deltaTimeC2S;
	}

	public static class QueryStatusTask extends TimerTask {
		@Override
		public void run() {

			// Each tick sends a new query whether or not the previous one has answered, so replies
			// can overlap when the server is slower than three seconds.
			checkOrder(curPayInfo.getAppOrder(), new IHttpRequestHandler() {
				@Override
				public void Callback(HttpResponseInfo httpResponseInfo) {
					// 轮询已结束(已报告结果或支付已结束)时, 仍在途中的查询不再处理
					if (timer == null) {
						return;
					}
					Log.i(TAG, "orderquery: " + httpResponseInfo.Content);

					if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
						Log.w(TAG, "orderquery response is empty! continue the query");
					} else {

						// If the body is not JSON with an int "status", the value stays 0 and the
						// order is treated as still pending.
						int orderStatus = 0;
						try {
							orderStatus = Util.StringToJSONObj(httpResponseInfo.Content).getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();

						}

						// Both 1 and 2 count as paid; 0 keeps polling silently, and any other
						// value is logged while polling continues.
						if (orderStatus == 1 || orderStatus == 2) {
							// 成功
							cleanPollTimer();

							PollResultInfo pollResultInfo = new PollResultInfo();
							pollResultInfo.Status = EPollStatus.Succeed;
							// The poll handler is called on whatever thread delivers the HTTP
							// reply.
							curPollHandler.PollCallback(pollResultInfo);

						} else if (orderStatus != 0) {
							Log.w(TAG, "unhandled polling response status :" + orderStatus + " keep polling!");
						}
					}
				}
			});
		}
	}

	private static void cleanPollTimer() {
		if (timer != null) {
			// cancel stops future ticks, purge drops cancelled tasks, and setting null marks
			// polling as ended for the callbacks.
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public static void FinishCurrentPay(final PayResultInfo payResultInfo) {
		// Polling stops first so later query replies cannot report a second result.
		cleanPollTimer();
		// The toast is shown from the calling thread, while the handler call below is posted to
		// the UI thread.
		ShowPayResultToast(payResultInfo.Status);

		// 回调
		getCurActivityContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				curPayHandler.Callback(payResultInfo);
			}
		});
	}

	public static void ShowPayResultToast(EPayResultStatus payResultStatus) {
		String toastStr;

		// Any status other than Succeed or Cancelled shows the failure text.
		if (payResultStatus == EPayResultStatus.Succeed) {
			toastStr = "支付成功";
		} else if (payResultStatus == EPayResultStatus.Cancelled) {
			toastStr = "支付取消";
		} else {
			toastStr = "支付失败";
		}

		Toast.makeText(curActivityContext, toastStr, Toast.LENGTH_LONG).show();
	}

	public static Activity getCurActivityContext() {
		return curActivityContext;
	}

}
