/*
 * A static facade for account operations. Each async operation checks its input locally first and,
 * on a bad format, posts a status straight back. Otherwise sendRequest adds gid, time and token,
 * shows a loading indicator and runs an HttpRequestAgent, and composeResult turns the HTTP outcome
 * into the operation's result class through Gson. Shared state is kept in static fields and
 * SharedPreferences. StartLoginWithGUI stores a handler, EndLogin consumes it, records the current
 * account and saves credentials. LoginAsync itself saves nothing, so a UI flow must end with
 * EndLogin for the login to be remembered.
 */
package com.garreren.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garreren.base.util.AppContextUtil;
import com.garreren.base.util.CryptoUtil;
import com.garreren.base.util.EHttpResponseStatus;
import com.garreren.base.util.EStringFormat;
import com.garreren.base.util.GarrerenErrorReport;
import com.garreren.base.util.HttpRequestAgent;
import com.garreren.base.util.HttpResponseInfo;
import com.garreren.base.util.IHttpRequestHandler;
import com.garreren.base.util.ServiceURL;
import com.garreren.base.util.Util;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.account.activity.LoginActivity;
import com.garreren.sdk.account.model.AccountInfo;
import com.garreren.sdk.account.model.BindPhoneResultInfo;
import com.garreren.sdk.account.model.EBindPhoneResultStatus;
import com.garreren.sdk.account.model.EGetVerifySMSResultStatus;
import com.garreren.sdk.account.model.ELoginResultStatus;
import com.garreren.sdk.account.model.ERegistResultStatus;
import com.garreren.sdk.account.model.ERestorePassResultStatus;
import com.garreren.sdk.account.model.GetVerifySMSResultInfo;
import com.garreren.sdk.account.model.IBindPhoneHandler;
import com.garreren.sdk.account.model.IGetVerifySMSHandler;
import com.garreren.sdk.account.model.ILoginHandler;
import com.garreren.sdk.account.model.IRegistHandler;
import com.garreren.sdk.account.model.IRestorePassHandler;
import com.garreren.sdk.account.model.LoginResultInfo;
import com.garreren.sdk.account.model.RegistResultInfo;
import com.garreren.sdk.account.model.RestorePassResultInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 账号管理: 登录, 注册, 找回密码, 游客登录, 绑定手机和获取验证码.
 * 所有回调都在UI线程异步执行.
 */
public class GarrerenAccountManager {
    private static String tag = GarrerenAccountManager.class.getSimpleName();

    //登录方式: 手机号密码登录或游客登录
    public enum ELoginMode {
        /**
         * Checks the phone and password locally and sends both to the login URL.
         */
        Phone,
        /**
         * Sends the device id and the given account to the visitor URL; the password is ignored.
         */
        Visitor
    }

    /**
     * Each ServiceURL holds two addresses, and Get returns the one used for both requests and
     * error reports.
     */
    private static final ServiceURL loginServiceURL = new ServiceURL("https://sdk.example/api/login",
            "http://dev-laptop.example:7301/api/login");
    private static final ServiceURL registServiceURL = new ServiceURL("https://sdk.example/api/regist",
            "http://dev-laptop.example:7301/api/regist");
    private static final ServiceURL restorePassServiceURL = new ServiceURL("https://sdk.example/api/restorepass",
            "http://dev-laptop.example:7301/api/restorepass");
    private static final ServiceURL visitorLoginServiceURL = new ServiceURL("https://sdk.example/api/visitorlogin",
            "http://dev-laptop.example:7301/api/visitorlogin");
    private static final ServiceURL bindPhoneServiceURL = new ServiceURL("https://sdk.example/api/bindphone",
            "http://dev-laptop.example:7301/api/bindphone");

    /**
     * The account and password keys hold the last phone login; the visitor key holds the guest
     * account, stored separately.
     */
    private static final String PREFS_NAME = "garreren_account";
    private static final String PREFS_KEY_ACCOUNT = "account";
    private static final String PREFS_KEY_PASSWORD = "password";
    private static final String PREFS_KEY_VISITOR_ACCOUNT = "visitor_account";

