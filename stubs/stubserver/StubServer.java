// Stand-in for the app's own servers (api.example chat/api3 and chat/stream, server.example aippt):
// one local HTTP server that decrypts each request with the app's Base64DES and answers its command.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenlenia.deepznms.utils.Base64DES;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * POST {any path}c=CODE&v=4&a=anddeepznms with body Base64DES.encrypt2({cmd, base, param}, CODE).
 * Answers {code, message, data}; the user is base.userId + base.token of a login (1002).
 * Paths under /chat/stream/ answer as a stream of JSON lines; /files/ serves what it made.
 */
public class StubServer {

    /** Answers one command; param is the request's param (empty when none sent). */
    public interface Command {
        String answer(JSONObject param);
    }

    private static final Map<String, Command> COMMANDS = new ConcurrentHashMap<>();
    private static final Map<String, HttpHandler> PATHS = new ConcurrentHashMap<>();
    static final ThreadLocal<JSONObject> BASE = new ThreadLocal<>();
    static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> RECORDS = new ConcurrentHashMap<>();
    static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    static final AtomicInteger SEQ = new AtomicInteger();
    private static final String[] SENSITIVE = {"赌博", "毒品", "诈骗"};
    /** Generations a user who is not VIP may make (drawing, presentation outline). */
    static final int FREE_USES = 3;
    static final JSONArray PRODUCTS = JSON.parseArray("["
            + "{productId:'vip_week_trial',productType:'2',title:'周会员',price:'28',promotionPrice:'9.9',isSubscribe:'1',subscribePrice:'28',quantity:'7',quantityUnit:'天'},"
            + "{productId:'vip_month',productType:'2',title:'月度会员',price:'68',promotionPrice:'38',isSubscribe:'1',subscribePrice:'38',quantity:'1',quantityUnit:'月'},"
            + "{productId:'vip_year',productType:'2',title:'年度会员',price:'398',promotionPrice:'198',isSubscribe:'0',subscribePrice:'0',quantity:'1',quantityUnit:'年'},"
            + "{productId:'vip_forever',productType:'2',title:'永久会员',price:'998',promotionPrice:'398',isSubscribe:'0',subscribePrice:'0',quantity:'99',quantityUnit:'年'}]");
    static StubServer running;
    private static int lastPort;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Sets the handler of a command; returns the one it replaces (a test puts it back). */
    public static Command command(String code, Command handler) {
        return COMMANDS.put(code, handler);
    }

    /** A raw endpoint (upload, download) under prefix. */
    public static synchronized void path(String prefix, HttpHandler handler) {
        PATHS.put(prefix, handler);
        if (running != null) {
            running.http.createContext(prefix, handler);
        }
    }

    /** Starts the server (or returns the running one) and points the app at it. */
    public static synchronized StubServer start() {
        if (running == null) {
            USERS.clear();
            RECORDS.clear();
            ORDERS.clear();
            FILES.clear();
            running = new StubServer();
            System.setProperty("deepznms.server", running.baseUrl());
        }
        return running;
    }

    private StubServer() {
        try {
            HttpServer server;
            try {
                // The same port again, so URLs the app computed once stay right.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
            } catch (BindException e) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
            http = server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.createContext("/files/", ex -> {
            byte[] bytes = FILES.get(ex.getRequestURI().getPath().substring("/files/".length()));
            send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
        });
        PATHS.forEach(http::createContext);
        http.setExecutor(executor);
        http.start();
        lastPort = http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            running = null;
            System.clearProperty("deepznms.server");
        }
    }

