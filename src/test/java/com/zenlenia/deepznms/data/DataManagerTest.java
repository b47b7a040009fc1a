/*
 * Tests DataManager's server-backed fetches and its local lists against a stub server that each
 * test starts fresh and stops afterwards. fetch turns the callback style into a plain return value
 * by waiting until either callback fires. fetchAll runs all five fetches in a fixed order, so
 * results can be compared by index. The cache test repeats the fetches with the server stopped and
 * checks by identity that the first answers come back.
 */
package com.zenlenia.deepznms.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenlenia.deepznms.TestSupport;
import com.zenlenia.deepznms.callback.DataCallback;
import com.zenlenia.deepznms.network.bean.DBWorkInfo;
import com.zenlenia.deepznms.network.bean.ModelBean;
import com.zenlenia.deepznms.network.bean.PaintingStyleBean;
import com.zenlenia.deepznms.network.bean.TextBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a fetch answered: its list, or "failed: message". */
    private static Object fetch(Consumer<DataCallback<List<?>>> call) {
        // A one-element array lets the anonymous callback hand back its answer. The failure text
        // is prefixed so it can never be mistaken for a list.
        Object[] answer = new Object[1];
        call.accept(new DataCallback<List<?>>() {
            @Override
            public void onSuccess(List<?> data) {
                answer[0] = data;
            }

            @Override
            public void onFailed(String msg) {
                answer[0] = "failed: " + msg;
            }
        });
        // The answer may arrive after the call returns, so the test polls until one of the
        // callbacks has set it.
        TestSupport.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object[] fetchAll(DataManager data) {
        // Raw casts let the List<?> callback be passed to fetch methods typed for specific bean
        // lists.
        return new Object[]{
                fetch(cb -> data.fetchModels((DataCallback) cb)),
                fetch(cb -> data.fetchPaintingStyles((DataCallback) cb)),
                fetch(cb -> data.fetchIdCardResults((DataCallback) cb)),
                fetch(cb -> data.fetchPortraitResults((DataCallback) cb)),
                fetch(cb -> data.fetchExampleVideoCategories((DataCallback) cb))};
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyFetchAnswersFromTheServerThenFromItsCache() {
        // A new instance rather than getInstance(), so no list cached by another test is present.
        DataManager data = new DataManager();
        Object[] first = fetchAll(data);
        assertEquals("通用模型", ((List<ModelBean>) first[0]).get(0).getPlateName());
        assertEquals("动漫", ((List<PaintingStyleBean>) first[1]).get(1).getName());
        assertEquals(3, ((List<?>) first[2]).size());
        assertEquals(3, ((List<?>) first[3]).size());
        assertEquals(2, ((List<?>) first[4]).size());
        assertEquals("蓝底", data.getIdCardResultByName("蓝底").getName());
        assertEquals("复古", data.getPortraitResultByName("复古").getName());
        // Lookups stay within their own list, so a portrait name is not found among the ID-card
        // results.
        assertNull(data.getIdCardResultByName("复古"));

        server.stop();
        Object[] again = fetchAll(data);
        for (int i = 0; i < first.length; i++) {
            // assertSame shows the cached list objects themselves are returned with the server
            // gone, not fresh copies.
            assertSame(first[i], again[i]);
        }
    }

    @Test
    public void withTheServerDownEveryFetchFails() {
        String url = server.baseUrl();
        server.stop();
        // The property is set to the stopped server's address before the manager is created. Every
        // fetch then reports the same failure text.
        System.setProperty("deepznms.server", url);
        for (Object answer : fetchAll(new DataManager())) {
            assertEquals("failed: 请求失败", answer);
        }
    }

    @Test
    public void localListsFollowTheirRules() {
        DataManager data = DataManager.getInstance();
        // A resolution wider than tall gives 16:9, while a square one or an empty string gives
        // 9:16.
        assertEquals("16:9", data.getVideoRatioByResolution("1280x720").title);
        assertEquals("9:16", data.getVideoRatioByResolution("720x720").title);
        assertEquals("9:16", data.getVideoRatioByResolution("").title);
        assertEquals(9, data.getAlbumIcons().size());
        // The fourth material source starts selected and carries a nested TextBean. The last style
        // category has none.
        TextBean smart = data.getMaterialSources().get(3);
        assertTrue(smart.selected && smart.mTextBean != null);
        List<TextBean> styles = data.getStyleCategories();
        assertNull(styles.get(styles.size() - 1).mTextBean);
        assertEquals(-999, data.getMoodStyles().get(6).id);

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Gson reads the single-quoted, unquoted-key JSON into a work whose images are saved in
        // the cache directory.
        DBWorkInfo work = new Gson().fromJson("{saveImagePath:'" + dir + "'}", DBWorkInfo.class);
        List<String> previews = data.preparePreviewImages(work, 2);
        // The preview for index 2 is named "+2+.jpg" in the save folder, and the file must
        // actually have been written with content.
        assertEquals(dir + "/+2+.jpg", previews.get(0));
        assertTrue(new File(previews.get(0)).length() > 0);
    }
}
