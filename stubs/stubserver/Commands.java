// Stand-in for the app's servers: the commands StubServer answers (codes as the app sends them).
package stubserver;

import static stubserver.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

class Commands {

    private static final String NO_USER = fail(401, "用户id不存在");

    static void register() {
        // App config with the user's VIP state (AppConfigRequest); the VIP end time is past for a non-VIP.
        command("1001", p -> {
            JSONObject user = user();
            boolean vip = user != null && vip(user);
            boolean svip = vip && user.getBooleanValue("svip");
            JSONObject data = new JSONObject();
            data.put("vipStatus", vip ? "1" : "-1");
            data.put("vipEndTime", user == null ? "" : user.getString("vipEndTime"));
            data.put("svipStatus", svip ? "1" : "-1");
            data.put("svipEndTime", svip ? user.getString("vipEndTime") : "");
            data.put("upSVipMonth", "0");
            data.put("upCouponPrice", "0");
            data.put("isAbleUpSvip", vip && !svip ? "1" : "0");
            return ok(data);
        });
        // Login with third-party auth fields: the same authtype + authunionid is the same user, who
        // keeps the password of the first login.
        command("1002", p -> {
            String key = p.getString("authtype") + ":" + p.getString("authunionid");
            JSONObject user = null;
            for (JSONObject u : USERS.values()) {
                if (key.equals(u.getString("authKey"))) {
                    user = u;
                }
            }
            if (user != null && !Objects.equals(user.getString("password"), p.getString("authpassword"))) {
                return fail(401, "密码错误");
            }
            if (user == null) {
                user = new JSONObject();
                user.put("userId", "u" + SEQ.incrementAndGet());
                user.put("authKey", key);
                user.put("userName", p.getString("name"));
                user.put("wechatName", p.getString("name"));
                user.put("avatarUrl", p.getString("photo"));
                user.put("mobile", p.getString("telephone"));
                user.put("password", p.getString("authpassword"));
                user.put("registerTime", time(System.currentTimeMillis()));
                // Never paid: VIP ended when the account began.
                user.put("vipEndTime", user.getString("registerTime"));
                USERS.put(user.getString("userId"), user);
            }
            user.put("token", UUID.randomUUID().toString());
            return ok(profile(user));
        });
        // Profile: the values sent are stored; the answer is the profile.
        command("1003", p -> {
            JSONObject user = user();
            if (user == null) {
                return NO_USER;
            }
            for (String key : new String[]{"userName", "mobile", "wechatName"}) {
                if (p.containsKey(key)) {
                    user.put(key, p.getString(key));
                }
            }
            return ok(profile(user));
        });
        // Version check: the newest version this server knows is the one that asks.
        command("1004", p -> {
            JSONObject data = new JSONObject();
            data.put("version", BASE.get().getString("version"));
            data.put("valid", true);
            data.put("update", false);
            return ok(data);
        });
        command("1005", p -> ok(PRODUCTS));
        // Coupon: 10 off, valid for a day from now.
        command("1006", p -> {
            JSONObject coupon = new JSONObject();
            coupon.put("price", "10");
            coupon.put("endtime", time(System.currentTimeMillis() + 86400000L));
            JSONArray coupons = new JSONArray();
            coupons.add(coupon);
            JSONObject answer = JSONObject.parseObject(ok(null));
            answer.put("coupo", coupons);
            return answer.toJSONString();
        });
        // Pay order: created unpaid; only markPaid pays it.
        command("1007", p -> {
            JSONObject user = user();
            if (user == null) {
                return NO_USER;
            }
            // The order id is the prepayId the app hands to WeChat.
            String id = "wx" + SEQ.incrementAndGet();
            p.put("userId", user.getString("userId"));
            p.put("paid", false);
            ORDERS.put(id, p);
            JSONObject data = new JSONObject();
            data.put("partnerId", "stub");
            data.put("prepayId", id);
            data.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("packageValue", "Sign=WXPay");
            data.put("appId", "YOUR_WX_APP_ID");
            data.put("sign", Integer.toHexString(data.toJSONString().hashCode()));
            return ok(data);
        });
        command("1008", p -> check(p.getString("text")));
        catalogues();
        drawing();
        presentations();
        videos();
        command("1166", p -> ok(null));
        command("1210", p -> user() == null ? NO_USER : ok(records(user(), "subscribe")));
        command("1211", p -> {
            JSONObject sign = user() == null ? null : find(user(), "subscribe", p.getString("signid"));
            if (sign == null) {
                return fail(404, "订阅不存在");
            }
            sign.put("status", "0");
            return ok(sign);
        });
    }

