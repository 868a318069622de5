/*
 * Runs one GET on an AsyncTask background thread. request() opens the connection and maps each
 * exception to an EHttpResponseStatus. When the host cannot be resolved, doInBackground builds a
 * list of candidate addresses and retries the same URL with each one in turn. A 200 response is
 * then checked against the required format, and the result goes to the UI-thread callbacks in
 * onPostExecute. As with any AsyncTask, each instance can be executed only once.
 */
package com.garreren.base.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET请求. 域名无法解析时, 先通过dnsList解析, 再依次把域名换成hostList中的地址重试.
 * 回调在UI线程执行: 失败时先调errorHandler再调handler; 返回200但内容不符合format时,
 * handler仍收到Succeed, 同时交给errorHandler上报.
 */
public class HttpRequestAgent extends AsyncTask<String, Void, HttpResponseInfo> {
    private static String tag = HttpRequestAgent.class.getSimpleName();

    //域名无法解析时优先使用的DNS服务器, 默认为空
    public static List<String> RecommandDNSList = new ArrayList<String>();

    /**
     * Applies to the connect and the read separately, so one request can take about 20 s, and the
     * fallback loop can repeat that once per candidate.
     */
    private static final int TimeoutMillis = 10000;

    /**
     * DNS server addresses tried in order by resolveByDNSList; null skips the DNS step.
     */
    private List<String> dnsList;
    /**
     * Hosts or addresses tried after the DNS result, in list order; null adds none. The list is
     * read only when the task runs.
     */
    private List<String> hostList;
    /**
     * Integer and JSON are checked; any other value, including null, accepts every body.
     */
    private EStringFormat format;
    /**
     * Called before handler when the status is not Succeed or InternalErrorCode is nonzero.
     */
    private IHttpRequestHandler errorHandler;
    private IHttpRequestHandler handler;

    public HttpRequestAgent(Context context, List<String> dnsList, List<String> hostList, EStringFormat format,
                            IHttpRequestHandler errorHandler, IHttpRequestHandler handler) {
        this.dnsList = dnsList;
        this.hostList = hostList;
        this.format = format;
        this.errorHandler = errorHandler;
        this.handler = handler;
    }

    @Override
    protected HttpResponseInfo doInBackground(String... urls) {
        // Only the first argument passed to execute is used.
        String url = urls[0];
        HttpResponseInfo httpResponseInfo = request(url);

        // Only UnknownHost triggers the fallback; every other failure is returned unchanged.
        if (httpResponseInfo.Status == EHttpResponseStatus.UnknownHost) {
            String host = null;
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Candidate order is the address from the DNS servers first, then hostList entries. An
            // empty list keeps the original UnknownHost result.
            List<String> candidateHostList = new ArrayList<String>();
            String address = resolveByDNSList(host);
            if (address != null) {
                candidateHostList.add(address);
            }
            if (hostList != null) {
                candidateHostList.addAll(hostList);
            }

            // 只有没连上服务器时才换下一个地址
            for (String candidateHost : candidateHostList) {
                httpResponseInfo = request(url.replaceFirst("//" + Pattern.quote(host),
                        "//" + Matcher.quoteReplacement(candidateHost)));
                // These statuses mean a server was reached, so the loop stops. Unknown host,
                // connect timeout, connection failure or an internal error move on to the next
                // candidate, and if every candidate fails, the last result is kept.
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed
                        || httpResponseInfo.Status == EHttpResponseStatus.HttpStatusNot200
                        || httpResponseInfo.Status == EHttpResponseStatus.SocketTimedOut) {
                    break;
                }
            }
        }

