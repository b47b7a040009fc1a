/*
 * Robolectric tests of PptApi over a fresh stub server, with a plain Activity as the context. The
 * activity records which screens the API opens. send turns key/value strings into a param map and
 * records each callback as a string. Because answers arrive later, callers wait on the returned
 * list. outline can swap in a one-off answer for command 1060 and always puts the old handler
 * back. The tests cover the presentation flow, login and quota rules, and the way answers of odd
 * shapes are read.
 */
package com.zenlenia.deepznms.ai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.activity.mine.PreLoginActivity;
import com.zenlenia.deepznms.callback.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PptApiTest {
    private StubServer server;
    private Activity screen;
    private PptApi api;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        api = new PptApi(screen);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The callback's calls: "ok <answer>", "failed <message>" or "failed <code> <words>". */
    private static List<String> send(BiConsumer<HashMap<String, Object>, ResponseCallback> method, String... keyValues) {
        HashMap<String, Object> param = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put(keyValues[i], keyValues[i + 1]);
        }
        List<String> calls = new ArrayList<>();
        method.accept(param, new ResponseCallback() {
            @Override
            public void onSuccess(String answer) {
                calls.add("ok " + answer);
            }

            @Override
            public void onFailed(String message) {
                calls.add("failed " + message);
            }

            @Override
            public void onFailed(String code, List<String> words) {
                calls.add("failed " + code + " " + words);
            }
        });
        return calls;
    }

    private static JSONObject answer(List<String> calls) {
        TestSupport.waitUntil(() -> !calls.isEmpty());
        // This parses the first call after the "ok " prefix, so it is meant for calls that
        // succeeded.
        return JSON.parseObject(calls.get(0).substring("ok ".length()));
    }

    private static JSONObject data(List<String> calls) {
        return answer(calls).getJSONObject("data");
    }

    /** The first call an editOutline of the text gets; a non-null answer replaces the server's. */
    private String outline(String text, String answer) {
        // A null answer keeps the server's own handler. Otherwise the Command that
        // StubServer.command returns is the replaced one, and the finally block reinstalls it.
        StubServer.Command own = answer == null ? null : StubServer.command("1060", p -> answer);
        try {
            List<String> calls = send(api::editOutline, "text", text);
            TestSupport.waitUntil(() -> !calls.isEmpty());
            return calls.get(0);
        } finally {
            if (own != null) {
                StubServer.command("1060", own);
            }
        }
    }

    @Test
    public void presentationsAreMadeListedEditedAndWrittenToAFile() throws Exception {
        TestSupport.login();
        assertEquals("简约", answer(send(api::listPptTemplate)).getJSONArray("data").getJSONObject(0).getString("name"));
        String id = data(send(api::submitAsyncPptTask, "title", "春游计划", "text", "第一天爬山。")).getString("id");
        assertEquals(id, data(send(api::collectionPptList)).getJSONArray("records").getJSONObject(0).getString("id"));
        assertEquals("秋游计划", data(send(api::editPptInfo, "id", id, "title", "秋游计划")).getString("title"));
        String file = data(send(api::pptGenerateFile, "id", id)).getString("fileUrl");
        // The returned file URL is read over the network, which shows the generated file holds
        // both the edited title and the text.
        String text = new String(new URL(file).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("秋游计划") && text.contains("第一天爬山。"));
    }

    @Test
    public void outlineAnswersFromTheServer() {
        // When no one is logged in, the failure carries the login message, and the login screen is
        // started.
        assertEquals("failed 您尚未登录，请先登录!", outline("一句。", null));
        assertEquals(PreLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login();
        // A sensitive word comes back through the code-and-words failure, with code "200" and the
        // words found.
        assertEquals("failed 200 [赌博]", outline("不要赌博。", null));
        assertEquals("1. 第一段。\n2. 第二段。\n", data(send(api::editOutline, "text", "第一段。第二段。")).getString("outline"));
        data(send(api::editOutline, "text", "二。"));
        data(send(api::editOutline, "text", "三。"));
        // The free outlines are used up: not VIP, so the VIP centre opens and the message is the answer.
        assertEquals("failed 次数已用完", outline("四。", null));
        Intent vip = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(0, vip.getIntExtra("index", -1));
    }

    @Test
    public void outlineAnswersOfOtherShapes() {
        TestSupport.becomeVip();
        // A 406 answer fails with an empty message.
        assertEquals("failed ", outline("一句。", "{\"code\":406,\"message\":\"不可接受\"}"));
        // Not of the ChatInfo shape: read as plain JSON.
        assertEquals("ok {\"code\":\"200\",\"message\":\"SUCCESS\",\"data\":\"大纲\"}",
                outline("一句。", "{\"code\":\"200\",\"message\":\"SUCCESS\",\"data\":\"大纲\"}"));
        // An empty body and a JSON array both give the generic failure message.
        assertEquals("failed 请求失败", outline("一句。", ""));
        assertEquals("failed 请求失败", outline("一句。", "[]"));

        // Used up by a VIP user: the message is shown, and is the answer.
        assertEquals("failed 次数已用完", outline("一句。", "{\"code\":500,\"message\":\"次数已用完\"}"));
        assertEquals("次数已用完", ShadowToast.getTextOfLatestToast());
    }
}
