// Stand-in for the app's cloud services (object-storage upload, OCR, music catalogue and files,
// the second pay path's orders): the parts StubServer answers for cloud/, camera/, data/ and wxpay/.
package stubserver;

import static stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class MediaCommands {

    /** Music catalogue: category name, then its tracks. */
    private static final String[][] MUSIC = {
            {"轻松", "晨光", "微风", "林间"},
            {"动感", "节拍", "奔跑"},
            {"抒情", "月夜", "回忆"}};

    static void register() {
        // PUT /upload/<key>: the bytes are kept and served at /files/upload/<key>; the answer is that URL.
        path("/upload/", ex -> {
            if (!"PUT".equals(ex.getRequestMethod()) && !"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, "text/plain", new byte[0]);
                return;
            }
            FILES.put(ex.getRequestURI().getPath().substring(1), ex.getRequestBody().readAllBytes());
            reply(ex, 200, "text/plain", (running.baseUrl() + "/files" + ex.getRequestURI().getRawPath()).getBytes(StandardCharsets.UTF_8));
        });
        path("/ocr/", ex -> reply(ex, 200, "application/json", ocr(ex.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8)));
        // GET /music/m<n>.mp3: track n, 1 to 3 seconds of silence.
        path("/music/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/music/".length());
            if (!name.matches("m\\d+\\.mp3")) {
                reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            reply(ex, 200, "audio/mpeg", mp3(1 + Integer.parseInt(name.replaceAll("\\D", "")) % 3));
        });
        // Music catalogue: [{typename, item: [{id, name, url, score, size}]}].
        command("1301", p -> {
            JSONArray list = new JSONArray();
            int n = 0;
            for (String[] category : MUSIC) {
                JSONArray items = new JSONArray();
                for (int i = 1; i < category.length; i++, n++) {
                    JSONObject item = new JSONObject();
                    item.put("id", "m" + n);
                    item.put("name", category[i]);
                    item.put("url", running.baseUrl() + "/music/m" + n + ".mp3");
                    item.put("score", "0");
                    item.put("size", String.format("%.1fKB", mp3(1 + n % 3).length / 1024.0));
                    items.add(item);
                }
                JSONObject type = new JSONObject();
                type.put("typename", category[0]);
                type.put("item", items);
                list.add(type);
            }
            return ok(list);
        });
        // Order of the second pay path (PayManager): kept unpaid; only markPaid pays it.
        command("1302", p -> {
            JSONObject user = user();
            if (user == null) {
                return fail(401, "请先登录后再购买");
            }
            String id = "pay" + SEQ.incrementAndGet();
            // The fields markPaid reads: product by openId / productName, "svip" in orderId.
            p.put("userId", user.getString("userId"));
            p.put("openId", p.getString("productId"));
            p.put("productName", p.getString("title"));
            p.put("orderId", p.getString("payType"));
            p.put("paid", false);
            ORDERS.put(id, p);
            JSONObject data = new JSONObject();
            data.put("orderId", id);
            data.put("price", p.get("price"));
            data.put("paid", false);
            return ok(data);
        });
    }

    /** Not an OCR engine: the lines describe the image sent, its size and mean colour. */
    static String ocr(byte[] bytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        JSONObject answer = new JSONObject();
        if (image == null) {
            answer.put("error_code", 216201);
            answer.put("error_msg", "image format error");
            return answer.toJSONString();
        }
        long r = 0, g = 0, b = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                r += rgb >> 16 & 0xFF;
                g += rgb >> 8 & 0xFF;
                b += rgb & 0xFF;
            }
        }
        long count = (long) image.getWidth() * image.getHeight();
        JSONArray words = new JSONArray();
        for (String line : new String[]{"图片 " + image.getWidth() + "×" + image.getHeight(),
                String.format("平均颜色 #%02X%02X%02X", r / count, g / count, b / count)}) {
            JSONObject word = new JSONObject();
            word.put("words", line);
            words.add(word);
        }
        answer.put("words_result_num", words.size());
        answer.put("words_result", words);
        return answer.toJSONString();
    }

    /** Silent MPEG-1 Layer III, 128 kbps, 44.1 kHz mono: 417-byte frames of a header and zeros. */
    static byte[] mp3(int seconds) {
        int frames = seconds * 38;
        byte[] bytes = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            bytes[i * 417] = (byte) 0xFF;
            bytes[i * 417 + 1] = (byte) 0xFB;
            bytes[i * 417 + 2] = (byte) 0x90;
            bytes[i * 417 + 3] = (byte) 0xC0;
        }
        return bytes;
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
