/*
 * Robolectric tests for CartoonTweetActivity, which takes a style id in "key" and a script in
 * "key2". open waits for styleAdapter because the styles load asynchronously, and it keeps the
 * controller so tearDown can destroy the screen. The generate button leads by user state: logged
 * out to sign-in, logged in without VIP to the VIP centre, and a VIP to StoryboardActivity with
 * one storyboard row per sentence, unless the text holds a blocked word. Refresh events on the
 * "refresh" tag update the music, ratio and script shown, or close the screen.
 */
package com.zenlenia.deepznms.activity.tuiwen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.activity.creater.AICopyGenerationActivity;
import com.zenlenia.deepznms.activity.mine.ChargeActivity;
import com.zenlenia.deepznms.activity.mine.PreLoginActivity;
import com.zenlenia.deepznms.data.DataManager;
import com.zenlenia.deepznms.databinding.CartoonTweetBinding;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.StoryboardBean;
import com.zenlenia.deepznms.utils.CommonSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CartoonTweetActivityTest {
    private StubServer server;
    /**
     * tearDown destroys this without a null check, so every test must assign it.
     */
    private ActivityController<CartoonTweetActivity> controller;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * A null style leaves the screen to choose its default style.
     */
    private CartoonTweetActivity open(String style, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonTweetActivity.class)
                .putExtra("key", style).putExtra("key2", text);
        controller = Robolectric.buildActivity(CartoonTweetActivity.class, intent).setup();
        // styleAdapter is set only after the styles load.
        TestSupport.waitUntil(() -> controller.get().styleAdapter != null);
        return controller.get();
    }

    private static String next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w120dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void presetScriptAndStyleGenerateTheStoryboards() {
        TestSupport.becomeVip();
        CartoonTweetActivity screen = open("1", "春天来了。花开了！");
        // 春天来了。 is 5 characters and 花开了！ is 4, giving 9 of 500.
        assertEquals("9/500", screen.getBinding().countText.getText().toString());
        assertEquals(3, screen.styleAdapter.getItemCount());
        assertEquals("1", screen.styleAdapter.getSelectedStyle().getId());
        // The preset style is scrolled to (half the list width - its width) / 2 from the left.
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.getBinding().recyclerView;
        View chosen = list.getLayoutManager().findViewByPosition(1);
        // With a list 300 wide and a row 60 wide, the chosen row starts at (150 - 60) / 2 = 45.
        assertEquals((list.getWidth() / 2 - chosen.getWidth()) / 2, chosen.getLeft());

        screen.getBinding().generateButton.performClick();
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent storyboard = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoryboardActivity.class.getName(), storyboard.getComponent().getClassName());
        ArrayList<StoryboardBean> rows = storyboard.getParcelableArrayListExtra("key");
        // The script splits after each sentence end, so two sentences give two rows and the second
        // holds 花开了！.
        assertEquals("花开了！", rows.get(1).getScreenWords());
        assertEquals(2, rows.size());
        assertEquals(StoryboardActivity.aiOneKeyMakeType, storyboard.getStringExtra("key_index"));

        screen.getBinding().scriptEdit.setText("这里有赌博。");
        screen.getBinding().generateButton.performClick();
        // A blocked word stops generation with a toast naming it, and no screen starts.
        TestSupport.waitUntil(() -> "敏感词：赌博".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(screen));
    }

    @Test
    public void withoutTheStylesTheStoryboardsGoWithNoStyle() {
        // Empties the cached styles so the screen must ask the server, which answers command 1185
        // with an error.
        ReflectionHelpers.setField(DataManager.getInstance(), "paintingStyles", new ArrayList<>());
        StubServer.Command styles = StubServer.command("1185", p -> "{\"code\":500,\"message\":\"风格加载失败\"}");
        try {
            controller = Robolectric.buildActivity(CartoonTweetActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CartoonTweetActivity.class).putExtra("key2", "春天来了。")).setup();
            TestSupport.waitUntil(() -> "风格加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.command("1185", styles);
        }
        // VIP is granted after the screen opened; generate checks it at tap time.
        TestSupport.becomeVip();
        CartoonTweetActivity screen = controller.get();
        screen.getBinding().generateButton.performClick();
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent storyboard = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoryboardActivity.class.getName(), storyboard.getComponent().getClassName());
        // With no style loaded, the storyboard intent carries no style.
        assertNull(storyboard.getParcelableExtra("key2"));
    }

    @Test
    public void generateGatesSettingScreensCopywritingClearAndEvents() {
        CartoonTweetActivity screen = open(null, "旧文案");
        // Without a style extra, style "0" is selected.
        assertEquals("0", screen.styleAdapter.getSelectedStyle().getId());
        CartoonTweetBinding view = screen.getBinding();
        view.generateButton.performClick();
        assertEquals(PreLoginActivity.class.getName(), next(screen));
        TestSupport.login();
        view.generateButton.performClick();
        Intent vip = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), vip.getComponent().getClassName());
        // A non-VIP is sent to the VIP centre at page 0 with a toast.
        assertEquals(0, vip.getIntExtra("index", -1));
        assertEquals("请先开通超级会员", ShadowToast.getTextOfLatestToast());

        view.dubbingButton.performClick();
        assertEquals(SelectDubbingActivity.class.getName(), next(screen));
        view.bgmButton.performClick();
        assertEquals(SelectBgmActivity.class.getName(), next(screen));
        view.videoSettingsButton.performClick();
        assertEquals(VideoSettingActivity.class.getName(), next(screen));

        view.copywritingButton.performClick();
        Intent copy = shadowOf(screen).getNextStartedActivity();
        assertEquals(AICopyGenerationActivity.class.getName(), copy.getComponent().getClassName());
        // Delivers the copy screen's result; 新文案。 is 4 characters, so the count shows 4 of 500.
        shadowOf(screen).receiveResult(copy, Activity.RESULT_OK, new Intent().putExtra("key", "新文案。"));
        assertEquals("4/500", view.countText.getText().toString());

        // No background music is shown before it is enabled.
        assertEquals("无", view.bgmText.getText().toString());
        CommonSetting.instance().setBackgroundMusicName("晨光");
        CommonSetting.instance().setIsBackgroundMusic(true);
        CommonSetting.instance().setVideoRadioPosition(1);
        RxBus.get().post("refresh", new RefreshEvent("music"));
        // The "music" and "srt" events make the screen reread these settings; ratio position 1
        // shows as 16:9.
        RxBus.get().post("refresh", new RefreshEvent("srt"));
        ShadowLooper.idleMainLooper();
        assertEquals("晨光", view.bgmText.getText().toString());
        assertEquals("16:9", view.srtTitleText.getText().toString());

        view.clearButton.performClick();
        // After the confirm the script is empty, so generate asks for text instead of moving on.
        TestSupport.confirm();
        view.generateButton.performClick();
        assertEquals("请输入文案", ShadowToast.getTextOfLatestToast());
        RefreshEvent text = new RefreshEvent("textChange");
        // A "textChange" event puts its param into the script field.
        text.setParam("事件文案");
        RxBus.get().post("refresh", text);
        ShadowLooper.idleMainLooper();
        assertEquals("事件文案", view.scriptEdit.getText().toString());
        // A "finish" event closes the screen.
        RxBus.get().post("refresh", new RefreshEvent("finish"));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