    /**
     * No upper limit and no character rule, so "12345" fails and "123456" passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    //StartLoginWithGUI传入的回调, EndLogin调用一次后清空
    private static ILoginHandler curLoginHandler = null;

    //当前登录的账号, 未登录时为空的AccountInfo
    private static AccountInfo curAccountInfo = new AccountInfo();

    /**
     * Only logs; no state is set up here.
     */
    public static void Initialize() {
        Log.i(tag, "Initialize called");
    }

    /**
     * Overwrites any pending handler, so the handler from an earlier call that has not yet reached
     * EndLogin is never called.
     */
    public static void StartLoginWithGUI(ILoginHandler loginHandler) {
        curLoginHandler = loginHandler;

        Activity activity = GarrerenSDKManager.GetCurAppActivityContext();
        activity.startActivity(LoginActivity.NewIntent(activity));
    }

    /**
     * The result reaches loginHandler on the UI thread; nothing is stored, because EndLogin does
     * that.
     */
    public static void LoginAsync(Activity activity, String account, String password, ELoginMode loginMode,
                                  final ILoginHandler loginHandler) {
        Map<String, String> params = new HashMap<String, String>();
        ServiceURL serviceURL;

        if (loginMode == ELoginMode.Visitor) {
            //游客登录不检查账号密码格式, account为空时服务器为本设备新建游客账号
            serviceURL = visitorLoginServiceURL;
            // getValidContext falls back to the current game activity.
            params.put("deviceid", Util.GetAndroidID(getValidContext(activity)));
            params.put("account", account);
        } else {
            // The phone is checked before the password. For example, "13812345678" with "abc"
            // gives PasswordFormatError, while "123" gives AccountFormatError whatever the
            // password.
            final ELoginResultStatus formatError = checkFormat(account, password,
                    ELoginResultStatus.AccountFormatError, ELoginResultStatus.PasswordFormatError);
            if (formatError != null) {
                // Posted even though no network call is made, so the handler never runs inside
                // LoginAsync and always behaves like the network path.
                runOnMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        LoginResultInfo loginResultInfo = new LoginResultInfo();
                        loginResultInfo.Status = formatError;
                        loginHandler.Callback(loginResultInfo);
                    }
                });
                return;
            }

            serviceURL = loginServiceURL;
            params.put("account", account);
            params.put("password", password);
        }

        sendRequest(activity, serviceURL, params, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                // Transport failures, non-200 codes and unreadable bodies become this operation's
                // NetworkError, ServerError and JsonError.
                loginHandler.Callback(composeResult(httpResponseInfo, LoginResultInfo.class,
                        ELoginResultStatus.NetworkError, ELoginResultStatus.ServerError, ELoginResultStatus.JsonError));
            }
        });
    }

    //游客登录: 有保存的游客账号时登录该账号, 否则由服务器为本设备新建
    public static void VisitorLoginAsync(Activity activity, ILoginHandler loginHandler) {
        // An empty saved account leads the server to create a new guest account.
        LoginAsync(activity, LoadVisitorAccount(), "", ELoginMode.Visitor, loginHandler);
    }

    /**
     * The phone is validated as the account; the verify code is sent as given, without a local
     * check.
     */
    public static void RegistAsync(Activity activity, String phone, String password, String verifyCode,
                                   final IRegistHandler registHandler) {
        final ERegistResultStatus formatError = checkFormat(phone, password,
                ERegistResultStatus.AccountFormatError, ERegistResultStatus.PasswordFromatError);
        if (formatError != null) {
            runOnMainLooper(new Runnable() {
                @Override
                public void run() {
                    RegistResultInfo registResultInfo = new RegistResultInfo();
                    registResultInfo.Status = formatError;
                    registHandler.Callback(registResultInfo);
                }
            });
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("verifycode", verifyCode);

        sendRequest(activity, registServiceURL, params, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                registHandler.Callback(composeResult(httpResponseInfo, RegistResultInfo.class,
                        ERegistResultStatus.NetworkError, ERegistResultStatus.ServerError, ERegistResultStatus.JsonError));
            }
        });
    }

    public static void RestorePassAsync(Activity activity, String phone, String newPassword, String verifyCode,
                                        final IRestorePassHandler restorePassHandler) {
        final ERestorePassResultStatus formatError = checkFormat(phone, newPassword,
                ERestorePassResultStatus.AccountFormatError, ERestorePassResultStatus.PasswordFormatError);
        if (formatError != null) {
            runOnMainLooper(new Runnable() {
                @Override
                public void run() {
                    RestorePassResultInfo restorePassResultInfo = new RestorePassResultInfo();
                    restorePassResultInfo.Status = formatError;
                    restorePassHandler.Callback(restorePassResultInfo);
                }
            });
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        // The new password is sent under the same "password" key that RegistAsync uses.
        params.put("password", newPassword);
        params.put("verifycode", verifyCode);

        sendRequest(activity, restorePassServiceURL, params, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                restorePassHandler.Callback(composeResult(httpResponseInfo, RestorePassResultInfo.class,
                        ERestorePassResultStatus.NetworkError, ERestorePassResultStatus.ServerError,
                        ERestorePassResultStatus.JsonError));
            }
        });
    }

    //游客账号绑定手机号
    public static void BindPhoneAsync(Activity activity, String visitorAccount, String phone, String password,
                                      String verifyCode, final IBindPhoneHandler bindPhoneHandler) {
        final EBindPhoneResultStatus formatError = checkFormat(phone, password,
                EBindPhoneResultStatus.AccountFormatError, EBindPhoneResultStatus.PasswordFormatError);
        if (formatError != null) {
            runOnMainLooper(new Runnable() {
                @Override
                public void run() {
                    BindPhoneResultInfo bindPhoneResultInfo = new BindPhoneResultInfo();
                    bindPhoneResultInfo.Status = formatError;
                    bindPhoneHandler.Callback(bindPhoneResultInfo);
                }
            });
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", visitorAccount);
        params.put("phone", phone);
        params.put("password", password);
        params.put("verifycode", verifyCode);

        sendRequest(activity, bindPhoneServiceURL, params, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                BindPhoneResultInfo bindPhoneResultInfo = composeResult(httpResponseInfo, BindPhoneResultInfo.class,
                        EBindPhoneResultStatus.NetworkError, EBindPhoneResultStatus.ServerError,
                        EBindPhoneResultStatus.JsonError);
                //绑定成功后游客账号已变为手机账号, 不再保存
                if (bindPhoneResultInfo.Status == EBindPhoneResultStatus.Succeed) {
                    // apply updates the in-memory preferences at once, so bindPhoneHandler already
                    // sees HasVisitorAccount return false.
                    getPreferences().edit().remove(PREFS_KEY_VISITOR_ACCOUNT).apply();
                }
                bindPhoneHandler.Callback(bindPhoneResultInfo);
            }
        });
    }

    //请求发送短信验证码
    public static void GetVerifySMS(Activity activity, String phone, final IGetVerifySMSHandler getVerifySMSHandler) {
        // Resolved before the check, so the posted runnables show their toasts on a usable
        // context.
        final Context context = getValidContext(activity);

        if (!isMobileNO(phone)) {
            // Null or "" gives PhoneNumEmpty; anything else that fails, such as "12345", gives
            // PhoneNumFormatError.
            final boolean phoneEmpty = Util.StringIsNullOrEmpty(phone);
            runOnMainLooper(new Runnable() {
                @Override
                public void run() {
                    GetVerifySMSResultInfo getVerifySMSResultInfo = new GetVerifySMSResultInfo();
                    if (phoneEmpty) {
                        Util.ShowToast(context, "请输入手机号");
                        getVerifySMSResultInfo.Status = EGetVerifySMSResultStatus.PhoneNumEmpty;
                    } else {
                        Util.ShowToast(context, "手机号格式错误");
                        getVerifySMSResultInfo.Status = EGetVerifySMSResultStatus.PhoneNumFormatError;
                    }
                    getVerifySMSHandler.Callback(getVerifySMSResultInfo);
                }
            });
            return;
        }

        // SMSSDK的回调是全局的, 先清掉之前注册的
        SMSSDK.unregisterAllEventHandler();
        // The removal just before this leaves one handler at a time. If a second request starts
        // before the first answers, only the second caller's handler receives events.
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, final int result, final Object data) {
                // 回调在后台线程, 切回UI线程
                runOnMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        GetVerifySMSResultInfo getVerifySMSResultInfo = new GetVerifySMSResultInfo();
                        // Any result other than RESULT_COMPLETE is a failure, and data's text is
                        // kept in Info.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            getVerifySMSResultInfo.Status = EGetVerifySMSResultStatus.Succeed;
                        } else {
                            Log.w(tag, "get verification code failed: " + data);
                            Util.ShowToast(context, "获取验证码失败");
                            getVerifySMSResultInfo.Status = EGetVerifySMSResultStatus.SMSServiceError;
                            getVerifySMSResultInfo.Info = String.valueOf(data);
                        }
                        getVerifySMSHandler.Callback(getVerifySMSResultInfo);
                    }
                });
            }
        });
        // The number is sent without a prefix, with the country code as a separate argument,
        // matching the 11-digit form that isMobileNO accepts.
        SMSSDK.getVerificationCode("86", phone);
    }

    /**
     * 结束登录流程: 成功时记录当前账号并保存(游客账号单独保存), 然后把结果交给StartLoginWithGUI的回调.
     */
    public static void EndLogin(LoginResultInfo loginResultInfo) {
        // Only a successful result changes curAccountInfo and the preferences; failures leave the
        // previous account in place.
        if (loginResultInfo.Status == ELoginResultStatus.Succeed) {
            curAccountInfo = loginResultInfo.Account != null ? loginResultInfo.Account : new AccountInfo();

            SharedPreferences.Editor editor = getPreferences().edit();
            // A guest login never touches the saved phone credentials, and a phone login does not
            // remove the saved guest account.
            if (curAccountInfo.IsGuest) {
                editor.putString(PREFS_KEY_VISITOR_ACCOUNT, curAccountInfo.Account);
            } else {
                editor.putString(PREFS_KEY_ACCOUNT, curAccountInfo.Account);
                editor.putString(PREFS_KEY_PASSWORD, curAccountInfo.Password);
            }
            editor.apply();
        }

        // The field is cleared before the call, so a handler that starts a new login keeps its new
        // handler, and a second EndLogin finds null and only logs.
        ILoginHandler loginHandler = curLoginHandler;
        curLoginHandler = null;
        if (loginHandler != null) {
            loginHandler.Callback(loginResultInfo);
        } else {
            Log.w(tag, "EndLogin without login handler, result: " + loginResultInfo);
        }
    }

    /**
     * Lets the login screen end the flow with a status alone, such as Cancelled, with no account
     * data.
     */
    public static void SimpleEndLogin(ELoginResultStatus status) {
        LoginResultInfo loginResultInfo = new LoginResultInfo();
        loginResultInfo.Status = status;
        EndLogin(loginResultInfo);
    }

    public static AccountInfo GetCurAccountInfo() {
        // Before any successful EndLogin, this is the empty AccountInfo.
        return curAccountInfo;
    }

    //上次登录的手机账号和密码, 没有时为{"", ""}
    public static String[] LoadSavedAccount() {
        SharedPreferences preferences = getPreferences();
        // Both values come from the last successful non-guest EndLogin.
        return new String[]{preferences.getString(PREFS_KEY_ACCOUNT, ""), preferences.getString(PREFS_KEY_PASSWORD, "")};
    }

    public static boolean HasVisitorAccount() {
        return !Util.StringIsNullOrEmpty(LoadVisitorAccount());
    }

    //保存的游客账号, 没有时为""
    public static String LoadVisitorAccount() {
        return getPreferences().getString(PREFS_KEY_VISITOR_ACCOUNT, "");
    }

    /**
     * Must run on the UI thread. Input problems get a toast, while internal, network, server, JSON
     * and unknown statuses get an alert with the message or code. Succeed shows nothing.
     */
    public static void PresentLoginResult(Activity activity, LoginResultInfo loginResultInfo) {
        Context context = getValidContext(activity);
        ELoginResultStatus status = loginResultInfo.Status;

        if (status == ELoginResultStatus.Succeed) {
            return;
        } else if (status == ELoginResultStatus.AccountFormatError) {
            Util.ShowToast(context, "账号格式错误");
        } else if (status == ELoginResultStatus.AccountNotExist) {
            Util.ShowToast(context, "账号不存在");
        } else if (status == ELoginResultStatus.Cancelled) {
            Util.ShowToast(context, "取消登录 (internal)");
        } else if (status == ELoginResultStatus.InternalError) {
            Util.ShowAlert(context, "内部错误 msg: " + loginResultInfo.ErrorMsg);
        } else if (status == ELoginResultStatus.NetworkError) {
            Util.ShowAlert(context, "网络错误 msg: " + loginResultInfo.ErrorMsg);
        } else if (status == ELoginResultStatus.PasswordFormatError) {
            Util.ShowToast(context, "密码格式错误");
        } else if (status == ELoginResultStatus.ServerError) {
            Util.ShowAlert(context, "服务器错误 code: " + loginResultInfo.ErrorCode);
        } else if (status == ELoginResultStatus.VerifyFailed) {
            Util.ShowToast(context, "验证码错误");
        } else if (status == ELoginResultStatus.WrongPassword) {
            Util.ShowToast(context, "密码错误");
        } else if (status == ELoginResultStatus.JsonError) {
            // For JsonError, composeResult puts the raw response body in ErrorMsg, so the alert
            // shows it.
            Util.ShowAlert(context, loginResultInfo.ErrorMsg);
        } else {
            Util.ShowAlert(context, "未处理的登录结果: " + status);
        }
    }

    /**
     * Uses the same toast-or-alert split as PresentLoginResult, for registration statuses.
     */
    public static void PresentRegistResult(Activity activity, RegistResultInfo registResultInfo) {
        Context context = getValidContext(activity);
        ERegistResultStatus status = registResultInfo.Status;

        if (status == ERegistResultStatus.Succeed) {
            return;
        } else if (status == ERegistResultStatus.AccountConflict) {
            Util.ShowToast(context, "用户名已存在");
        } else if (status == ERegistResultStatus.AccountFormatError) {
            Util.ShowToast(context, "账号格式错误");
        } else if (status == ERegistResultStatus.InternalError) {
            Util.ShowAlert(context, "内部错误 msg: " + registResultInfo.ErrorMsg);
        } else if (status == ERegistResultStatus.NetworkError) {
            Util.ShowAlert(context, "网络错误 msg: " + registResultInfo.ErrorMsg);
        } else if (status == ERegistResultStatus.PasswordFromatError) {
            Util.ShowToast(context, "密码格式错误");
        } else if (status == ERegistResultStatus.ServerError) {
            Util.ShowAlert(context, "服务器错误 code: " + registResultInfo.ErrorCode);
        } else if (status == ERegistResultStatus.WrongVerifyCode) {
            Util.ShowToast(context, "验证码错误");
        } else if (status == ERegistResultStatus.JsonError) {
            Util.ShowAlert(context, registResultInfo.ErrorMsg);
        } else {
            Util.ShowAlert(context, "未处理的注册结果: " + status);
        }
    }

    /**
     * Uses the same split for binding statuses; AccountConflict here means the phone is already
     * bound.
     */
    public static void PresentBindPhoneResult(Activity activity, BindPhoneResultInfo bindPhoneResultInfo) {
        Context context = getValidContext(activity);
        EBindPhoneResultStatus status = bindPhoneResultInfo.Status;

        if (status == EBindPhoneResultStatus.Succeed) {
            return;
        } else if (status == EBindPhoneResultStatus.AccountConflict) {
            Util.ShowToast(context, "该手机号已绑定其他账号");
        } else if (status == EBindPhoneResultStatus.AccountFormatError) {
            Util.ShowToast(context, "账号格式错误");
        } else if (status == EBindPhoneResultStatus.Cancelled) {
            Util.ShowToast(context, "取消绑定 (internal)");
        } else if (status == EBindPhoneResultStatus.InternalError) {
            Util.ShowAlert(context, "内部错误 msg: " + bindPhoneResultInfo.ErrorMsg);
        } else if (status == EBindPhoneResultStatus.NetworkError) {
            Util.ShowAlert(context, "网络错误 msg: " + bindPhoneResultInfo.ErrorMsg);
        } else if (status == EBindPhoneResultStatus.PasswordFormatError) {
            Util.ShowToast(context, "密码格式错误");
        } else if (status == EBindPhoneResultStatus.ServerError) {
            Util.ShowAlert(context, "服务器错误 code: " + bindPhoneResultInfo.ErrorCode);
        } else if (status == EBindPhoneResultStatus.WrongVerifyCode) {
            Util.ShowToast(context, "验证码错误");
        } else if (status == EBindPhoneResultStatus.JsonError) {
            Util.ShowAlert(context, bindPhoneResultInfo.ErrorMsg);
        } else {
            Util.ShowAlert(context, "未处理的绑定结果: " + status);
        }
    }

    /**
     * The lifecycle hooks below are empty and have no effect when called.
     */
    public static void OnContextActivityStart() {
    }

    public static void OnContextActivityResume() {
    }

    public static void OnContextActivityPause() {
    }

    public static void OnContextActivityStop() {
    }

    public static void OnContextActivityRestart() {
    }

    public static void OnContextActivityDestroy() {
    }

    public static void OnContextActivityNewIntent(Intent intent) {
    }

    public static void OnContextActivtiyActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 加上gid, time和token后发送GET请求, 请求期间显示等待框. 返回结果在UI线程交给handler.
     */
    private static void sendRequest(Activity activity, final ServiceURL serviceURL, Map<String, String> params,
                                    final IHttpRequestHandler handler) {
        // Writes into the caller's map. gid and time are added before signing, so both are covered
        // by the token.
        params.put("gid", GarrerenSDKManager.AppID);
        params.put("time", String.valueOf(GarrerenSDKManager.GetSvrTimeInSecond()));
        // null按空字符串签名, 与查询串里的"key="一致
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        // The server gets only the MD5 digest, not AppKey. The token is computed from the same map
        // that is sent, so the signed values and the query cannot differ.
        String token = CryptoUtil.MD5(CryptoUtil.UrlArgMapValuesToSortString(params) + GarrerenSDKManager.AppKey);

        String url;
        try {
            // The token is appended last, after the sorted query string.
            url = serviceURL.Get() + "?" + CryptoUtil.UrlArgMapToSortString(params) + "&token=" + token;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // No loading count was added on this path, so the handler is called directly through
            // the main looper and no decrease is needed.
            final HttpResponseInfo httpResponseInfo = new HttpResponseInfo();
            httpResponseInfo.Status = EHttpResponseStatus.InternalError;
            httpResponseInfo.InternalErrorCode = -1;
            httpResponseInfo.InternalErrorMsg = e.toString();
            runOnMainLooper(new Runnable() {
                @Override
                public void run() {
                    handler.Callback(httpResponseInfo);
                }
            });
            return;
        }

        Context context = getValidContext(activity);
        // Every increase is matched by the DecreaseTransferring call in the final handler below.
        LoadingManager.IncreaseTransferring(context);

        // RecommandDNSList is passed as the shared static list. The JSON check makes a non-JSON
        // 200 body go to the reporter below.
        HttpRequestAgent task = new HttpRequestAgent(context, HttpRequestAgent.RecommandDNSList,
                GarrerenSDKManager.SDK_GARREREN_COM_HOST_LIST, EStringFormat.JSON, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                //异常后上报错误信息, 只报接口地址, 参数里有密码
                Context reportContext = GarrerenSDKManager.GetCurAppActivityContext();
                // Reports go through the current game activity rather than the request's activity.
                // httpResponseInfo.toString is sent as the detail.
                String androidID = Util.GetAndroidID(reportContext);
                String apkVersionName = Util.GetAPKVersionName(reportContext);
                GarrerenErrorReport.ReportHttpError(reportContext, GarrerenSDKManager.GarrerenErrorReportAppID,
                        androidID, apkVersionName, serviceURL.Get(), httpResponseInfo.toString());
            }
        }, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                // The indicator count drops before the caller's handler runs.
                LoadingManager.DecreaseTransferring();
                handler.Callback(httpResponseInfo);
            }
        });
        // AsyncTask.execute must be called on the UI thread, so sendRequest's callers must be on
        // it too.
        task.execute(url);
    }

    /**
     * 把HTTP返回转为结果: 连接失败为networkError, HTTP状态码不是200为serverError, json无法解析为jsonError.
     * 结果类都有ErrorCode, Status, ErrorMsg字段.
     */
    private static <T> T composeResult(HttpResponseInfo httpResponseInfo, Class<T> resultClass,
                                       Enum<?> networkError, Enum<?> serverError, Enum<?> jsonError) {
        // Non-200 comes first: a 502, for example, gives serverError with ErrorCode 502 and "http
        // status: 502". Every other failure, including InternalError, maps to networkError.
        if (httpResponseInfo.Status == EHttpResponseStatus.HttpStatusNot200) {
            return composeErrorResult(resultClass, serverError, httpResponseInfo.HttpStatusCode,
                    "http status: " + httpResponseInfo.HttpStatusCode);
        } else if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
            return composeErrorResult(resultClass, networkError, httpResponseInfo.InternalErrorCode,
                    httpResponseInfo.Status + " " + httpResponseInfo.InternalErrorMsg);
        }

        Gson gson = new Gson();
        T result = null;
        try {
            // A 200 body that failed the JSON check still reaches here. Gson returns null for an
            // empty body, and that case is caught below.
            result = gson.fromJson(httpResponseInfo.Content, resultClass);
        } catch (JsonParseException e) {
            Log.w(tag, "parse " + resultClass.getSimpleName() + " failed: " + e);
        }

        // Gson不输出null字段, Status缺失或不是已知的值时转回json后没有Status
        if (result == null || !gson.toJsonTree(result).getAsJsonObject().has("Status")) {
            // For example, {"Status":"Bogus"} leaves the enum field null, so it is reported as
            // jsonError with ErrorCode 0.
            return composeErrorResult(resultClass, jsonError, 0, "返回数据无法解析: " + httpResponseInfo.Content);
        }

        return result;
    }

    /**
     * The result is built through Gson, so the generic T needs no setters. It relies on fields
     * named Status, ErrorCode and ErrorMsg and on Gson mapping the constant's name back to the
     * enum value.
     */
    private static <T> T composeErrorResult(Class<T> resultClass, Enum<?> status, int errorCode, String errorMsg) {
        JsonObject json = new JsonObject();
        json.addProperty("Status", status.name());
        json.addProperty("ErrorCode", errorCode);
        json.addProperty("ErrorMsg", errorMsg);
        return new Gson().fromJson(json, resultClass);
    }

    //检查手机号和密码格式, 格式正确时返回null
    private static <E extends Enum<E>> E checkFormat(String phone, String password, E accountFormatError,
                                                     E passwordFormatError) {
        // Generic over the status enum, so each operation returns its own constants.
        if (!isMobileNO(phone)) {
            return accountFormatError;
        }
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return passwordFormatError;
        }
        return null;
    }

    //大陆手机号
    private static boolean isMobileNO(String phone) {
        // Accepts 11 digits: a 1, then 3 to 9, then nine more digits. "13812345678" passes;
        // "12812345678" and "+8613812345678" fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    //保证回调在UI线程异步执行
    private static void runOnMainLooper(Runnable runnable) {
        // Even on the main thread, the runnable runs only after the current task returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    //Activity为空或正在关闭时改用当前游戏Activity
    private static Context getValidContext(Activity activity) {
        // Falls back whenever AppContextUtil.IsActivityValid rejects the activity.
        if (AppContextUtil.IsActivityValid(activity)) {
            return activity;
        }
        return GarrerenSDKManager.GetCurAppActivityContext();
    }

    private static SharedPreferences getPreferences() {
        // Always the same private file, whichever activity is current when it is read.
        return GarrerenSDKManager.GetCurAppActivityContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
