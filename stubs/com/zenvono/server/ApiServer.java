// Stands in for the SDK's backend, a sign-in and billing service (api7.example, and the gift host
// api.gamesdk.example/cloud/sdk/): a small HTTP server on 127.0.0.1 answering every path the SDK calls, computed
// from the requests it got. Billing answers unpaid: orders stay pending until a test calls settleOrder or failOrder.
package com.zenvono.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

public final class ApiServer implements HttpHandler {
    private static ApiServer server;
    private final PrivateKey key;
    private final String base, publicKey;
    private final Random random = new Random();
    private List<Map<String, String>> users, orders, notices, gifts;
    private Map<String, String> codes, claims;
    private Map<String, List<Map<String, String>>> calls, currencies;
    private Set<String> emptyBalances;
    private String quick, update, updateUrl;
    private boolean force, chunked;
    private int seq;

    private ApiServer() throws Exception {
        InputStream in = ApiServer.class.getResourceAsStream("api-key.pem");
        String pem = new String(read(in != null ? in : new FileInputStream("stubs/com/zenvono/server/api-key.pem")), "UTF-8");
        KeyFactory kf = KeyFactory.getInstance("RSA");
        key = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(
                pem.replaceAll("(?s).*-----BEGIN PRIVATE KEY-----|-----END PRIVATE KEY-----.*", ""))));
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) key;
        publicKey = Base64.getEncoder().encodeToString(
                kf.generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent())).getEncoded());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        reset();
    }

    public static synchronized ApiServer start() {
        try {
            if (server == null)
                server = new ApiServer();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("zenvono.api", server.base);
        System.setProperty("zenvono.gift", server.base + "cloud/sdk/");
        System.setProperty("zenvono.key", server.publicKey);
        return server;
    }

    public synchronized void reset() {
        users = new ArrayList<>();
        orders = new ArrayList<>();
        notices = new ArrayList<>();
        gifts = new ArrayList<>();
        currencies = new HashMap<>();
        codes = new HashMap<>();
        claims = new HashMap<>();
        calls = new HashMap<>();
        emptyBalances = new HashSet<>();
        quick = update = updateUrl = null;
        force = chunked = false;
        long expire = System.currentTimeMillis() / 1000 + 30 * 86400;
        gifts.add(map("gift_id", "g1", "title", "新手礼包", "content", "金币x1000", "total_count", "100", "remain_count", "100", "expire_time", "" + expire));
        gifts.add(map("gift_id", "g2", "title", "豪华礼包", "content", "钻石x100", "total_count", "0", "remain_count", "0", "expire_time", "" + expire));
    }

    /** An account as uc/register creates it; returns its uid. */
    public synchronized String register(String account, String password) {
        return add(account, password, "0").get("uid");
    }

    /** The last verification code sent to that phone number or e-mail address. */
    public synchronized String codeSentTo(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** Decrypted params of each request to that path (e.g. "uc/login", "cloud/sdk/game_gift_get"), in order. */
    public synchronized List<Map<String, String>> calls(String path) {
        return calls.containsKey(path) ? new ArrayList<>(calls.get(path)) : new ArrayList<Map<String, String>>();
    }

    /** A pending order (zenvono_order_id or CP order id) becomes paid; a coin top-up credits its account. */
    public synchronized void settleOrder(String orderId) {
        Map<String, String> o = find(orders, "sn", orderId);
        if (o == null)
            o = find(orders, "vorderid", orderId);
        if ("0".equals(o.get("status")) && "buy".equals(o.get("kind"))) {
            Map<String, String> u = find(users, "ucid", o.get("ucid"));
            u.put("fmoney", "" + (num(u.get("fmoney")) + num(o.get("fee"))));
        }
        o.put("status", "1");
    }

    /** A pending card order (zenvono_order_id) fails: order/info answers 999 for it. */
    public synchronized void failOrder(String orderId) {
        find(orders, "sn", orderId).put("status", "2");
    }

    public synchronized void setBalance(String account, double balance) {
        find(users, "uid", account).put("fmoney", "" + balance);
    }

    /** Gives the account a virtual currency besides 猫币; wallet replies list it under virtualCurrencies. */
    public synchronized void giveCurrency(String account, String name, double amount) {
        String ucid = find(users, "uid", account).get("ucid");
        if (!currencies.containsKey(ucid))
            currencies.put(ucid, new ArrayList<Map<String, String>>());
        currencies.get(ucid).add(map("name", name, "amount", "" + amount, "description", "1个" + name + "可抵扣1元"));
    }

    public synchronized void setShowBox(String account, int showBox) {
        find(users, "uid", account).put("showBox", "" + showBox);
    }

    /** Binds a phone number (or an e-mail address, if it has an @) to the account. */
    public synchronized void bind(String account, String phoneOrEmail) {
        find(users, "uid", account).put(phoneOrEmail.contains("@") ? "email" : "phoneNum", phoneOrEmail);
    }

    /** info/update/game offers this version; returns its download URL, served here. */
    public synchronized String offerUpdate(String version, boolean force) {
        return offerUpdate(version, force, base + "zenvono-" + version + ".apk");
    }

    /** info/update/game offers this version for download at that URL. */
    public synchronized String offerUpdate(String version, boolean force, String url) {
        this.update = version;
        this.force = force;
        return updateUrl = url;
    }

    /** Downloads are sent chunked, without a content length. */
    public synchronized void sendDownloadsChunked() {
        chunked = true;
    }

    /** Logins of that account answer with an empty balance (fmoney ""). */
    public synchronized void answerEmptyBalance(String account) {
        emptyBalances.add(account);
    }

    public synchronized void addNotice(String html, boolean closeApp) {
        notices.add(map("id", "" + (notices.size() + 1), "announcement", html, "alwaysShow", "0", "closeApp", closeApp ? "1" : "0"));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "text/plain";
        byte[] out;
        long length;
        try {
            byte[] body = read(ex.getRequestBody());
            synchronized (this) {
                boolean get = "GET".equals(ex.getRequestMethod()), form = path.startsWith("cloud/sdk/");
                Map<String, String> p = parse(get ? ex.getRequestURI().getRawQuery() : form ? new String(body, "UTF-8") : decrypt(body));
                if (!calls.containsKey(path))
                    calls.put(path, new ArrayList<Map<String, String>>());
                calls.get(path).add(p);
                if (get) {
                    out = page(path);
                    type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
                } else if (form) {
                    out = gift(path.substring(10), p).toString().getBytes("UTF-8");
                    type = "application/json; charset=utf-8";
                } else {
                    out = encrypt(api(path, p).toString());
                }
                length = chunked && get ? 0 : out.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject api(String path, Map<String, String> p) throws Exception {
        Map<String, String> u = find(users, "ucid", p.get("ucid")), o = find(orders, "sn", p.get("sn"));
        String t = p.get("phoneNumber"), f = path.endsWith("phone") ? "phoneNum" : "email";
        switch (path) {
        case "info/kefu":
            return env(0, new JSONObject().put("serviceQQ", "800012345").put("serviceUrl", base + "contact.html")
                    .put("servicePhone", "4008001234").put("delaylogin", 1500).put("bindPrompt", 259200).put("payByRengong", "")
                    .put("downloadAPKUrl", "").put("registerLicense", base + "agreement.html").put("aboutAnfan", "")
                    .put("shareGame", "").put("downloadAPK", ""));
        case "uc/login":
            u = find(users, "uid", p.get("uid"));
            if (u == null)
                u = owner(p.get("uid"));
            if (u == null)
                return env(2, "账号不存在");
            if (!u.get("pwd").equals(p.get("pwd")))
                return env(2, "密码错误");
            u.put("uuid", java.util.UUID.randomUUID().toString());
            JSONObject j = new JSONObject(u);
            j.remove("pwd");
            if (emptyBalances.contains(u.get("uid")))
                j.put("fmoney", "");
            return env(23, j);
        case "uc/register":
            if (find(users, "uid", p.get("uid")) != null)
                return env(8, "用户名已存在");
            add(p.get("uid"), p.get("pwd"), p.get("uid").equals(quick) ? "1" : "0");
            return env(7, "注册成功");
        case "uc/phone/register":
            if (find(users, "uid", p.get("uid")) != null || owner(p.get("uid")) != null)
                return env(8, "该手机号已注册");
            add(p.get("uid"), p.get("pwd"), "0").put("phoneNum", p.get("uid"));
            return env(7, new JSONObject().put("uid", p.get("uid")).put("pwd", p.get("pwd")));
        case "uc/quick/show":
            do {
                quick = "zv" + (100000 + random.nextInt(900000));
            } while (find(users, "uid", quick) != null);
            return env(0, new JSONObject().put("uid", quick).put("pwd", "" + (10000000 + random.nextInt(90000000))));
        case "uc/showbox/set":
            if (u == null)
                return env(2, "用户不存在");
            u.put("showBox", p.get("showBox"));
            return env(0, "设置成功");
        case "uc/authCode2":
            return owner(t) == null ? env(2, "该手机号或邮箱未绑定账号") : send(t);
        case "uc/phone/ResetPwd":
            u = owner(t);
            if (u == null || !codeOk(p))
                return env(2, "验证码错误");
            u.put("pwd", p.get("pwd"));
            return env(28, "密码重置成功");
        case "uc/changePwd":
            if (u == null || !u.get("pwd").equals(p.get("oldpwd")))
                return env(2, "原密码错误");
            u.put("pwd", p.get("newpwd"));
            return env(13, "密码修改成功");
        case "uc/authCode3":
            return u == null || u != owner(t) ? env(2, "该手机号或邮箱未绑定此账号") : send(t);
        case "uc/authCode":
            return u == null ? env(2, "用户不存在") : owner(t) != null ? env(2, "该手机号或邮箱已被绑定") : send(t);
        case "uc/bind/phone":
        case "uc/bind/email":
            if (u == null || !codeOk(p))
                return env(2, "验证码错误");
            u.put(f, t);
            return env(18, "绑定成功");
        case "uc/unbind/phone":
        case "uc/unbind/email":
            if (u == null || u != owner(t) || !codeOk(p))
                return env(2, "验证码错误");
            if (!empty(p.get("new_uid"))) {
                if (find(users, "uid", p.get("new_uid")) != null)
                    return env(2, "用户名已存在");
                u.put("uid", p.get("new_uid"));
            }
            u.put(f, "");
            return env(18, "解绑成功");
        case "uc/idcard":
            if (u == null || empty(p.get("name")) || empty(p.get("idcard")))
                return env(2, "请填写正确的姓名和身份证号");
            u.put("name", p.get("name"));
            u.put("idcard", p.get("idcard"));
            return env(0, "验证身份成功");
        case "uc/announcement":
            return env(0, new JSONArray(notices));
        case "uc/role/set":
            return u == null ? env(2, "用户不存在") : env(0, "角色信息已保存");
        case "info/update/game":
            return update == null || update.equals(p.get("ver")) ? env(1, "已是最新版本") : env(0, new JSONObject()
                    .put("down", updateUrl).put("force_update", force ? 1 : 0).put("version", update));
        case "info/logout/url":
            return env(0, new JSONObject().put("url", base + "banner.png").put("txt", "去看看").put("img", base + "promo.html"));
        case "info/sdk3/application":
            return u == null ? env(2, "用户不存在") : env(0, new JSONObject().put("balance", num(u.get("fmoney")))
                    .put("bbsuri", base + "forum.html").put("downapk", base + "strategy.html"));
        case "info/virtualCurrencies":
            return u == null ? env(2, "用户不存在") : env(0, wallet(u));
        case "order/create":
            if (u == null || !(num(p.get("fee")) > 0))
                return env(51, "订单信息错误");
            if (find(orders, "vorderid", p.get("vorderid")) != null)
                return env(51, "订单号已存在");
            return env(34, wallet(u).put("zenvono_order_id", order(u, "pay", p))
                    .put("paySupport", new JSONArray(Arrays.asList("支付宝", "微信", "银联", "汇付宝", "Mo9"))));
        case "order/pay/v2.4":
        case "order/buy/v2.4":
            if (u == null)
                return env(2, "用户不存在");
            JSONArray a = new JSONArray();
            int size = Integer.parseInt(p.get("page_size")), from = (Integer.parseInt(p.get("page_index")) - 1) * size, n = 0;
            for (Map<String, String> r : orders)
                if (r.get("ucid").equals(u.get("ucid")) && path.contains(r.get("kind")) && "1".equals(r.get("status")) && n++ >= from && a.length() < size)
                    a.put(new JSONObject(r));
            return env(19, a);
        case "anfan/order/create":
            u = find(users, "uid", p.get("uid"));
            if (u == null || !(num(p.get("fee")) > 0))
                return env(51, "充值账户不存在或金额错误");
            return env(34, new JSONObject().put("zenvono_order_id", order(u, "buy", p)).put("ucid", u.get("ucid")));
        }
        if (!" order/info anfan/pay heepay/card alipaynew/sign alipay/sign wxnownew/sign wxnow/sign unionpay5/sign mo9/sign ".contains(" " + path + " "))
            return env(404, "未知接口 " + path);
        if (o == null || !"0".equals(o.get("status")))
            return path.equals("order/info") && o != null ? env("2".equals(o.get("status")) ? 999 : 1001, new JSONObject().put("sn", o.get("sn"))) : env(2, "订单不存在或已支付");
        switch (path) {
        case "order/info":
            return env(1000, "订单处理中");
        case "anfan/pay":
            double due = num(o.get("fee")), held = u == null ? 0 : num(u.get("fmoney"));
            for (Map<String, String> c : currencies(u))
                held += num(c.get("amount"));
            if (u == null || held < due)
                return env(2, "余额不足");
            for (Map<String, String> c : currencies(u)) {
                double used = Math.min(due, num(c.get("amount")));
                c.put("amount", "" + (num(c.get("amount")) - used));
                due -= used;
            }
            u.put("fmoney", "" + (num(u.get("fmoney")) - due));
            o.put("status", "1");
            return env(300, "支付成功");
        case "heepay/card":
            return empty(p.get("cardSN")) || empty(p.get("cardPwd")) ? env(2, "卡号和密码不能为空") : env(100, "订单已提交，请稍等");
        case "alipaynew/sign":
        case "alipay/sign":
            return env(22, "partner=\"2088000000000000\"&out_trade_no=\"" + o.get("sn") + "\"&total_fee=\"" + o.get("fee") + "\"");
        case "wxnownew/sign":
        case "wxnow/sign":
            return env(0, "mhtOrderNo=" + o.get("sn") + "&mhtOrderAmt=" + o.get("fee"));
        case "unionpay5/sign":
            return env(40, o.get("sn").substring(2));
        default:
            return env(50, base + "mo9.html?sn=" + o.get("sn"));
        }
    }

    private JSONObject gift(String path, Map<String, String> p) throws Exception {
        if (path.equals("game_gift_list")) {
            int page = empty(p.get("page")) ? 1 : Integer.parseInt(p.get("page")), pages = (gifts.size() + 9) / 10;
            JSONArray a = new JSONArray(gifts.subList(Math.min(gifts.size(), page * 10 - 10), Math.min(gifts.size(), page * 10)));
            return new JSONObject().put("status", 1).put("info", "").put("data", new JSONObject().put("page_count", pages).put("gifts", a));
        }
        Map<String, String> g = find(gifts, "gift_id", p.get("gift_id"));
        String c = claims.get(p.get("uid") + "/" + p.get("gift_id"));
        if (g == null || !path.equals("game_gift_get"))
            return new JSONObject().put("status", 2).put("data", "").put("info", "礼包不存在");
        if (c != null)
            return new JSONObject().put("status", 0).put("data", new JSONObject().put("code", c).toString()).put("info", "您已领取过该礼包");
        if (Integer.parseInt(g.get("remain_count")) <= 0)
            return new JSONObject().put("status", 0).put("data", "").put("info", "礼包已领完");
        g.put("remain_count", "" + (Integer.parseInt(g.get("remain_count")) - 1));
        c = "GIFT" + (100000 + random.nextInt(900000));
        claims.put(p.get("uid") + "/" + p.get("gift_id"), c);
        return new JSONObject().put("status", 1).put("data", c).put("info", "领取成功");
    }

    private byte[] page(String path) throws Exception {
        if (path.endsWith(".apk"))
            return new byte[2048];
        if (path.endsWith(".png"))
            return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        return ("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>").getBytes("UTF-8");
    }

    private Map<String, String> add(String uid, String pwd, String showBox) {
        Map<String, String> u = map("uid", uid, "pwd", pwd, "ucid", "" + (100001 + users.size()), "uuid", "", "phoneNum", "",
                "email", "", "fmoney", "0.0", "showBox", showBox, "picurl", base + "avatar.png");
        users.add(u);
        return u;
    }

    private String order(Map<String, String> u, String kind, Map<String, String> p) {
        String sn = String.format("ZV%08d", ++seq);
        orders.add(map("sn", sn, "ucid", u.get("ucid"), "kind", kind, "status", "0", "vorderid", p.get("vorderid"), "subject", p.get("subject"),
                "body", p.get("body"), "fee", p.get("fee"), "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return sn;
    }

    private JSONObject wallet(Map<String, String> u) throws Exception {
        return new JSONObject().put("balance", num(u.get("fmoney"))).put("virtualCurrencies", new JSONArray(currencies(u)));
    }

    /** The virtual currencies given to that account. */
    private List<Map<String, String>> currencies(Map<String, String> u) {
        return u != null && currencies.containsKey(u.get("ucid")) ? currencies.get(u.get("ucid")) : new ArrayList<Map<String, String>>();
    }

    private JSONObject send(String to) throws Exception {
        codes.put(to, "" + (100000 + random.nextInt(900000)));
        return env(17, "验证码已发送");
    }

    private boolean codeOk(Map<String, String> p) {
        return !empty(p.get("authCode")) && p.get("authCode").equals(codes.get(p.get("phoneNumber")));
    }

    private Map<String, String> owner(String phoneOrEmail) {
        Map<String, String> u = find(users, "phoneNum", phoneOrEmail);
        return u != null ? u : find(users, "email", phoneOrEmail);
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list)
            if (!empty(value) && value.equals(m.get(key)))
                return m;
        return null;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static JSONObject env(int code, Object msg) throws Exception {
        return new JSONObject().put("returnCode", code).put("msg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static Map<String, String> parse(String s) throws Exception {
        Map<String, String> m = new TreeMap<>();
        for (String kv : empty(s) ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private String decrypt(byte[] body) throws Exception {
        String h = new String(body, "UTF-8").trim();
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i += 128)
            out.write(c.doFinal(b, i, 128));
        return out.toString("UTF-8");
    }

    private byte[] encrypt(String s) throws Exception {
        byte[] d = s.getBytes("UTF-8");
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d.length; i += 117)
            for (byte x : c.doFinal(d, i, Math.min(117, d.length - i)))
                sb.append(String.format("%02x", x));
        return sb.toString().getBytes("UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
