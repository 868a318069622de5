// Stand-in for the SDK's own HTTP server (account API under /api/, pay API under /pay/): a small
// in-memory server on 127.0.0.1:7301, JDK only. It is also a billing stand-in: it creates orders
// but never takes a payment; no route ever marks an order paid, only test code may put 1 into
// OrderStatus.
package com.garreren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 7301;

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String TEXT_TYPE = "text/plain; charset=utf-8";
    private static final String HTML_TYPE = "text/html; charset=utf-8";

    private static final Pattern VERIFY_CODE = Pattern.compile("\\d{4,6}");
    private static final Pattern MONEY = Pattern.compile("\\d+(\\.\\d+)?");
    private static final Pattern CARD_ARRAY = Pattern.compile("\\s*\\[(.*)\\]\\s*", Pattern.DOTALL);
    private static final Pattern CARD_OBJECT = Pattern.compile("\\{([^{}]*)\\}");
    private static final Pattern CARD_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern CARD_FIELD_SEPARATORS = Pattern.compile("[\\s,]*");
    private static final Pattern CARD_PASSWD = Pattern.compile("(\"passwd\"\\s*:\\s*\")((?:[^\"\\\\]|\\\\.)*)(\")");

    /** orderid -> status (0 unpaid). Routes only ever put 0; test code may put 1 (paid). */
    public final Map<String, Integer> OrderStatus = new ConcurrentHashMap<>();

    // Accounts: account name -> account. Device id -> guest account name. Guarded by "this".
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> deviceGuests = new HashMap<>();
    private final AtomicLong uidCounter = new AtomicLong();
    private final AtomicLong orderCounter = new AtomicLong();
    private final SecureRandom random = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;

    private static class Account {
        String name;
        String password;
        String uid;
        boolean isGuest;
    }

    private static class Reply {
        final int code;
        final String contentType;
        final String body;

        Reply(int code, String contentType, String body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "StubServer-worker");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleExchange(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1:7301. */
    public static StubServer Start() {
        try {
            StubServer stubServer = new StubServer();
            stubServer.server.start();
            return stubServer;
        } catch (IOException e) {
            throw new UncheckedIOException("StubServer: cannot listen on " + HOST + ":" + PORT, e);
        }
    }

    public void Stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        Start();
        System.out.println("StubServer listening on http://" + HOST + ":" + PORT);
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- dispatch

    private void handleExchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        System.out.println("StubServer: " + exchange.getRequestMethod() + " " + path
                + (rawQuery == null ? "" : "?" + maskQuery(rawQuery)));

        Reply reply;
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                reply = new Reply(405, TEXT_TYPE, "method not allowed");
            } else {
                Map<String, String> params = parseQuery(rawQuery);
                reply = route(path, params, exchange.getRequestHeaders().getFirst("Host"));
            }
        } catch (IllegalArgumentException e) {
            reply = new Reply(400, TEXT_TYPE, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, TEXT_TYPE, "internal error: " + e);
        }

        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private Reply route(String path, Map<String, String> params, String hostHeader) {
        if (path.equals("/api/gettimestamp")) {
            return new Reply(200, TEXT_TYPE, String.valueOf(nowSeconds()));
        } else if (path.equals("/api/login")) {
            return json(login(params));
        } else if (path.equals("/api/regist")) {
            return json(regist(params));
        } else if (path.equals("/api/restorepass")) {
            return json(restorePass(params));
        } else if (path.equals("/api/visitorlogin")) {
            return json(visitorLogin(params));
        } else if (path.equals("/api/bindphone")) {
            return json(bindPhone(params));
        } else if (path.equals("/pay/create/alipay")) {
            return json(createAlipay(params));
        } else if (path.equals("/pay/create/weixin") || path.equals("/pay/create/qq")) {
            return json(createWebPay(params, hostHeader, path.equals("/pay/create/weixin")));
        } else if (path.equals("/pay/page")) {
            return payPage(params);
        } else if (path.equals("/pay/create/alipaytv")) {
            return createAlipayTV(params);
        } else if (path.equals("/pay/create/shengpay")) {
            return json(createShengpay(params));
        } else if (path.equals("/pay/queryorder")) {
            return json(queryOrder(params));
        }
        return new Reply(404, TEXT_TYPE, "not found: " + path);
    }

    // ---------------------------------------------------------------- account routes

    private synchronized String login(Map<String, String> params) {
        String name = param(params, "account");
        String password = param(params, "password");

        Account account = accounts.get(name);
        if (account == null) {
            return accountResult("AccountNotExist", "账号不存在", null);
        }
        if (!account.password.equals(password)) {
            return accountResult("WrongPassword", "密码错误", null);
        }
        return accountResult("Succeed", "", account);
    }

    private synchronized String regist(Map<String, String> params) {
        String phone = param(params, "phone");
        String password = param(params, "password");
        String verifyCode = param(params, "verifycode");

        if (!isVerifyCode(verifyCode)) {
            return accountResult("WrongVerifyCode", "验证码错误", null);
        }
        if (phone.isEmpty()) {
            return accountResult("AccountFormatError", "手机号为空", null);
        }
        if (password.isEmpty()) {
            return accountResult("PasswordFromatError", "密码为空", null);
        }
        if (accounts.containsKey(phone)) {
            return accountResult("AccountConflict", "账号已存在", null);
        }
        Account account = newAccount(phone, password, false);
        return accountResult("Succeed", "", account);
    }

    private synchronized String restorePass(Map<String, String> params) {
        String phone = param(params, "phone");
        String password = param(params, "password");
        String verifyCode = param(params, "verifycode");

        if (!isVerifyCode(verifyCode)) {
            return accountResult("WrongVerifyCode", "验证码错误", null);
        }
        Account account = accounts.get(phone);
        if (account == null) {
            return accountResult("AccountFormatError", "账号不存在", null);
        }
        if (password.isEmpty()) {
            return accountResult("PasswordFormatError", "密码为空", null);
        }
        account.password = password;
        return accountResult("Succeed", "", account);
    }

    private synchronized String visitorLogin(Map<String, String> params) {
        String deviceId = param(params, "deviceid");
        String name = param(params, "account");

        Account account = null;
        if (!name.isEmpty()) {
            Account named = accounts.get(name);
            if (named != null && named.isGuest) {
                account = named;
            }
        }
        if (account == null && !deviceId.isEmpty()) {
            String guestName = deviceGuests.get(deviceId);
            if (guestName != null) {
                account = accounts.get(guestName);
            }
        }
        if (account == null) {
            String guestName;
            do {
                guestName = "guest" + String.format("%06d", random.nextInt(1000000));
            } while (accounts.containsKey(guestName));
            account = newAccount(guestName, randomPassword(), true);
            if (!deviceId.isEmpty()) {
                deviceGuests.put(deviceId, guestName);
            }
        }
        return accountResult("Succeed", "", account);
    }

    private synchronized String bindPhone(Map<String, String> params) {
        String name = param(params, "account");
        String phone = param(params, "phone");
        String password = param(params, "password");
        String verifyCode = param(params, "verifycode");

        if (!isVerifyCode(verifyCode)) {
            return accountResult("WrongVerifyCode", "验证码错误", null);
        }
        Account account = accounts.get(name);
        if (account == null || !account.isGuest) {
            return accountResult("AccountFormatError", "不是游客账号", null);
        }
        if (phone.isEmpty()) {
            return accountResult("AccountFormatError", "手机号为空", null);
        }
        if (password.isEmpty()) {
            return accountResult("PasswordFormatError", "密码为空", null);
        }
        if (accounts.containsKey(phone)) {
            return accountResult("AccountConflict", "手机号已绑定账号", null);
        }

        accounts.remove(account.name);
        Iterator<Map.Entry<String, String>> it = deviceGuests.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(account.name)) {
                it.remove();
            }
        }
        account.name = phone;
        account.password = password;
        account.isGuest = false;
        accounts.put(phone, account);
        return accountResult("Succeed", "", account);
    }

    private Account newAccount(String name, String password, boolean isGuest) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.isGuest = isGuest;
        account.uid = "u" + uidCounter.incrementAndGet();
        accounts.put(name, account);
        return account;
    }

    private String accountResult(String status, String errorMsg, Account account) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"ErrorCode\":0,\"Status\":").append(quote(status));
        sb.append(",\"ErrorMsg\":").append(quote(errorMsg));
        sb.append(",\"Account\":");
        if (account == null) {
            sb.append("{}");
        } else {
            sb.append("{\"IsGuest\":").append(account.isGuest);
            sb.append(",\"UID\":").append(quote(account.uid));
            sb.append(",\"Token\":").append(quote(UUID.randomUUID().toString()));
            sb.append(",\"Account\":").append(quote(account.name));
            sb.append(",\"Password\":").append(quote(account.password));
            sb.append(",\"LoginTimestamp\":").append(nowSeconds());
            sb.append("}");
        }
        sb.append("}");
        return sb.toString();
    }

    // ---------------------------------------------------------------- pay routes

    private String createAlipay(Map<String, String> params) {
        String money = param(params, "money");
        if (!MONEY.matcher(money).matches()) {
            return failure("missing or non-numeric money");
        }
        String orderId = newOrder();
        String unsigned = "out_trade_no=" + urlEncode(orderId)
                + "&total_amount=" + urlEncode(money)
                + "&subject=" + urlEncode(param(params, "subject"));
        String signString = unsigned + "&sign=" + md5Hex(unsigned);
        return "{\"status\":1,\"data\":{\"orderid\":" + quote(orderId)
                + ",\"signstring\":" + quote(signString) + "}}";
    }

    /**
     * weixin and qq: a pay page URL. For weixin, data also carries "params" (appid, partnerid,
     * prepayid, package, noncestr, timestamp, sign; made-up values) for the SDK's in-app WeChat
     * method; the WeChat stand-in refuses them anyway.
     */
    private String createWebPay(Map<String, String> params, String hostHeader, boolean weixin) {
        String money = param(params, "money");
        if (!MONEY.matcher(money).matches()) {
            return failure("missing or non-numeric money");
        }
        String orderId = newOrder();
        String host = (hostHeader == null || hostHeader.isEmpty()) ? HOST + ":" + PORT : hostHeader;
        String paymentUrl = "http://" + host + "/pay/page?orderid=" + urlEncode(orderId);
        StringBuilder sb = new StringBuilder();
        sb.append("{\"status\":1,\"data\":{\"orderid\":").append(quote(orderId));
        sb.append(",\"paymenturl\":").append(quote(paymentUrl));
        if (weixin) {
            String prepayId = "wx_stub_" + orderId;
            String nonceStr = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            String timestamp = String.valueOf(nowSeconds());
            String unsigned = "appid=stub-wx-appid&noncestr=" + nonceStr + "&package=Sign=WXPay"
                    + "&partnerid=stub-partner&prepayid=" + prepayId + "&timestamp=" + timestamp;
            sb.append(",\"params\":{\"appid\":\"stub-wx-appid\",\"partnerid\":\"stub-partner\"");
            sb.append(",\"prepayid\":").append(quote(prepayId));
            sb.append(",\"package\":\"Sign=WXPay\"");
            sb.append(",\"noncestr\":").append(quote(nonceStr));
            sb.append(",\"timestamp\":").append(quote(timestamp));
            sb.append(",\"sign\":").append(quote(md5Hex(unsigned))).append("}");
        }
        sb.append("}}");
        return sb.toString();
    }

    private Reply payPage(Map<String, String> params) {
        String orderId = param(params, "orderid");
        Integer status = OrderStatus.get(orderId);
        String state;
        if (status == null) {
            state = "unknown order";
        } else if (status.intValue() == 0) {
            state = "unpaid (status 0)";
        } else if (status.intValue() == 1) {
            state = "paid (status 1, set by test code)";
        } else {
            state = "status " + status;
        }
        String body = "<html><head><meta charset=\"utf-8\"><title>Stand-in pay page</title></head><body>"
                + "<p>This is a stand-in pay page: it takes no payment.</p>"
                + "<p>Order: " + html(orderId) + "</p>"
                + "<p>State: " + html(state) + "</p>"
                + "</body></html>";
        return new Reply(200, HTML_TYPE, body);
    }

    private Reply createAlipayTV(Map<String, String> params) {
        String amount = param(params, "totalAmonut");
        if (amount.isEmpty()) {
            return new Reply(200, TEXT_TYPE, "error: missing totalAmonut");
        }
        if (!MONEY.matcher(amount).matches()) {
            return new Reply(200, TEXT_TYPE, "error: non-numeric totalAmonut");
        }
        String orderId = param(params, "partnerOrderId");
        if (orderId.isEmpty()) {
            return new Reply(200, TEXT_TYPE, "error: missing partnerOrderId");
        }
        OrderStatus.putIfAbsent(orderId, 0);
        String body = "<html><head><meta charset=\"utf-8\"><title>Stand-in Alipay TV pay</title></head><body>"
                + "<p>Order: " + html(orderId) + "</p>"
                + "<p>Amount: " + html(amount) + "</p>"
                + "<p>This is a stand-in: it takes no payment.</p>"
                + "</body></html>";
        return new Reply(200, HTML_TYPE, body);
    }

    private String createShengpay(Map<String, String> params) {
        String orderId = param(params, "partnerOrderId");
        if (orderId.isEmpty()) {
            return "{\"status\":0,\"data\":{},\"msg\":\"missing partnerOrderId\"}";
        }
        String amount = param(params, "totalAmonut");
        if (!MONEY.matcher(amount).matches()) {
            return "{\"status\":0,\"data\":{},\"msg\":\"missing or non-numeric totalAmonut\"}";
        }

        if ("WXZF".equals(param(params, "paymentCode"))) {
            OrderStatus.putIfAbsent(orderId, 0);
            return "{\"status\":1,\"data\":{\"orderid\":" + quote(orderId)
                    + ",\"weixin\":" + quote("weixin://wxpay/bizpayurl?pr=" + orderId) + "}}";
        }

        List<Map<String, String>> cards = parseCardInfo(param(params, "cardInfo"));
        if (cards == null || cards.isEmpty()) {
            return "{\"status\":0,\"data\":{},\"msg\":\"cardInfo missing or not a card array\"}";
        }
        for (Map<String, String> card : cards) {
            if (isEmpty(card.get("card")) || isEmpty(card.get("passwd"))) {
                return "{\"status\":0,\"data\":{},\"msg\":\"every card needs a card number and passwd\"}";
            }
        }
        OrderStatus.putIfAbsent(orderId, 0);
        return "{\"status\":1,\"data\":{\"orderid\":" + quote(orderId) + ",\"transStatus\":\"00\"}}";
    }

    private String queryOrder(Map<String, String> params) {
        String orderId = param(params, "orderid");
        Integer status = OrderStatus.get(orderId);
        return "{\"status\":" + (status == null ? 0 : status.intValue())
                + ",\"orderid\":" + quote(orderId) + "}";
    }

    private String newOrder() {
        String orderId = "o" + orderCounter.incrementAndGet();
        OrderStatus.put(orderId, 0);
        return orderId;
    }

    private static String failure(String msg) {
        return "{\"status\":0,\"msg\":" + quote(msg) + "}";
    }

    /**
     * Reads a flat JSON array of objects with string values, e.g.
     * [{"card":"123","passwd":"456","faceval":"10"}]. Returns null if it is not of that shape.
     */
    static List<Map<String, String>> parseCardInfo(String text) {
        Matcher array = CARD_ARRAY.matcher(text);
        if (!array.matches()) {
            return null;
        }
        String inner = array.group(1);
        List<Map<String, String>> cards = new ArrayList<>();
        Matcher object = CARD_OBJECT.matcher(inner);
        int last = 0;
        while (object.find()) {
            if (!CARD_FIELD_SEPARATORS.matcher(inner.substring(last, object.start())).matches()) {
                return null;
            }
            last = object.end();
            Map<String, String> card = new LinkedHashMap<>();
            Matcher field = CARD_FIELD.matcher(object.group(1));
            while (field.find()) {
                card.put(field.group(1), unescapeJson(field.group(2)));
            }
            cards.add(card);
        }
        if (!CARD_FIELD_SEPARATORS.matcher(inner.substring(last)).matches()) {
            return null;
        }
        return cards;
    }

    private static String unescapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    break;
                default: sb.append(e); break;
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- helpers

    private static Reply json(String body) {
        return new Reply(200, JSON_TYPE, body);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private static boolean isVerifyCode(String code) {
        return VERIFY_CODE.matcher(code).matches();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Returns the parameter's value, or "" when it is absent. */
    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; ++i) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Parses a URL-encoded (UTF-8) query string; the first value of a repeated name wins. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : urlDecode(pair.substring(eq + 1));
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    /** The raw query for the log: password values become ***, and so do card passwds in cardInfo. */
    private static String maskQuery(String rawQuery) {
        StringBuilder sb = new StringBuilder();
        for (String pair : rawQuery.split("&", -1)) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (eq >= 0 && name.equals("password")) {
                sb.append(name).append("=***");
            } else if (eq >= 0 && name.equals("cardInfo")) {
                String value;
                try {
                    value = urlDecode(pair.substring(eq + 1));
                } catch (IllegalArgumentException e) {
                    value = "";
                }
                String masked = CARD_PASSWD.matcher(value).replaceAll("$1***$3");
                sb.append(name).append('=').append(urlEncode(masked));
            } else {
                sb.append(pair);
            }
        }
        return sb.toString();
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON string literal: quotes, backslashes and control characters escaped. */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.append('"').toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