    static String check(String text) {
        List<String> found = words(text);
        return found.isEmpty() ? ok(null) : illegal(found);
    }

    static void catalogues() {
        command("1185", p -> {
            if ("modelPlate".equals(p.getString("content"))) {
                return ok(models());
            }
            if ("mixWenImgStyle".equals(p.getString("content"))) {
                return ok(catalogue("", "写实", "动漫", "水彩"));
            }
            return fail(404, "未知内容 " + p.getString("content"));
        });
        // Example-video categories (no videos in them on this server).
        command("1197", p -> ok(catalogue("v", "热门", "生活")));
        command("1200", p -> ok(catalogue("p", "商务", "复古", "清新")));
        command("1201", p -> ok(catalogue("c", "白底", "蓝底", "红底")));
    }

    static void drawing() {
        Command draw = p -> {
            JSONObject user = user();
            if (user == null) {
                return NO_USER;
            }
            List<String> found = words(p.toJSONString());
            if (!found.isEmpty()) {
                return illegal(found);
            }
            if (!use(user)) {
                return fail(500, "次数不足");
            }
            // One picture per template; an ID-photo size (type 1-4) gives one picture of that size.
            JSONArray templates = p.getJSONArray("templateIds");
            int type = p.getIntValue("type");
            int count = templates == null || type > 0 ? 1 : templates.size();
            StringBuilder results = new StringBuilder();
            for (int i = 0; i < count; i++) {
                results.append(i > 0 ? "," : "").append(image(p.toJSONString() + i, 30 + 10 * type, 40 + 14 * type));
            }
            p.put("results", results.toString());
            return ok(add(user, "draw", p));
        };
        command("1087", draw);
        command("1013", draw);
        command("1080", draw);
        command("1096", draw);
        command("1095", p -> user() == null ? NO_USER : ok(records(user(), "draw")));
        command("1092", p -> user() == null ? NO_USER : ok(add(user(), "download", p)));
        command("1085", p -> {
            JSONObject user = user();
            if (user == null) {
                return NO_USER;
            }
            JSONObject data = new JSONObject();
            data.put("vip", vip(user));
            data.put("times", vip(user) ? -1 : Math.max(0, FREE_USES - user.getIntValue("used")));
            return ok(data);
        });
        command("1133", p -> {
            JSONObject record = user() == null ? null : find(user(), "draw", p.getString("id"));
            if (record == null) {
                return fail(404, "记录不存在");
            }
            if ("delete".equals(p.getString("case"))) {
                records(user(), "draw").remove(record);
            }
            return ok(record);
        });
    }

