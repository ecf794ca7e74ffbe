/*
 * Stand-in for the account and update backend (the server behind app.api.user.UserApi), which can't be had here.
 * A small HTTP server on the JDK's com.sun.net.httpserver doing the work of every UserApi endpoint, in memory:
 * accounts and tokens, SMS codes (kept and printed, never sent), password reset, nickname and phone changes, logo
 * upload and download, strategy comments, app and firmware versions with their files and download counts, online
 * reports, pass-through commands and their run statuses. Replies are {code, msg, data}: code 0 ok, 1 not logged in
 * (the username/token headers don't match), 2 nothing there, 3 wrong SMS code, 4 wrong password, 5 unknown user or
 * phone, 6 name or phone already used.
 * start() binds a free port on 127.0.0.1 and points the app's base url (system property ect.api.baseUrl) at it.
 */
package com.ixlevo.ect.stub;

import app.api.user.ApiClient;

import com.google.gson.Gson;
import com.ixlevo.ect.pojo.DataLogin;
import com.ixlevo.ect.pojo.DataOnline;
import com.ixlevo.ect.pojo.DataRegister;
import com.ixlevo.ect.pojo.DataStrategyComment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    public static final String BASE_URL_PROPERTY = "ect.api.baseUrl";

    public static class Account {
        public String userName, password, phone, nickName, slogon, logo = "", token;
        public Boolean male;
    }

    /** An app version (model null) or a firmware version for one model, with its file. */
    public static class Release {
        public int id, downloadCount;
        public String model, version, fileName, path;
        public long createTime = System.currentTimeMillis();
    }

    public record RunStatus(String deviceId, String cmd) {}

    // what it holds; tests read these
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();      // by user name
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();       // phone -> code sent, not yet used
    public final List<DataStrategyComment> comments = new CopyOnWriteArrayList<>();
    public final List<DataOnline> onlineReports = new CopyOnWriteArrayList<>();
    public final List<RunStatus> runStatuses = new CopyOnWriteArrayList<>();
    public final List<Release> apps = new CopyOnWriteArrayList<>(), firmwares = new CopyOnWriteArrayList<>();
    public final Map<String, Deque<String>> commands = new ConcurrentHashMap<>(); // device id -> queued commands
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();          // download path -> content

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextId = 1;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, new byte[0]);
            }
        });
        http.start();
    }

    /** Starts on a free port and points ApiClient at it. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(0);
        System.setProperty(BASE_URL_PROPERTY, server.url());
        ApiClient.instance.buildApi();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- seeding

    /** An account that is logged in (it has a token). */
    public synchronized Account addAccount(String userName, String password, String phone, String nickName) {
        Account a = new Account();
        a.userName = userName;
        a.password = password;
        a.phone = phone;
        a.nickName = nickName;
        a.token = newToken();
        accounts.put(userName, a);
        return a;
    }

    public synchronized Release publishApp(String version, String fileName, byte[] apk) {
        return publish(apps, null, version, fileName, apk);
    }

    public synchronized Release publishFirmware(String model, String version, String fileName, byte[] zip) {
        return publish(firmwares, model, version, fileName, zip);
    }

    public void queueCommand(String deviceId, String cmd) {
        commands.computeIfAbsent(deviceId, k -> new ArrayDeque<>()).add(cmd);
    }

    private Release publish(List<Release> list, String model, String version, String fileName, byte[] content) {
        Release r = new Release();
        r.id = nextId++;
        r.model = model;
        r.version = version;
        r.fileName = fileName;
        r.path = "/api/user/file/" + (model == null ? "app" : "firmware") + "/" + r.id + "/" + fileName;
        files.put(r.path, content);
        list.add(r);
        return r;
    }

    // ---- the endpoints

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        String user = ex.getRequestHeaders().getFirst("username");
        Account me = user == null ? null : accounts.get(decode(user));
        if (me != null && (me.token == null || !me.token.equals(ex.getRequestHeaders().getFirst("token")))) {
            me = null;
        }
        if (path.startsWith("/api/user/file/")) {
            byte[] content = files.get(path);
            send(ex, content == null ? 404 : 200, content == null ? new byte[0] : content);
            return;
        }
        Object reply = switch (ex.getRequestMethod() + " " + path) {
            case "POST /api/user/account/register" -> register(gson.fromJson(text, DataRegister.class));
            case "POST /api/user/account/update" -> update(me, gson.fromJson(text, DataRegister.class));
            case "POST /api/user/account/login" -> login(gson.fromJson(text, DataLogin.class));
            case "GET /api/user/account/checkUserNameDuplication" ->
                    accounts.containsKey(q.get("userName")) ? result(6, "用户名已注册", null) : result(0, "", null);
            case "GET /api/user/account/vCode" -> {
                Account a = byPhone(q.get("phoneNumber"));
                boolean reset = Boolean.parseBoolean(q.get("resetPassword"));
                yield reset && a == null ? result(5, "无此手机号码", null)
                        : !reset && a != null ? result(6, "此号码已经注册过", null) : sendSms(q.get("phoneNumber"));
            }
            case "GET /api/user/account/resetPassword" -> {
                Account a = byPhone(q.get("phoneNumber"));
                if (a == null) yield result(5, "无此手机号码", null);
                if (!useSms(a.phone, q.get("vCode"))) yield result(3, "验证码错误", null);
                a.password = q.get("password");
                yield result(0, "", null);
            }
            case "GET /api/user/account/changeNickName" -> {
                if (me == null || !me.userName.equals(q.get("userName"))) yield result(1, "请先登录", null);
                me.nickName = q.get("nickName");
                yield result(0, "", null);
            }
            case "GET /api/user/account/newPhoneNumberVerificationCode" -> me == null ? result(1, "请先登录", null)
                    : byPhone(q.get("newPhoneNumber")) != null ? result(6, "此手机号码已经使用", null)
                    : sendSms(q.get("newPhoneNumber"));
            case "GET /api/user/account/newPhoneNumber" -> {
                String phone = q.get("newPhoneNumber");
                if (me == null) yield result(1, "请先登录", null);
                if (!Objects.equals(me.phone, q.get("oldPhoneNumber"))) yield result(5, "原手机号码不符", null);
                if (byPhone(phone) != null) yield result(6, "此手机号码已经使用", null);
                if (!useSms(phone, q.get("verificationCode"))) yield result(3, "验证码错误", null);
                me.phone = phone;
                yield result(0, "", null);
            }
            case "GET /api/user/account/logout" -> {
                if (me == null || !me.userName.equals(q.get("userName"))) yield result(1, "请先登录", null);
                me.token = null;
                yield result(0, "", null);
            }
            case "POST /api/user/gameStrategy/comment" -> {
                DataStrategyComment c = gson.fromJson(text, DataStrategyComment.class);
                Account a = c.userName == null ? null : accounts.get(c.userName);
                if (a == null || a.token == null || !a.token.equals(c.userToken)) yield result(1, "请先登录", null);
                comments.add(c);
                yield result(0, "", null);
            }
            case "GET /api/user/app/latest" -> latest(apps, null, q.get("version"));
            case "GET /api/user/firmware/latest" -> latest(firmwares, q.get("model"), q.get("version"));
            case "GET /api/user/app/downloadCount" -> countDownload(apps, q.get("id"));
            case "GET /api/user/firmware/downloadCount" -> countDownload(firmwares, q.get("id"));
            case "POST /api/user/upload/logo" -> me == null ? result(1, "请先登录", null)
                    : uploadLogo(ex.getRequestHeaders().getFirst("Content-Type"), body);
            case "POST /api/user/device/online" -> {
                onlineReports.add(gson.fromJson(text, DataOnline.class));
                yield result(0, "", null);
            }
            case "GET /api/user/passThrough/getCmd" -> {
                Deque<String> queue = commands.get(q.get("deviceId"));
                String cmd = queue == null ? null : queue.poll();
                yield cmd == null ? result(2, "无命令", null) : result(0, "", cmd);
            }
            case "GET /api/user/passThrough/reportExecuteStatus" -> {
                runStatuses.add(new RunStatus(q.get("deviceId"), q.get("cmd")));
                yield result(0, "", null);
            }
            default -> null;
        };
        if (reply == null) {
            send(ex, 404, new byte[0]);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object register(DataRegister r) {
        if (accounts.containsKey(r.userName)) return result(6, "用户名已注册", null);
        if (byPhone(r.mobile) != null) return result(6, "此号码已经注册过", null);
        if (!useSms(r.mobile, r.validCode)) return result(3, "验证码错误", null);
        Account a = addAccount(r.userName, r.password, r.mobile, r.nickName);
        a.slogon = r.slogon;
        a.male = r.male;
        return result(0, "", loginData(a));
    }

    private Object login(DataLogin l) {
        Account a = l.userName == null ? null : accounts.containsKey(l.userName) ? accounts.get(l.userName) : byPhone(l.userName);
        if (a == null) return result(5, "用户不存在", null);
        if (!Objects.equals(a.password, l.password)) return result(4, "密码错误", null);
        a.token = newToken();
        return result(0, "", loginData(a));
    }

    private Object update(Account me, DataRegister r) {
        if (me == null) return result(1, "请先登录", null);
        if (r.nickName != null) me.nickName = r.nickName;
        if (r.slogon != null) me.slogon = r.slogon;
        if (r.male != null) me.male = r.male;
        if (r.logo != null) me.logo = r.logo;
        return result(0, "", loginData(me));
    }

    /** The last release published (for the model), if it is newer than the caller's version. */
    private Object latest(List<Release> list, String model, String version) {
        Release last = null;
        for (Release r : list) {
            if (model == null || model.equals(r.model)) last = r;
        }
        if (last == null || !newer(last.version, version)) return result(2, "已是最新版本", null);
        Map<String, Object> d = map("id", last.id, "version", last.version, "downloadCount", last.downloadCount,
                "createTime", last.createTime, "originalFileName", last.fileName);
        if (list == apps) {
            d.putAll(map("platform", true, "path", last.path));
        } else {
            d.putAll(map("model", model, "publish", true, "firmwarePath", last.path, "updateTime", last.createTime));
        }
        return result(0, "", d);
    }

    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than == null ? new String[0] : than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = number(a, i) - number(b, i);
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D", "")) : 0;
    }

    private Object countDownload(List<Release> list, String id) {
        for (Release r : list) {
            if (String.valueOf(r.id).equals(id)) return result(0, "", ++r.downloadCount);
        }
        return result(2, "无此版本", null);
    }

    /** Keeps the part named "logo" of a multipart body as a file and answers its download path. */
    private Object uploadLogo(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"logo\"")) continue;
            String head = part.substring(0, end);
            int f = head.indexOf("filename=\"");
            String name = f < 0 ? "logo" : head.substring(f + 10, head.indexOf('"', f + 10));
            String path = "/api/user/file/logo/" + nextId++ + "/" + name;
            files.put(path, part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            return result(0, "", path);
        }
        return result(2, "没有头像", null);
    }

    private Object sendSms(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[BackendServer] SMS to " + phone + ": " + code);
        return result(0, "", null);
    }

    private boolean useSms(String phone, String code) {
        return phone != null && code != null && smsCodes.remove(phone, code);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone != null && a.phone.equals(phone)) return a;
        }
        return null;
    }

    private static Map<String, Object> loginData(Account a) {
        return map("userName", a.userName, "nickName", a.nickName, "sLogon", a.slogon, "token", a.token,
                "male", a.male, "userLogoPath", a.logo, "phoneNumber", a.phone);
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, byte[] content) throws IOException {
        ex.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(content);
        }
    }
}
