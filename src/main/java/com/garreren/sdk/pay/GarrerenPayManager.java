/*
 * Runs one in-app payment at a time through static state. Pay stores the PayInfo and result
 * handler and opens the channel-pick screen; setPayMethod then builds the IPayMethod; createOrder
 * asks that method for a request URL, sends it and maps the HTTP outcome to a
 * CreateOrderResultInfo for the caller. PollOrderStatus starts a timer that sends signed
 * queryorder requests every 3 seconds until a paid status arrives. FinishCurrentPay stops polling,
 * toasts the result and passes it to the stored handler on the UI thread. Because the current
 * info, method, handlers and timer are shared statics, these calls depend on that order, and a new
 * Pay overwrites the previous state.
 */
package com.garreren.sdk.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.garreren.base.util.GarrerenErrorReport;
import com.garreren.base.util.AppContextUtil;
import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.EHttpResponseStatus;
import com.garreren.base.util.EStringFormat;
import com.garreren.base.util.HttpRequestAgent;
import com.garreren.base.util.HttpResponseInfo;
import com.garreren.base.util.IHttpRequestHandler;
import com.garreren.base.util.ServiceURL;
import com.garreren.base.util.Util;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.common.GarrerenSDKActivity;
import com.garreren.sdk.pay.activity.PayMethodPickActivity;
import com.garreren.sdk.pay.model.CreateOrderResultInfo;
import com.garreren.sdk.pay.model.ECreateOrderStatus;
import com.garreren.sdk.pay.model.EPayMethod;
import com.garreren.sdk.pay.model.EPayResultStatus;
import com.garreren.sdk.pay.model.EPollStatus;
import com.garreren.sdk.pay.model.ICreateOrderHandler;
import com.garreren.sdk.pay.model.IPayHandler;
import com.garreren.sdk.pay.model.IPayMethod;
import com.garreren.sdk.pay.model.IPollHandler;
import com.garreren.sdk.pay.model.PayInfo;
import com.garreren.sdk.pay.model.PayResultInfo;
import com.garreren.sdk.pay.model.PollResultInfo;
import com.garreren.sdk.pay.model.impl.PayMethodAli_MB;
import com.garreren.sdk.pay.model.impl.PayMethodAli_TV;
import com.garreren.sdk.pay.model.impl.PayMethodQQ;
import com.garreren.sdk.pay.model.impl.PayMethodSFT_TV_Bank;
import com.garreren.sdk.pay.model.impl.PayMethodSFT_TV_Card;
import com.garreren.sdk.pay.model.impl.PayMethodSFT_TV_WX;
import com.garreren.sdk.pay.model.impl.PayMethodSZF_WX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GarrerenPayManager {
	
	private static String tag = GarrerenPayManager.class.getSimpleName();

	/**
	 * Holds two base URLs; checkOrder builds its queryorder request on whichever base Get()
	 * returns.
	 */
	public static ServiceURL ServiceURL = new ServiceURL("https://sdk.gamepay.example/pay/", 
			"http://dev-pc.example:7301/pay/");

	/**
	 * Non-null only while polling; the query callback tests it for null to drop responses that
	 * arrive after polling stopped.
	 */
	private static Timer timer;

	/**
	 * Stays null until Initialize runs.
	 */
	public static IWXAPI Temp_WX_API;

	public static void Initialize() {
		// 微信api init
		Temp_WX_API = WXAPIFactory.createWXAPI(GarrerenSDKManager.GetCurAppActivityContext(), null);
		Temp_WX_API.registerApp("YOUR_WX_APP_ID");
	}
	
	/**
	 * State of the payment in progress: Pay sets the info and handler, setPayMethod sets the
	 * method, and PollOrderStatus sets the poll handler; nothing resets them, so values persist
	 * until overwritten.
	 */
	private static PayInfo curPayInfo;
	private static IPayMethod curPayMethod;
	private static IPayHandler curPayHandler;
	private static IPollHandler curPollHandler;

	private static ProgressDialog pollWaitDialog;
	public static PayInfo getCurPayInfo() {
		return curPayInfo;
	}

	
	
	// 查询订单状态
	private static void checkOrder(String appOrderID, IHttpRequestHandler httpRequestHandler) {

		// Server time in seconds goes both into the query and into the token, so the signature
		// uses the same value the server receives.
		String timeStr = String.valueOf(GarrerenSDKManager.GetSvrTimeInSecond());

		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("gid", GarrerenSDKManager.AppID);
		urlParamsMap.put("orderid", appOrderID);
		urlParamsMap.put("time", timeStr);
		
		String urlParamsStr = null;
		try {
			// CryptoUtil builds the query string from the map sorted by parameter name; the token
			// is appended after it, outside the sorted part.
			urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String md5SrcStr = GarrerenSDKManager.AppID + appOrderID + timeStr;
		// Token is MD5 of AppID, order ID and time concatenated in that fixed order, followed by
		// AppKey; e.g. gid "g1", order "o9" and time "1700" hash "g1o91700" plus the key.
		String token = CryptoUtil.MD5(md5SrcStr + GarrerenSDKManager.AppKey);
		
		urlParamsStr += "&token=" + token;
		
		final String url = ServiceURL.Get() + "queryorder?" + urlParamsStr;

		// The first handler reports the request to GarrerenErrorReport with the Android ID, APK
		// version, URL and response text; the second only forwards the response to the caller's
		// handler.
		HttpRequestAgent httpRequestTask = new HttpRequestAgent(GarrerenSDKManager.GetCurAppActivityContext(), 
				HttpRequestAgent.RecommandDNSList, GarrerenSDKManager.SDK_GARREREN_COM_HOST_LIST, 
				EStringFormat.JSON, new IHttpRequestHandler() {
					public void Callback(HttpResponseInfo httpResponseInfo) {
						Context context = GarrerenSDKManager.GetCurAppActivityContext();
						String androidID = Util.GetAndroidID(context);
						String apkVersionName = Util.GetAPKVersionName(context);
						GarrerenErrorReport.ReportHttpError(context, GarrerenSDKManager.GarrerenErrorReportAppID, 
								androidID, apkVersionName, url, httpResponseInfo.toString());
					}
				}
				, new IHttpRequestHandler() {
					public void Callback(HttpResponseInfo httpResponseInfo) {
						httpRequestHandler.Callback(httpResponseInfo);
					}
				});
		
		httpRequestTask.execute(url);

	}

	/**
	 * 
	 * @param payInfo 支付信息
	 * @param payHandler exe after payPage dismiss, including success/failed/cancel
	 */
	public static void Pay(PayInfo payInfo, IPayHandler payHandler) {

		cleanUp();
		
		// The handler stored here receives the final PayResultInfo from FinishCurrentPay or
		// ProcessPollResult.
		curPayInfo = payInfo;
		curPayHandler = payHandler;
		
		// 去支付渠道选择界面
		Intent intent = PayMethodPickActivity.newIntent(GarrerenSDKManager.GetCurAppActivityContext());
		// The request code lets OnContextActivtiyActivityResult tell when this screen comes back
		// through the back key.
		GarrerenSDKManager.GetCurAppActivityContext().startActivityForResult(intent, Consts.ActivityRequestCode_PayChannelPick);

	}
	
	/**
	 * The first three branches form one chain and the last four a second chain; the values are
	 * distinct, so at most one assignment happens. If no branch matches, curPayMethod keeps
	 * whatever it held before.
	 */
	public static void setPayMethod(EPayMethod payMethod) {
		if (payMethod == EPayMethod.Ali_MB) {
			curPayMethod = new PayMethodAli_MB();
		}
		else if (payMethod == EPayMethod.SZF_MB_WX) {
			curPayMethod = new PayMethodSZF_WX();
		} 
		else if (payMethod == EPayMethod.QQ) {
			curPayMethod = new PayMethodQQ();
		} 
		if (payMethod == EPayMethod.Ali_TV) {
			curPayMethod = new PayMethodAli_TV();
		}
		else if (payMethod == EPayMethod.SFT_TV_WX) {
			curPayMethod = new PayMethodSFT_TV_WX();
		}
		else if (payMethod == EPayMethod.SFT_TV_Card) {
			curPayMethod = new PayMethodSFT_TV_Card();
		}
		else if (payMethod == EPayMethod.SFT_TV_Bank) {
			curPayMethod = new PayMethodSFT_TV_Bank();
		}
		// Hands control to the chosen channel; which steps follow depends on the IPayMethod
		// implementation.
		curPayMethod.OnPayMethodDecided();
	}
	
	private static void cleanUp() {
	}
	
	public static void createOrder(final ICreateOrderHandler createOrderHandler) {
		
		// With an invalid activity the handler is called synchronously with FailedInvalidContext,
		// before any dialog is shown on that activity.
		if (!isContextValid()) {
			Log.w(tag, "the context activity is closing, are you pressing back key or deactivate the game any other way?");
			
			CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
			createOrderResultInfo.Status = ECreateOrderStatus.FailedInvalidContext;
			
			createOrderHandler.Callback(createOrderResultInfo);
			
			return;
		}
		
		// Indeterminate wait dialog, dismissed on the encoding-failure path below or, on the UI
		// thread, when the response handler runs.
		final ProgressDialog dialog = ProgressDialog.show(GarrerenSDKManager.GetCurAppActivityContext(), "", "请稍等...", true);
		
		String requestUrl = null;
		
		try {
			// Depends on Pay and setPayMethod having run first, since it reads curPayInfo and
			// curPayMethod.
			requestUrl = curPayMethod.ComposeCreateOrderRequest(curPayInfo);
		} catch (UnsupportedEncodingException e) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			e.printStackTrace();
			
			CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
			createOrderResultInfo.Status = ECreateOrderStatus.Failed;
			createOrderResultInfo.Info = "UnsupportedEncodingException urlEncoding utf-8"; 
			
			createOrderHandler.Callback(createOrderResultInfo);
			
			return;
		}
		
		// requestUrl is reassigned above, so this final copy is what the error-report callback
		// captures.
		final String url = requestUrl;
		
		HttpRequestAgent task = new HttpRequestAgent(GarrerenSDKManager.GetCurAppActivityContext(), 
				HttpRequestAgent.RecommandDNSList, GarrerenSDKManager.SDK_GARREREN_COM_HOST_LIST, 
				EStringFormat.JSON, new IHttpRequestHandler() {
					public void Callback(HttpResponseInfo httpResponseInfo) {
						Context context = GarrerenSDKManager.GetCurAppActivityContext();
						String androidID = Util.GetAndroidID(context);
						String apkVersionName = Util.GetAPKVersionName(context);
						GarrerenErrorReport.ReportHttpError(context, GarrerenSDKManager.GarrerenErrorReportAppID, 
								androidID, apkVersionName, url, httpResponseInfo.toString());
					}
				}
				, new IHttpRequestHandler() {
					// Maps the transport outcome: timeouts and unknown host become
					// FailedSuspectedUserNetworkError, a non-200 status becomes FailedServiceError
					// with the code in Info, and any other status FailedUnknownNetworkError. Only
					// Succeed with a non-empty body reaches the method's parser.
					public void Callback(HttpResponseInfo httpResponseInfo) {
						
						// Only the dismissal is posted to the UI thread; the createOrderHandler
						// calls below run on this callback's own thread.
						GarrerenSDKManager.GetCurAppActivityContext().runOnUiThread(new Runnable() {
							public void run() {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
						
						// 连接是否正常
						if (httpResponseInfo.Status == EHttpResponseStatus.Succeed) {
							if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
								CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
								createOrderResultInfo.Status = ECreateOrderStatus.CreateOrderResponseEmpty;
								
								createOrderHandler.Callback(createOrderResultInfo);
							}
							else {
								// 解析返回值
								try {
									// Parsing belongs to the chosen IPayMethod; a JSONException
									// becomes FailedToParseCreateOrderResponse, with the raw body
									// kept in Info.
									CreateOrderResultInfo createOrderResultInfo = curPayMethod.ComposeCreateOrderResult(httpResponseInfo.Content);
									
									createOrderHandler.Callback(createOrderResultInfo);
									
								} catch (JSONException e) {
									e.printStackTrace();
									CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
									createOrderResultInfo.Status = ECreateOrderStatus.FailedToParseCreateOrderResponse;
									createOrderResultInfo.Info = "HttpResponseContent:" + httpResponseInfo.Content;
									
									createOrderHandler.Callback(createOrderResultInfo);
								}
							}
						}
						else if (httpResponseInfo.Status == EHttpResponseStatus.ConnectionTimedOut 
								|| httpResponseInfo.Status == EHttpResponseStatus.UnknownHost
								|| httpResponseInfo.Status == EHttpResponseStatus.SocketTimedOut) {
							CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
							createOrderResultInfo.Status = ECreateOrderStatus.FailedSuspectedUserNetworkError;
							createOrderResultInfo.Info = "EHttpResponseStatus: " + httpResponseInfo.Status;
							
							createOrderHandler.Callback(createOrderResultInfo);
						}
						else if (httpResponseInfo.Status == EHttpResponseStatus.HttpStatusNot200) {
							CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
							createOrderResultInfo.Status = ECreateOrderStatus.FailedServiceError;
							createOrderResultInfo.Info = "http status:" + httpResponseInfo.HttpStatusCode;
							
							createOrderHandler.Callback(createOrderResultInfo);
						}
						else {
							CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
							createOrderResultInfo.Status = ECreateOrderStatus.FailedUnknownNetworkError;
							
							createOrderHandler.Callback(createOrderResultInfo);
						}
					}
				});
		
		task.execute(requestUrl);	
	}
	
	/**
	 * Scheduled by PollOrderStatus; each run sends one queryorder request for the order in
	 * curPayInfo.
	 */
	public static class QueryStatusTask extends TimerTask{

		public void run() {
			// 轮询服务端等结果
			checkOrder(curPayInfo.getAppOrder(), new IHttpRequestHandler() {
				public void Callback(HttpResponseInfo httpResponseInfo) {
					// 轮询已结束(已报告结果或支付已结束)时, 仍在途中的查询不再处理
					if (timer == null) {
						return;
					}
					
					Log.i(tag, "orderquery: " + httpResponseInfo.Content);
					
					if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
						Log.w(tag, "orderquery response is empty! continue the query");
					}
					else {
						// Stays 0 when the body is not JSON or lacks "status", so such a reply is
						// handled like status 0 and polling goes on.
						int orderStatus = 0;
						
						try {
							JSONObject jsonObj = Util.StringToJSONObj(httpResponseInfo.Content);
							orderStatus = jsonObj.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (orderStatus == 1 || orderStatus == 2) {
							// 状态为1或2时视为支付成功
							cleanPollTimer();
							// The timer is stopped before the handler runs, so queries still in
							// flight are dropped by the null check above instead of reporting
							// success again.
							PollResultInfo pollResultInfo = new PollResultInfo();
							pollResultInfo.Status = EPollStatus.Succeed;
							curPollHandler.PollCallback(pollResultInfo);
						}
						else {
							// Every status other than 1 or 2 keeps the timer running; this task
							// sets no limit on the number of queries.
							if (orderStatus != 0) {
								Log.w(tag, "unhandled polling response status :" + orderStatus + " keep polling!");
							}
						}
					}
				}
			});

		}
		
	}
		
	
	public static void PollOrderStatus(Context context, final IPollHandler pollHandler) {
		curPollHandler = pollHandler;

		TimerTask queryStatusTask = new QueryStatusTask();
		
		// Cancels any earlier poll so only one timer runs at a time.
		cleanPollTimer();
		
		timer = new Timer();
		// First query 3 s after the call, then one every 3 s (at 3, 6, 9 s and so on) until
		// cleanPollTimer cancels the timer.
		timer.scheduleAtFixedRate(queryStatusTask, 3000, 3000);

	}
	
	public static void CheckOrderStatus(final Context context, String appOrderID) {
		
		// One-off query that logs and toasts the raw response; it uses checkOrder's signing but
		// leaves the timer and the handlers alone.
		checkOrder(appOrderID, new IHttpRequestHandler() {
			public void Callback(HttpResponseInfo httpResponseInfo) {
				Log.i(tag, httpResponseInfo.Content);
				Toast.makeText(context, httpResponseInfo.Content, Toast.LENGTH_LONG).show();
			}
		});

	}
	
	
	// 将轮询结果转换为支付结果
	public static PayResultInfo ComposePayResultFromPollResult(PollResultInfo pollResultInfo) {
		PayResultInfo payResultInfo = new PayResultInfo();
		
		// Any status other than Succeed or PaymentCancelled, Failed included, maps to Failed.
		if (pollResultInfo.Status == EPollStatus.Succeed) {
			payResultInfo.Status = EPayResultStatus.Succeed;
		}
		else if (pollResultInfo.Status == EPollStatus.PaymentCancelled) {
			payResultInfo.Status = EPayResultStatus.Cancelled;
		}
		else {
			payResultInfo.Status = EPayResultStatus.Failed;
		}
		
		return payResultInfo;
	}
	
	/**
	 * For an unrecognized status the toast shows the status text and payResultInfo keeps its
	 * default Status; the handler is still called. The poll timer is not stopped here.
	 */
	public static void ProcessPollResult(PollResultInfo pollResultInfo) {
		
		PayResultInfo payResultInfo = new PayResultInfo();
		
		String toastStr;
		
		if (pollResultInfo.Status == EPollStatus.Succeed) {
			payResultInfo.Status = EPayResultStatus.Succeed;
			toastStr = "支付成功";
		}
		else if (pollResultInfo.Status == EPollStatus.PaymentCancelled) {
			payResultInfo.Status = EPayResultStatus.Cancelled;
			toastStr = "支付取消";
		}
		else if (pollResultInfo.Status == EPollStatus.Failed) {
			payResultInfo.Status = EPayResultStatus.Failed;
			toastStr = "支付失败";
		}
		else {
			Log.e(tag, "unhandled PollResult status: " + pollResultInfo.Status);
			toastStr = "unhandled PollResult status: " + pollResultInfo.Status;
		}
		
		Toast.makeText(GarrerenSDKManager.GetCurAppActivityContext(), toastStr, Toast.LENGTH_LONG).show();
		
		curPayHandler.Callback(payResultInfo);
			
	}
	
	private static void cleanPollTimer() {
		
		// purge removes the cancelled task; nulling the field is what the query callback checks to
		// ignore late responses and what lets PollOrderStatus start a fresh timer.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
	}
	
	// 结束当前支付：停止轮询、提示结果并在UI线程回调
	public static void FinishCurrentPay(final PayResultInfo payResultInfo) {
		
		cleanPollTimer();

		// The toast is shown on the caller's thread, before the handler call is posted.
		ShowPayResultToast(payResultInfo.Status);
		
		// The handler is posted to the UI thread because callers include the poll and HTTP
		// callbacks.
		GarrerenSDKManager.GetCurAppActivityContext().runOnUiThread(new Runnable() {
			public void run() {
				curPayHandler.Callback(payResultInfo);	
			}
		});
	}
	
	public static void ShowPayResultToast(EPayResultStatus payResultStatus) {
		String toastMsg;
		
		// Only success, cancel and suspected network error get their own text; ServiceError,
		// UnknownNetworkError and every other status show the failure message.
		if (payResultStatus == EPayResultStatus.Succeed) {
			toastMsg = "支付成功";
		}
		else if (payResultStatus == EPayResultStatus.Cancelled) {
			toastMsg = "支付取消";
		}
		else if (payResultStatus == EPayResultStatus.SuspectedUserNetworkError) {
			toastMsg = "请检查网络连接是否正常";
		}
		else {
			// fail...
			toastMsg = "支付失败";
		}
		
		// The toast is skipped when there is no current activity or it is finishing, so the
		// message is lost in that case.
		if (GarrerenSDKManager.GetCurAppActivityContext() != null && !GarrerenSDKManager.GetCurAppActivityContext().isFinishing()) {
			Toast.makeText(GarrerenSDKManager.GetCurAppActivityContext(), toastMsg, Toast.LENGTH_LONG).show();
		}
	}
	
	public static boolean isContextValid() {
		
		return AppContextUtil.IsActivityValid(GarrerenSDKManager.GetCurAppActivityContext());
		
	}

	/**
	 * Statuses not listed, such as CreateOrderResponseEmpty, FailedToParseCreateOrderResponse or
	 * FailedInvalidContext, become FailedToParseCreateOrderResult. Every call ends the payment
	 * through FinishCurrentPay.
	 */
	public static void HandleUnsuccessCreateOrderResult(CreateOrderResultInfo createOrderResultInfo) {
		
		PayResultInfo payResultInfo = new PayResultInfo();
		if (createOrderResultInfo.Status == ECreateOrderStatus.Cancelled) {
			payResultInfo.Status = EPayResultStatus.Cancelled;
		}
		else if (createOrderResultInfo.Status == ECreateOrderStatus.FailedSuspectedUserNetworkError) {
			payResultInfo.Status = EPayResultStatus.SuspectedUserNetworkError; 
		}
		else if (createOrderResultInfo.Status == ECreateOrderStatus.FailedServiceError) {
			payResultInfo.Status = EPayResultStatus.ServiceError;
		}
		else if (createOrderResultInfo.Status == ECreateOrderStatus.FailedUnknownNetworkError) {
			payResultInfo.Status = EPayResultStatus.UnknownNetworkError;
		}
		else {
			payResultInfo.Status = EPayResultStatus.FailedToParseCreateOrderResult;
		}
		
		// common all fail case here
		FinishCurrentPay(payResultInfo);
		
	}
	
	
	
	
	
	/**
	 * The lifecycle hooks have empty bodies, so no activity event touches the payment state or the
	 * poll timer.
	 */
	public static void OnContextActivityStart() {
		;
	}
	public static void OnContextActivityResume()  {
		;
	}
	public static void OnContextActivityPause()  {
		;
	}
	public static void OnContextActivityStop()  {
		;
	}
	public static void OnContextActivityRestart()  {
		;
	}
	public static void OnContextActivityDestroy()  {
		;
	}
	public static void OnContextActivityNewIntent(Intent intent) {
		;
	}
	/**
	 * Any other request code or result code is ignored here.
	 */
	public static void OnContextActivtiyActivityResult( int requestCode,
	        int resultCode,
	        Intent data)  {
		// 在支付渠道选择界面按返回键: 取消当前支付
		if (requestCode == Consts.ActivityRequestCode_PayChannelPick && resultCode == GarrerenSDKActivity.ResultCode_Back) {
			PayResultInfo payResultInfo = new PayResultInfo();
			payResultInfo.Status = EPayResultStatus.Cancelled;
			FinishCurrentPay(payResultInfo);
		}
	}
	
	
	
	
}
