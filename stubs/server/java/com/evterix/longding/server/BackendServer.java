/*
 * Stand-in for the site's backend (its HTTP API, pictures, web pages, chat rooms and videos), which
 * cannot be had here. It answers the addresses that com.evterix.longding.utils.Constant builds, in
 * the shapes the app's beans read. Lists come from the data files in stubs/server/data (on the test
 * class path under /server-data/); users, SMS codes, feedback and open-account requests live in
 * memory for one run (users start from users.json). Binds 127.0.0.1 only.
 *
 * Started by the tests with BackendServer.start(port), or by hand with main() on the port of the
 * system property longding.server (default http://127.0.0.1:18480).
 * In a data file a link or download url starting with "/" is answered as an address on this server.
 */
package com.evterix.longding.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String HTML_TYPE = "text/html; charset=utf-8";
    // 同一手机号一天最多发送的短信数
    private static final int SMS_PER_DAY = 3;

    private static BackendServer running;

    private final HttpServer server;
    private final int port;

    // 数据文件原文，每次请求重新解析
    private final String alertPics;
    private final String activePics;
    private final String rooms;
    private final String teachers;
    private final String courses;
    private final String suggestions;
    private final String services;
    private final String version;
    private final String chatPage;

    // 一次运行内的状态
    private final Map<String, JSONObject> users = new LinkedHashMap<>();   // phone -> user
    private int lastUserId;
    private final Map<String, String> smsCodes = new HashMap<>();          // phone -> code
    private final Map<String, Integer> smsCounts = new HashMap<>();        // phone -> sent today
    private LocalDate smsDay = LocalDate.now();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> accounts = new ArrayList<>();
    private final Random random = new Random();

    private BackendServer(int port) throws IOException {
        alertPics = text("alertpics.json");
        activePics = text("activepics.json");
        rooms = text("rooms.json");
        teachers = text("teachers.json");
        courses = text("courses.json");
        suggestions = text("suggestions.json");
        services = text("services.json");
        version = text("version.json");
        chatPage = text("chat.html");
        JSONArray list = JSON.parseArray(text("users.json"));
        for (int i = 0; i < list.size(); i++) {
            JSONObject user = list.getJSONObject(i);
            user.put("id", String.valueOf(++lastUserId));
            users.put(user.getString("phone"), user);
        }

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    answer(ex);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running in this class loader. */
    public static synchronized BackendServer start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** The SMS code last sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The port of an address such as http://127.0.0.1:18480 (80 when it names none). */
    public static int portOf(String serverUrl) {
        int port = URI.create(serverUrl).getPort();
        return port == -1 ? 80 : port;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = start(portOf(System.getProperty("longding.server", "http://127.0.0.1:18480")));
        System.out.println("BackendServer on http://127.0.0.1:" + backend.port);
        Thread.currentThread().join();
    }

    private synchronized void answer(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> form = "POST".equals(method) ? parseForm(readBody(ex)) : query;
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port);

        switch (method + " " + path) {
            case "GET /api/alertpiclist":
                sendJson(ex, absoluteLinks(alertPics, base));
                return;
            case "GET /api/activepiclist":
                sendJson(ex, absoluteLinks(activePics, base));
                return;
            case "GET /api/roomlist":
                sendJson(ex, parse(rooms));
                return;
            case "GET /api/teacherlist":
                sendJson(ex, parse(teachers));
                return;
            case "GET /api/courselist":
                sendJson(ex, listOfRoom("course", courses, query.get("roomId")));
                return;
            case "GET /api/suggestlist":
                sendJson(ex, listOfRoom("handannew", suggestions, query.get("roomId")));
                return;
            case "GET /api/servicelist":
                sendJson(ex, JSON.parseArray(services));
                return;
            case "GET /api/update":
                JSONObject update = parse(version);
                if (update.getString("url").startsWith("/")) {
                    update.put("url", base + update.getString("url"));
                }
                sendJson(ex, update);
                return;
            case "GET /api/smscode":
                sendJson(ex, smsCode(query.get("phone")));
                return;
            case "POST /api/register":
                sendJson(ex, register(form));
                return;
            case "POST /api/login":
                sendJson(ex, login(form.get("phone"), form.get("password")));
                return;
            case "POST /api/userinfo":
                sendJson(ex, userInfo(form.get("MobilePhone")));
                return;
            case "POST /api/updateuserinfo":
                sendJson(ex, updateUserInfo(form));
                return;
            case "POST /api/feedback":
                sendJson(ex, feedback(form));
                return;
            case "POST /api/openaccount":
                sendJson(ex, openAccount(form));
                return;
            default:
                break;
        }
        if ("GET".equals(method)) {
            if (path.startsWith("/pic/")) {
                // Every path under /pic/ gets the same pic.png, whatever name it asks for, where
                // the site it stands for serves a different picture at each address.
                send(ex, 200, "image/png", bytes("pic.png"));
                return;
            }
            if (path.matches("/web/[\\w-]+\\.html")) {
                byte[] page = bytes("web/" + path.substring(5));
                if (page != null) {
                    send(ex, 200, HTML_TYPE, page);
                    return;
                }
            }
            if (path.startsWith("/chat/")) {
                JSONObject room = findRoom("roomUrl", path.substring(6));
                if (room != null) {
                    String page = chatPage.replace("${roomName}", escape(room.getString("roomName")))
                            .replace("${userId}", escape(query.get("userId")));
                    send(ex, 200, HTML_TYPE, page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (path.startsWith("/video/") && path.endsWith(".mp4")
                    && findRoom("videoCode", path.substring(7, path.length() - 4)) != null) {
                // Every room's video is the same video.mp4; the only check is that the code names
                // a room.
                send(ex, 200, "video/mp4", bytes("video.mp4"));
                return;
            }
            if (path.equals(parse(version).getString("url"))) {
                send(ex, 200, "application/vnd.android.package-archive", bytes(path.substring(1)));
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- 短信验证码 ----

    private JSONObject smsCode(String phone) {
        if (users.containsKey(phone)) {
            return result("-200", "该手机号已注册");
        }
        if (!LocalDate.now().equals(smsDay)) {
            smsDay = LocalDate.now();
            smsCounts.clear();
        }
        Integer sent = smsCounts.get(phone);
        int count = (sent == null ? 0 : sent) + 1;
        smsCounts.put(phone, count);
        if (count > SMS_PER_DAY) {
            return result("-103", "今天获取验证码次数已达上限");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // The code only goes to standard output and is not sent by text message as on the real
        // backend; tests read it back with lastSmsCode.
        System.out.println("SMS to " + phone + ": " + code);
        return result("200", "验证码已发送");
    }

    // ---- 用户 ----

    private JSONObject register(Map<String, String> form) {
        String userName = form.get("UserName");
        String phone = form.get("PhoneNum");
        String password = form.get("UserPwd");
        String code = form.get("SmsCode");
        if (isEmpty(userName)) {
            return result("-1", "用户名不能为空");
        }
        if (isEmpty(phone)) {
            return result("-1", "手机号不能为空");
        }
        if (isEmpty(password)) {
            return result("-1", "密码不能为空");
        }
        if (users.containsKey(phone)) {
            return result("-200", "该手机号已注册");
        }
        if (isEmpty(code)) {
            return result("-2", "验证码不能为空");
        }
        if (!code.equals(smsCodes.get(phone))) {
            return result("-3", "验证码错误");
        }
        JSONObject user = new JSONObject(true);
        user.put("id", String.valueOf(++lastUserId));
        user.put("userName", userName);
        user.put("phone", phone);
        user.put("password", password);
        user.put("gender", "");
        user.put("qq", "");
        user.put("birthDay", "");
        user.put("address", "");
        user.put("email", "");
        user.put("isWater", form.get("IsWater"));
        users.put(phone, user);
        return result("0", "注册成功");
    }

    private JSONObject login(String phone, String password) {
        JSONObject user = users.get(phone);
        if (user == null || password == null || !password.equals(user.getString("password"))) {
            return result("0", "手机号或密码错误");
        }
        return userAnswer(user, "1", "登录成功");
    }

    private JSONObject userInfo(String phone) {
        JSONObject user = users.get(phone);
        if (user == null) {
            return result("0", "该用户不存在");
        }
        return userAnswer(user, "1", "获取成功");
    }

    private JSONObject updateUserInfo(Map<String, String> form) {
        JSONObject user = users.get(form.get("MobilePhone"));
        if (user == null) {
            return result("0", "该用户不存在");
        }
        // 表单名 -> 用户字段；没发值的字段保持原样
        String[][] fields = {{"message", "gender"}, {"birthDay", "birthDay"}, {"qq", "qq"},
                {"address", "address"}, {"Email", "email"}};
        for (String[] field : fields) {
            String value = form.get(field[0]);
            if (value != null) {
                user.put(field[1], value);
            }
        }
        return result("100", "修改成功");
    }

    private JSONObject userAnswer(JSONObject user, String code, String msg) {
        JSONObject answer = result(code, msg);
        answer.put("id", user.getString("id"));
        answer.put("account", user.getString("phone"));
        answer.put("userName", user.getString("userName"));
        answer.put("mobilePhone", user.getString("phone"));
        answer.put("message", user.getString("gender"));
        answer.put("qq", user.getString("qq"));
        answer.put("birthDay", user.getString("birthDay"));
        answer.put("address", user.getString("address"));
        answer.put("email", user.getString("email"));
        return answer;
    }

    // ---- 反馈和开户 ----

    private JSONObject feedback(Map<String, String> form) {
        String text = form.get("messageinfo");
        if (isEmpty(text)) {
            return result("0", "反馈内容不能为空");
        }
        JSONObject item = new JSONObject(true);
        item.put("platform", form.get("platform"));
        item.put("messageinfo", text);
        item.put("time", System.currentTimeMillis());
        feedbacks.add(item);
        return result("1", "感谢您的反馈，我们会尽快处理");
    }

    private JSONObject openAccount(Map<String, String> form) {
        String name = form.get("name");
        String phone = form.get("phone");
        if (isEmpty(name)) {
            return result("0", "请填写姓名");
        }
        if (isEmpty(phone)) {
            return result("0", "请填写手机号");
        }
        JSONObject item = new JSONObject(true);
        item.put("name", name);
        item.put("phone", phone);
        item.put("time", System.currentTimeMillis());
        accounts.add(item);
        return result("1", "提交成功，客服会尽快与您联系");
    }

    // ---- 列表 ----

    // {"<key>": the list of that room in the data file, or an empty list}
    private JSONObject listOfRoom(String key, String data, String roomId) {
        JSONArray list = roomId == null ? null : parse(data).getJSONArray(roomId);
        JSONObject answer = new JSONObject(true);
        answer.put(key, list != null ? list : new JSONArray());
        return answer;
    }

    private JSONObject absoluteLinks(String data, String base) {
        JSONObject answer = parse(data);
        JSONArray list = answer.getJSONArray("activepiclist");
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            String link = item.getString("link");
            if (link != null && link.startsWith("/")) {
                item.put("link", base + link);
            }
        }
        return answer;
    }

    private JSONObject findRoom(String field, String value) {
        JSONArray list = parse(rooms).getJSONArray("room");
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString(field).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- 工具 ----

    private static JSONObject result(String code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static JSONObject parse(String json) {
        return JSON.parseObject(json, Feature.OrderedField);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // application/x-www-form-urlencoded (also a query string); a name without "=" has the value null
    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                form.put(URLDecoder.decode(pair, "UTF-8"), null);
            } else {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // a data file from /server-data/, or null
    private static byte[] bytes(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/server-data/" + name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static String text(String name) throws IOException {
        byte[] data = bytes(name);
        if (data == null) {
            throw new IOException("missing data file /server-data/" + name);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, JSON_TYPE, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