        // The status stays Succeed, but InternalErrorCode -1 marks the body as rejected;
        // onPostExecute uses that mark to call errorHandler.
        if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !isInFormat(httpResponseInfo.Content)) {
            httpResponseInfo.InternalErrorCode = -1;
            httpResponseInfo.InternalErrorMsg = "content is not " + format + ": " + httpResponseInfo.Content;
        }

        return httpResponseInfo;
    }

    @Override
    protected void onPostExecute(HttpResponseInfo httpResponseInfo) {
        // Both callbacks receive the same object, in this order.
        if (httpResponseInfo.Status != EHttpResponseStatus.Succeed || httpResponseInfo.InternalErrorCode != 0) {
            Log.w(tag, "request failed: " + httpResponseInfo);
            errorHandler.Callback(httpResponseInfo);
        }

        handler.Callback(httpResponseInfo);
    }

    /**
     * Uses a new connection for each call. The result's Status is always set, either by the
     * response code or by setError.
     */
    private HttpResponseInfo request(String url) {
        HttpResponseInfo httpResponseInfo = new HttpResponseInfo();
        HttpURLConnection connection = null;
        boolean connected = false;
        // The specific IOException subclasses must be caught before IOException itself, as the
        // compiler requires. A RuntimeException, such as a failed cast for a non-HTTP URL, becomes
        // InternalError.
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TimeoutMillis);
            connection.setReadTimeout(TimeoutMillis);
            connection.connect();
            // Set only after connect() returns, so a SocketTimeoutException before this point
            // counts as ConnectionTimedOut and one after it counts as SocketTimedOut.
            connected = true;

            // Any other code, such as 204 or 404, becomes HttpStatusNot200, and its body is not
            // read.
            httpResponseInfo.HttpStatusCode = connection.getResponseCode();
            if (httpResponseInfo.HttpStatusCode == HttpURLConnection.HTTP_OK) {
                httpResponseInfo.Content = Util.ReadAll(connection.getInputStream());
                httpResponseInfo.Status = EHttpResponseStatus.Succeed;
            } else {
                httpResponseInfo.Status = EHttpResponseStatus.HttpStatusNot200;
            }
        } catch (UnknownHostException e) {
            setError(httpResponseInfo, EHttpResponseStatus.UnknownHost, e);
        } catch (SocketTimeoutException e) {
            setError(httpResponseInfo, connected ? EHttpResponseStatus.SocketTimedOut : EHttpResponseStatus.ConnectionTimedOut, e);
        } catch (MalformedURLException e) {
            setError(httpResponseInfo, EHttpResponseStatus.InternalError, e);
        } catch (IOException e) {
            setError(httpResponseInfo, EHttpResponseStatus.ConnectionFailed, e);
        } catch (RuntimeException e) {
            setError(httpResponseInfo, EHttpResponseStatus.InternalError, e);
        } finally {
            // Runs on every path, including after the body has been read.
            if (connection != null) {
                connection.disconnect();
            }
        }

        // 参数里可能有密码, 只记录地址
        Log.i(tag, "GET " + url.split("\\?")[0] + " -> " + httpResponseInfo.Status);
        return httpResponseInfo;
    }

    /**
     * Every exception gets InternalErrorCode -1, and its toString (class and message) is kept for
     * reports.
     */
    private static void setError(HttpResponseInfo httpResponseInfo, EHttpResponseStatus status, Exception e) {
        httpResponseInfo.Status = status;
        httpResponseInfo.InternalErrorCode = -1;
        httpResponseInfo.InternalErrorMsg = e.toString();
    }

    //通过dnsList中的DNS服务器解析域名, 失败返回null
    private String resolveByDNSList(String host) {
        // host is null when the URL could not be parsed.
        if (dnsList == null || host == null) {
            return null;
        }

        // Servers are tried in order, with a 3 s timeout each. The first A record from the first
        // server whose answer contains one wins. An IOException, or an answer with no A record,
        // moves on to the next server.
        for (String dns : dnsList) {
            try {
                SimpleResolver resolver = new SimpleResolver(dns);
                resolver.setTimeout(Duration.ofSeconds(3));
                // Relative to the root, the name is treated as fully qualified. Only IPv4 (A)
                // records are asked for.
                Record question = Record.newRecord(Name.fromString(host, Name.root), Type.A, DClass.IN);
                Message response = resolver.send(Message.newQuery(question));
                for (Record record : response.getSection(Section.ANSWER)) {
                    if (record instanceof ARecord) {
                        // The dotted IPv4 string can be used directly as a URL host.
                        return ((ARecord) record).getAddress().getHostAddress();
                    }
                }
            } catch (IOException e) {
                Log.w(tag, "dns " + dns + " failed to resolve " + host + ": " + e);
            }
        }

        return null;
    }

    private boolean isInFormat(String content) {
        if (format == EStringFormat.Integer) {
            // The whole body must match. For example, "-42" passes, but "4.2" and " 42" fail.
            return content.matches("-?\\d+");
        } else if (format == EStringFormat.JSON) {
            try {
                Object value = new JSONTokener(content).nextValue();
                // The first value must be an object or an array, so a bare number or string fails.
                return value instanceof JSONObject || value instanceof JSONArray;
            } catch (JSONException e) {
                return false;
            }
        }

        return true;
    }
}