    static void presentations() {
        command("1047", p -> ok(catalogue("t", "简约", "商务", "清新")));
        // Outline: one numbered line per sentence of the text sent.
        command("1060", p -> {
            JSONObject user = user();
            if (user == null) {
                return NO_USER;
            }
            List<String> found = words(text(p));
            if (!found.isEmpty()) {
                return illegal(found);
            }
            if (!use(user)) {
                return fail(500, "次数已用完");
            }
            StringBuilder outline = new StringBuilder();
            List<String> lines = sentences(text(p));
            for (int i = 0; i < lines.size(); i++) {
                outline.append(i + 1).append(". ").append(lines.get(i)).append('\n');
            }
            JSONObject data = new JSONObject();
            data.put("outline", outline.toString());
            data.put("illegalTexts", new JSONArray());
            return ok(data);
        });
        command("1078", p -> user() == null ? NO_USER : ok(add(user(), "ppt", p)));
        command("1072", p -> {
            if (user() == null) {
                return NO_USER;
            }
            JSONObject data = new JSONObject();
            data.put("records", records(user(), "ppt"));
            return ok(data);
        });
        command("1048", p -> {
            JSONObject record = user() == null ? null : find(user(), "ppt", p.getString("id"));
            if (record == null) {
                return fail(404, "记录不存在");
            }
            record.putAll(p);
            return ok(record);
        });
        // The "file" is the presentation's text, served as a text file.
        command("1046", p -> {
            JSONObject record = user() == null ? null : find(user(), "ppt", p.getString("id"));
            if (record == null) {
                return fail(404, "记录不存在");
            }
            String name = "ppt" + record.getString("id") + ".txt";
            FILES.put(name, text(record).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            record.put("fileUrl", running.baseUrl() + "/files/" + name);
            return ok(record);
        });
    }

    static void videos() {
        // Storyboard: one shot per sentence, each with a picture made from it.
        command("1034", p -> {
            if (user() == null) {
                return NO_USER;
            }
            List<String> found = words(p.getString("text"));
            if (!found.isEmpty()) {
                return illegal(found);
            }
            JSONArray shots = new JSONArray();
            for (String sentence : sentences(p.getString("text"))) {
                JSONObject shot = new JSONObject();
                shot.put("picUrl", image(sentence, 36, 64));
                shot.put("screenWords", sentence);
                shot.put("screenPrompt", sentence);
                shot.put("roleDesc", "");
                shots.add(shot);
            }
            return ok(shots);
        });
        // Video task: kept; generating until the works are next listed, then failed (no video is made here).
        command("1075", p -> {
            JSONObject user = user();
            if (user == null) {
                return NO_USER;
            }
            String text = p.getJSONObject("synthRequest").getString("text");
            List<String> found = words(text);
            if (!found.isEmpty()) {
                return illegal(found);
            }
            JSONObject task = new JSONObject();
            task.put("taskName", text.substring(0, Math.min(10, text.length())));
            task.put("status", 0);
            task.put("coverUrl", image(text, 36, 64));
            task.put("saveImagePath", task.getString("coverUrl"));
            return ok(add(user, "work", task));
        });
        command("1031", p -> {
            if (user() == null) {
                return NO_USER;
            }
            List<JSONObject> all = records(user(), "work");
            int size = p.getIntValue("pageSize");
            int from = Math.min(all.size(), (p.getIntValue("currentPage") - 1) * size);
            JSONObject data = new JSONObject();
            data.put("records", all.subList(from, Math.min(all.size(), from + size)));
            String answer = ok(data);
            for (JSONObject task : all) {
                if (task.getIntValue("status") == 0) {
                    task.put("status", 2);
                    task.put("message", "本地服务不合成视频");
                }
            }
            return answer;
        });
        command("1037", p -> {
            JSONObject task = user() == null ? null : find(user(), "work", p.getString("id"));
            if (task == null) {
                return fail(404, "作品不存在");
            }
            task.put("taskName", p.getString("taskName"));
            return ok(task);
        });
        command("1038", p -> {
            JSONObject task = user() == null ? null : find(user(), "work", p.getString("id"));
            if (task == null) {
                return fail(404, "作品不存在");
            }
            records(user(), "work").remove(task);
            return ok(task);
        });
    }

    /** The user's record as the app is shown it: without the stored password. */
    private static JSONObject profile(JSONObject user) {
        JSONObject profile = (JSONObject) user.clone();
        profile.remove("password");
        return profile;
    }
}
