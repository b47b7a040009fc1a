/*
 * Robolectric tests of AiDrawApi against a fresh stub server with a logged-in user. answer turns a
 * callback call into a string and waits for it. The tests check that a prompt with a sensitive
 * word fails with the server's message. They also check that a getDrawTimes sent again right away
 * gets no callback at all.
 */
package com.zenlenia.deepznms.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AiDrawApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
        TestSupport.login();
        // The login screen's click counts as the last click; getDrawTimes starts clear of it.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sensitiveWordsAndFastRepeatsGetNoDrawing() {
        AiDrawApi api = new AiDrawApi(context);
        assertEquals("failed: 内容包含敏感词，文本检测不通过！", answer(cb -> api.img2ImgCommon(param("prompt", "赌博"), cb)));

        answer(cb -> api.getDrawTimes(new HashMap<>(), cb));
        AtomicReference<String> repeat = new AtomicReference<>();
        // Sent right after the first call, this repeat is dropped, so its reference stays null.
        api.getDrawTimes(new HashMap<>(), callback(repeat::set));
        // Waiting for a later call to answer gives the dropped repeat time to answer if it were
        // going to.
        answer(cb -> api.lmDrawRecord(new HashMap<>(), cb));
        assertNull(repeat.get());
    }

    private static HashMap<String, Object> param(String key, Object value) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(key, value);
        return param;
    }

    private static ResponseCallback callback(Consumer<String> to) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                to.accept(result);
            }

            @Override
            public void onFailed(String message) {
                to.accept("failed: " + message);
            }
        };
    }

    /** The answer a call hands its callback (on a worker thread); "failed: message" for a failure. */
    public static String answer(Consumer<ResponseCallback> call) {
        // The reference stays null until a callback fires; a success or failure with a null value
        // would make this wait forever.
        AtomicReference<String> answer = new AtomicReference<>();
        call.accept(callback(answer::set));
        TestSupport.waitUntil(() -> answer.get() != null);
        return answer.get();
    }
}