    /** Marks pay order orderId (the prepayId the app got) paid: its user becomes VIP for the product's term. */
    public static void markPaid(String orderId) {
        JSONObject order = ORDERS.get(orderId);
        JSONObject user = USERS.get(order.getString("userId"));
        JSONObject product = PRODUCTS.getJSONObject(1);
        for (int i = 0; i < PRODUCTS.size(); i++) {
            JSONObject p = PRODUCTS.getJSONObject(i);
            if (p.getString("productId").equals(order.getString("openId")) || p.getString("title").equals(order.getString("productName"))) {
                product = p;
            }
        }
        String unit = product.getString("quantityUnit");
        long days = product.getLongValue("quantity") * ("年".equals(unit) ? 365 : "月".equals(unit) ? 31 : 1);
        long from = Math.max(System.currentTimeMillis(), vip(user) ? parse(user.getString("vipEndTime")) : 0);
        String end = time(from + days * 86400000L);
        user.put("vipEndTime", end);
        user.put("svip", "svip".equals(order.getString("orderId")));
        order.put("paid", true);
        if ("1".equals(product.getString("isSubscribe"))) {
            JSONObject sign = new JSONObject();
            sign.put("status", "1");
            sign.put("productId", product.getString("productId"));
            sign.put("deducttime", end.substring(0, 10));
            add(user, "subscribe", sign);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            Matcher m = Pattern.compile("c=(\\d+)").matcher(ex.getRequestURI().toString());
            if (!m.find()) {
                send(ex, 404, new byte[0]);
                return;
            }
            String code = m.group(1);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = JSON.parseObject(Base64DES.decrypt(body, code));
            JSONObject base = request.getJSONObject("base");
            JSONObject param = request.getJSONObject("param");
            BASE.set(base == null ? new JSONObject() : base);
            param = param == null ? new JSONObject() : param;
            if (ex.getRequestURI().getPath().startsWith("/chat/stream/")) {
                stream(ex, code, param);
                return;
            }
            Command command = COMMANDS.get(code);
            answer = command == null ? fail(404, "未知命令 " + code) : command.answer(param);
        } catch (Exception e) {
            answer = fail(500, String.valueOf(e));
        }
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Generated writing: the text made from the request, a few characters per line. */
    private static void stream(HttpExchange ex, String code, JSONObject param) throws IOException {
        List<String> lines = new ArrayList<>();
        List<String> words = words(param.toJSONString());
        JSONObject map = param.getJSONObject("conditionsMap");
        String content = param.getString("content");
        if (user() == null) {
            lines.add(fail(401, "用户id不存在"));
        } else if (!words.isEmpty()) {
            lines.add(fail(500, "内容包含敏感词：" + String.join("、", words)));
        } else {
            String text;
            if (map != null && map.containsKey("translateContent")) {
                text = "【" + map.getString("language") + "】\n" + map.getString("translateContent");
            } else if (map != null && map.containsKey("copyObj")) {
                text = "《" + map.getString("copyTheme") + "》\n\n" + map.getString("copyObj");
            } else if ("1079".equals(code)) {
                text = content + "\n\n![配图](" + image(content, 64, 48) + ")";
            } else {
                text = "【" + plateName(param.getString("plateCode")) + "】\n\n" + content;
            }
            for (int i = 0; i < text.length(); i += 8) {
                JSONObject piece = new JSONObject();
                piece.put("code", 200);
                piece.put("text", text.substring(i, Math.min(i + 8, text.length())));
                lines.add(piece.toJSONString());
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (String line : lines) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    // ---- answers ----

    static String ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 200);
        answer.put("message", "SUCCESS");
        answer.put("data", data);
        return answer.toJSONString();
    }

    static String fail(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        return answer.toJSONString();
    }

    /** Sensitive words: in data.illegalTexts, and as JSON in message (PptApi, AiDrawApi read it there). */
    static String illegal(List<String> words) {
        JSONObject data = new JSONObject();
        data.put("illegalTexts", words);
        JSONObject answer = new JSONObject();
        answer.put("code", 500);
        answer.put("message", data.toJSONString());
        answer.put("data", data);
        return answer.toJSONString();
    }

    static List<String> words(String text) {
        List<String> found = new ArrayList<>();
        for (String word : SENSITIVE) {
            if (text != null && text.contains(word)) {
                found.add(word);
            }
        }
        return found;
    }

    /** The logged-in user the request comes from, or null. */
    static JSONObject user() {
        JSONObject base = BASE.get();
        JSONObject user = base.getString("userId") == null ? null : USERS.get(base.getString("userId"));
        return user != null && user.getString("token").equals(base.getString("token")) ? user : null;
    }

    static boolean vip(JSONObject user) {
        return user.getString("vipEndTime").compareTo(time(System.currentTimeMillis())) > 0;
    }

    /** Takes one free use; VIP users always may. */
    static boolean use(JSONObject user) {
        if (vip(user)) {
            return true;
        }
        int used = user.getIntValue("used");
        user.put("used", used + 1);
        return used < FREE_USES;
    }

    static List<JSONObject> records(JSONObject user, String kind) {
        return RECORDS.computeIfAbsent(user.getString("userId") + "/" + kind, k -> new CopyOnWriteArrayList<>());
    }

    /** Keeps a record of the user's (newest first) with a new id and the time. */
    static JSONObject add(JSONObject user, String kind, JSONObject record) {
        record.put("id", String.valueOf(SEQ.incrementAndGet()));
        record.put("createTime", time(System.currentTimeMillis()));
        records(user, kind).add(0, record);
        return record;
    }

    static JSONObject find(JSONObject user, String kind, String id) {
        for (JSONObject record : records(user, kind)) {
            if (record.getString("id").equals(id)) {
                return record;
            }
        }
        return null;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A small one-colour PNG (colour from seed) served by this server; returns its URL. */
    static String image(String seed, int width, int height) {
        String name = Integer.toHexString((seed + width + "x" + height).hashCode()) + ".png";
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, seed.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FILES.put(name, out.toByteArray());
        return running.baseUrl() + "/files/" + name;
    }

    /** The string values sent, joined: the text a text command works on. */
    static String text(JSONObject param) {
        StringBuilder text = new StringBuilder();
        for (Object value : param.values()) {
            if (value instanceof String) {
                text.append(value).append('\n');
            }
        }
        return text.toString().trim();
    }

    static List<String> sentences(String text) {
        List<String> list = new ArrayList<>();
        for (String s : text.split("(?<=[。！？!?\\n])")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    static String plateName(String plateCode) {
        for (Object model : models()) {
            if (((JSONObject) model).getString("plateCode").equals(plateCode)) {
                return ((JSONObject) model).getString("plateName");
            }
        }
        return "结果";
    }

    static JSONArray models() {
        return JSON.parseArray("[{plateCode:'m1',plateName:'通用模型'},{plateCode:'m2',plateName:'创意模型'},{plateCode:'m3',plateName:'精简模型'}]");
    }

    /** id + name + cover image for each name. */
    static JSONArray catalogue(String prefix, String... names) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            JSONObject item = new JSONObject();
            item.put("id", prefix + i);
            item.put("name", names[i]);
            item.put("cover", image(names[i], 48, 48));
            list.add(item);
        }
        return list;
    }

    static {
        Commands.register();
        MediaCommands.register();
    }
}
