/*
 * Acts as the app's single source for option lists: it loads example-video categories, models,
 * painting styles, ID-card templates and portrait templates through AccountApi.post and keeps each
 * in an in-memory list, and it builds fixed option lists (photo sizes, ratios, moods, themes)
 * locally. A remote fetch runs only while its list is empty; after that, the stored list goes
 * straight to the DataCallback. Only the example-video path sends every callback through a
 * main-looper Handler; the other fetches call back directly from the ResponseCallback. Name
 * lookups for ID-card and portrait templates work only after the matching fetch has succeeded,
 * because that is where their maps are filled.
 */
package com.zenlenia.deepznms.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.zenlenia.deepznms.BaseApplication;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.DataCallback;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.network.bean.BaseNetBean;
import com.zenlenia.deepznms.network.bean.DBWorkInfo;
import com.zenlenia.deepznms.network.bean.ExampleVideoCategory;
import com.zenlenia.deepznms.network.bean.ExampleVideoInfo;
import com.zenlenia.deepznms.network.bean.ModelBean;
import com.zenlenia.deepznms.network.bean.PaintingStyleBean;
import com.zenlenia.deepznms.network.bean.PortraitAndIDCardsBean;
import com.zenlenia.deepznms.network.bean.PortraitAndIDCardsResult;
import com.zenlenia.deepznms.network.bean.TextBean;
import com.zenlenia.deepznms.thread.PostTarget;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.GsonUtils;
import com.zenlenia.deepznms.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reached through getInstance; all cached lists and maps are instance fields, so they last as long
 * as that single instance.
 */
public class DataManager implements PostTarget {

    public static String TAG = "DataManager";

    /**
     * Created lazily by getInstance and never reassigned afterwards, so cached data stays for the
     * life of the process.
     */
    private static DataManager instance;
    /**
     * Bound to the main looper, so Runnables posted from network callbacks run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks instance twice: the outer check skips the lock once the instance exists, and the
     * inner one, under the class lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty list means not loaded yet; a successful response replaces it with the server's data
     * list.
     */
    private List<ExampleVideoCategory> exampleVideoCategories = new ArrayList<>();

    /**
     * Calls back on the main thread in every branch, cache hits included, so callers always get
     * results asynchronously, after this method has returned.
     */
    public void fetchExampleVideoCategories(DataCallback<List<ExampleVideoCategory>> callback) {
        if (exampleVideoCategories.isEmpty()) {
            HashMap<String, Object> mReqDataMap = new HashMap<>();
            // The request body is the JSON of this map, {"type":"v2"}.
            mReqDataMap.put("type", "v2");
            AccountApi.post(BaseApplication.getInstance(), "1197",
                    GsonUtils.beanToJson(mReqDataMap), new ResponseCallback() {
                        @Override
                        public void onFailed(String msg) {
                            // The failure message is posted to the main thread, the same way as
                            // the success path.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailed(msg);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String msg) {
                            // Parses the raw response into ExampleVideoInfo and keeps only its
                            // data list.
                            ExampleVideoInfo exampleVideoInfo = GsonUtils.jsonToBean(msg, ExampleVideoInfo.class);
                            List<ExampleVideoCategory> data = exampleVideoInfo.getData();
                            // Stored before posting, so a call that arrives after this point takes
                            // the cached branch. If the server returns an empty list, the cache
                            // stays empty and the next call requests again.
                            exampleVideoCategories = data;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // 在主线程中调用onSuccess
                                        callback.onSuccess(data);
                                    }
                                }
                            });
                        }
                    });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // 在主线程中调用onSuccess
                        callback.onSuccess(exampleVideoCategories);
                    }
                }
            });
        }
    }

    /**
     * Follows the same empty-means-unloaded rule as the example-video cache.
     */
    private List<ModelBean> modelBeans = new ArrayList<>();

    /**
     * 异步获取模特数据，避免重复请求
     *
     * @param callback 获取结果的回调接口
     */
    public void fetchModels(DataCallback<List<ModelBean>> callback) {
        // Unlike fetchExampleVideoCategories, neither branch posts to mainHandler: a cached result
        // is delivered synchronously before this method returns, and network results arrive on
        // whatever thread AccountApi calls the ResponseCallback on.
        if (modelBeans.isEmpty()) {

            HashMap<String, Object> mReqDataMap = new HashMap<>();
            mReqDataMap.put("content", "modelPlate");
            // The extra appid is sent only when AppConstants.appChannel equals "yingyongbao".
            // Otherwise the request carries just the content key.
            if ("yingyongbao".equals(AppConstants.appChannel)) {
                mReqDataMap.put("appid", "anddeepznms_yyb");
            }
            // Shares request code "1185" with fetchPaintingStyles; only the content value in the
            // body tells the two requests apart.
            AccountApi.post(BaseApplication.getInstance(),
                    "1185", GsonUtils.beanToJson(mReqDataMap),
                    new ResponseCallback() {
                        @Override
                        public void onFailed(String msg) {
                            if (callback != null) {
                                callback.onFailed(msg);
                            }
                        }

                        @Override
                        public void onSuccess(String msg) {
                            // The response is parsed as a ModelBean whose getData holds the list
                            // of ModelBean entries that gets cached.
                            ModelBean bean = GsonUtils.jsonToBean(msg, ModelBean.class);
                            if (callback != null) {
                                modelBeans = bean.getData();
                                // 请求成功，将结果传递给回调接口
                                callback.onSuccess(modelBeans);
                            }
                        }
                    });
        } else {
            // 数据已存在，直接提供结果
            if (callback != null) {
                callback.onSuccess(modelBeans);
            }
        }
    }

    /**
     * Stays empty until the first successful mixWenImgStyle request.
     */
    private List<PaintingStyleBean> paintingStyles = new ArrayList<>();

    public void fetchPaintingStyles(DataCallback<List<PaintingStyleBean>> callback) {
        if (paintingStyles.isEmpty()) {

            HashMap<String, Object> mReqDataMap = new HashMap<>();
            mReqDataMap.put("content", "mixWenImgStyle");
            // Unlike fetchModels, this appid is fixed and does not depend on
            // AppConstants.appChannel.
            mReqDataMap.put("appid", "anddeepznms");
            AccountApi.post(BaseApplication.getInstance(),
                    "1185", GsonUtils.beanToJson(mReqDataMap),
                    new ResponseCallback() {
                        @Override
                        public void onFailed(String msg) {
                            if (callback != null) {
                                callback.onFailed(msg);
                            }
                        }

                        @Override
                        public void onSuccess(String msg) {
                            // The response is parsed as a PaintingStyleBean wrapper whose data
                            // list becomes the cache.
                            PaintingStyleBean bean = GsonUtils.jsonToBean(msg, PaintingStyleBean.class);
                            List<PaintingStyleBean> paintingStyleBeans = bean.getData();
                            if (callback != null) {
                                paintingStyles = paintingStyleBeans;
                                // 请求成功，将结果传递给回调接口
                                callback.onSuccess(paintingStyles);
                            }
                        }
                    });
        } else {
            // 数据已存在，直接提供结果
            if (callback != null) {
                callback.onSuccess(paintingStyles);
            }
        }

    }

    /**
     * Hold the lists from the last successful fetches; the two maps below index the same objects
     * by name.
     */
    private List<PortraitAndIDCardsResult> portraitResults = new ArrayList<>();
    private List<PortraitAndIDCardsResult> idCardResults = new ArrayList<>();

    /**
     * Keyed by PortraitAndIDCardsResult.getName(). When two results share a name, the later one in
     * the list wins, because put overwrites.
     */
    HashMap<String, PortraitAndIDCardsResult> idCardResultMap = new HashMap<>();
    HashMap<String, PortraitAndIDCardsResult> portraitResultMap = new HashMap<>();

    /**
     * Adds entries without clearing the map first, so names from earlier loads stay in it.
     */
    private void cacheIdCardResults(List<PortraitAndIDCardsResult> results) {
        for (PortraitAndIDCardsResult result : results) {
            idCardResultMap.put(result.getName(), result);
        }
    }

    private void cachePortraitResults(List<PortraitAndIDCardsResult> results) {
        for (PortraitAndIDCardsResult result : results) {
            portraitResultMap.put(result.getName(), result);
        }
    }

    /**
     * Uses request code "1201" with only appid in the body; the portrait counterpart uses "1200".
     */
    public void fetchIdCardResults(DataCallback<List<PortraitAndIDCardsResult>> callback) {

        if (idCardResults.isEmpty()) {

            HashMap<String, Object> mReqDataMap = new HashMap<>();
            mReqDataMap.put("appid", "anddeepznms");

            AccountApi.post(BaseApplication.getInstance(),
                    "1201", GsonUtils.beanToJson(mReqDataMap),
                    new ResponseCallback() {
                        @Override
                        public void onFailed(String msg) {
                            if (callback != null) {
                                callback.onFailed(msg);
                            }
                        }

                        @Override
                        public void onSuccess(String msg) {
                            // A TypeToken is needed because the target is the generic
                            // BaseNetBean<List<...>>; a plain class literal would leave Gson
                            // without the list's element type.
                            BaseNetBean<List<PortraitAndIDCardsResult>> bean = GsonUtils.buildGson().fromJson(msg,
                                    new TypeToken<BaseNetBean<List<PortraitAndIDCardsResult>>>() {}.getType()
                            );
                            // A null parse result, which Gson returns for an empty body, triggers
                            // neither onSuccess nor onFailed.
                            if (bean != null && callback != null) {
                                idCardResults = bean.getData();
                                // Fills idCardResultMap so getIdCardResultByName can answer. This
                                // happens before onSuccess, so callers can look up names inside
                                // their callback.
                                cacheIdCardResults(idCardResults);
                                // 请求成功，将结果传递给回调接口
                                callback.onSuccess(idCardResults);
                            }
                        }
                    });
        } else {
            // 数据已存在，直接提供结果
            if (callback != null) {
                callback.onSuccess(idCardResults);
            }
        }
    }


    /**
     * Returns null for unknown names, and for every name until fetchIdCardResults has succeeded at
     * least once.
     */
    public PortraitAndIDCardsResult getIdCardResultByName(String name) {
        return idCardResultMap.get(name);
    }

    public PortraitAndIDCardsResult getPortraitResultByName(String name) {
        return portraitResultMap.get(name);
    }

    /**
     * Mirrors fetchIdCardResults with request code "1200", filling portraitResults and
     * portraitResultMap instead.
     */
    public void fetchPortraitResults(DataCallback<List<PortraitAndIDCardsResult>> callback) {

        if (portraitResults.isEmpty()) {
            HashMap<String, Object> mReqDataMap = new HashMap<>();
            mReqDataMap.put("appid", "anddeepznms");

            AccountApi.post(BaseApplication.getInstance(),
                    "1200", GsonUtils.beanToJson(mReqDataMap),
                    new ResponseCallback() {
                        @Override
                        public void onFailed(String msg) {
                            if (callback != null) {
                                callback.onFailed(msg);
                            }
                        }

                        @Override
                        public void onSuccess(String msg) {
                            BaseNetBean<List<PortraitAndIDCardsResult>> bean = GsonUtils.buildGson().fromJson(msg,
                                    new TypeToken<BaseNetBean<List<PortraitAndIDCardsResult>>>() {}.getType()
                            );
                            if (bean != null && callback != null) {
                                portraitResults = bean.getData();
                                cachePortraitResults(portraitResults);
                                // 请求成功，将结果传递给回调接口
                                callback.onSuccess(portraitResults);
                            }
                        }
                    });
        } else {
            // 数据已存在，直接提供结果
            if (callback != null) {
                callback.onSuccess(portraitResults);
            }
        }
    }

    /**
     * Builds a new list on each call, so callers may change it freely. Each entry holds an id, a
     * size label, a pixel size and a '|'-separated group of labels.
     */
    public List<TextBean> getIdPhotoSizes() {
        List<TextBean> l = new ArrayList<>();
        l.add(new TextBean(1, "1寸照", "295×413px", "身份证|户口本|结婚证"));
        l.add(new TextBean(2, "2寸照", "413×579px", "护照|港澳通行证|签证"));
        l.add(new TextBean(3, "小1寸照", "259×377px", "驾驶证|行驶证|退伍军人证"));
        l.add(new TextBean(4, "小2寸照", "413×531px", "学位证|学历证|教师资格证"));
        return l;
    }

    /**
     * Filled on the first getAlbumIcons call and then returned as the same map instance, so any
     * change a caller makes is seen by later callers.
     */
    HashMap<String, Integer> albumIconMap = new HashMap<>();
    public HashMap<String, Integer> getAlbumIcons() {

        // Keys are album titles and values are mipmap resource ids; the map is filled only once,
        // because after that it is no longer empty.
        if (albumIconMap.isEmpty()) {
            albumIconMap.put("热门", R.mipmap.icon_alumb_1);
            albumIconMap.put("清新自然", R.mipmap.icon_alumb_2);
            albumIconMap.put("梦幻少女", R.mipmap.icon_alumb_3);
            albumIconMap.put("古风遗韵", R.mipmap.icon_alumb_4);
            albumIconMap.put("仙姿玉质", R.mipmap.icon_alumb_5);
            albumIconMap.put("新国风", R.mipmap.icon_alumb_6);
            albumIconMap.put("浪漫光影", R.mipmap.icon_alumb_7);
            albumIconMap.put("新春贺岁", R.mipmap.icon_alumb_8);
            albumIconMap.put("民族风情", R.mipmap.icon_alumb_9);

        }
        return albumIconMap;
    }

    /**
     * Example: a save path of /data/work with index 2 gives /data/work/+2+.jpg, where the plus
     * signs are part of the file name.
     */
    public List<String> preparePreviewImages(DBWorkInfo info, int index) {
        // 定义新图片的保存路径和名称。
        String previewSourcePath = info.getSaveImagePath() + "/+" + index + "+.jpg";
        // Deleting first means any earlier file at this path is replaced by a fresh copy of
        // bg_preview.
        FileUtil.delFile(previewSourcePath);
        if (!FileUtil.isExist(previewSourcePath)) {
            FileUtil.copyResourceToPath(BaseApplication.getInstance(),
                    R.mipmap.bg_preview, previewSourcePath);
        }
        // Always returns a one-element list holding that single path.
        List<String> previewSourcePaths = new ArrayList<>();
        previewSourcePaths.add(previewSourcePath);
        return previewSourcePaths;
    }

    /**
     * A new list each call. The fourth entry is marked selected here and given an empty nested
     * TextBean, while the other three are built with their constructor arguments only.
     */
    public List<TextBean> getMaterialSources() {

        List<TextBean> materialSources = new ArrayList<>();

        materialSources.add(new TextBean(1, "使用相册图片", "选择相册中图片，支持多选", R.mipmap.icon_album_photo));
        materialSources.add(new TextBean(2, "使用相册视频", "选择相册中视频，仅单选", R.mipmap.icon_album_video));
        materialSources.add(new TextBean(3, "使用素材库视频", "选择素材库中视频，仅单选", R.mipmap.icon_floder2));
        TextBean smartDrawEntry = new TextBean(4, "智能绘制素材", "系统自动根据文案生成画面", R.mipmap.icon_ai_camera2);
        smartDrawEntry.selected = true;
        smartDrawEntry.mTextBean = new TextBean();
        materialSources.add(smartDrawEntry);

        return materialSources;
    }

    /**
     * Each entry pairs a duration label with an approximate character count, at about 300
     * characters per minute; the first entry is unlimited on both.
     */
    public List<TextBean> getDurationLimits() {


        List<TextBean> durationLimits = new ArrayList<>();
        durationLimits.add(new TextBean(1, "不限", "不限"));
        durationLimits.add(new TextBean(2, "1分钟左右", "300字左右"));
        durationLimits.add(new TextBean(3, "2分钟左右", "600字左右"));
        durationLimits.add(new TextBean(4, "3分钟以上", "900字以上"));
        return durationLimits;
    }

    /**
     * Returns a new, mutable empty list on each call rather than a shared instance.
     */
    public List<TextBean> getEmptyList() {
        return new ArrayList<>();
    }

    /**
     * Null until getVideoRatios first runs; after that it holds the two video ratios for reuse.
     */
    private List<TextBean> ratioBeans;

    /**
     * Rebuilds the list when it is null or empty. Ids are 1 and 4; the fourth argument is width
     * over height (9f/16f = 0.5625, 16f/9f ≈ 1.778) and the fifth is a width-x-height resolution
     * string.
     */
    public List<TextBean> getVideoRatios() {
        if (ratioBeans != null && !ratioBeans.isEmpty()) {
            return ratioBeans;
        }
        ratioBeans = new ArrayList<>();
        ratioBeans.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9f / 16f, "720x1280"));
        ratioBeans.add(new TextBean(4, "16:9", R.drawable.shape_video_radio2, 16f / 9f, "1280x720"));

        return ratioBeans;
    }

    /**
     * 按分辨率查找视频比例，找不到时返回第一个
     */
    public TextBean getVideoRatioByResolution(String resolution) {
        // Both the empty case and the no-match case fall back to index 0, the 9:16 entry.
        if (StringUtil.isEmpty(resolution)) {
            return getInstance().getVideoRatios().get(0);
        }
        List<TextBean> ratios = getInstance().getVideoRatios();
        for (TextBean ratio : ratios) {
            // Uses an exact string comparison: "1280x720" matches the 16:9 entry, but "1280X720"
            // does not and falls back to 9:16.
            if (resolution.equals(ratio.resolution)) {
                return ratio;
            }
        }
        return ratios.get(0);
    }

    /**
     * Unlike getVideoRatios, this list is rebuilt on every call. It has ids 1, 2 and 3 with ratios
     * 0.5625, 1.0 and 0.75, and the 3:4 entry uses 768x1024.
     */
    public List<TextBean> getCanvasRatios() {

        List<TextBean> ratios = new ArrayList<>();
        // 9 / 16f is float division because one operand is a float; written as 9 / 16, it would be
        // the integer 0.
        ratios.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9 / 16f, "720x1280"));
        ratios.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1 / 1f, "720x720"));
        ratios.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 3 / 4f, "768x1024"));
        return ratios;
    }

    /**
     * Only the first tab is created selected, so the video-material tab is the initial choice.
     */
    public List<TextBean> getVideoSourceTabs() {

        List<TextBean> tabList = new ArrayList<>();
        tabList.add(new TextBean("视频素材", 1, true));
        tabList.add(new TextBean("相册视频", 2, false));
        tabList.add(new TextBean("相册图片", 3, false));
        return tabList;
    }


    public List<TextBean> getMoodStyles() {

        List<TextBean> moodStyles = new ArrayList<>();
        moodStyles.add(new TextBean(1, "幽默"));
        moodStyles.add(new TextBean(2, "惊悚"));
        moodStyles.add(new TextBean(3, "写实"));
        moodStyles.add(new TextBean(4, "离奇"));
        moodStyles.add(new TextBean(5, "激情"));
        moodStyles.add(new TextBean(6, "平实"));
        // The custom entry uses id -999 instead of continuing the 1–6 sequence, so code that
        // matches on id can tell it apart from the preset moods.
        moodStyles.add(new TextBean(-999, "自定义"));
        return moodStyles;
    }

    /**
     * Each category is built with a second TextBean attached. Only the first entry passes an extra
     * true flag, and the last passes null instead of a partner entry.
     */
    public List<TextBean> getStyleCategories() {

        ArrayList<TextBean> styleCategories = new ArrayList<>();
        styleCategories.add(new TextBean(401, "不限定", R.mipmap.ic_ai_draw_example, true,
                new TextBean(202, "怪兽风格", R.mipmap.ic_ai_draw_example)));
        styleCategories.add(new TextBean(201, "日系动漫", R.mipmap.ic_ai_draw_example,
                new TextBean(301, "游戏卡通手绘", R.mipmap.ic_ai_draw_example)));
        styleCategories.add(new TextBean(101, "水墨", R.mipmap.ic_ai_draw_example,
                new TextBean(102, "概念艺术", R.mipmap.ic_ai_draw_example)));
        styleCategories.add(new TextBean(103, "油画", R.mipmap.ic_ai_draw_example,
                new TextBean(104, "水彩画", R.mipmap.ic_ai_draw_example)));
        styleCategories.add(new TextBean(106, "厚涂", R.mipmap.ic_ai_draw_example,
                new TextBean(107, "插图", R.mipmap.ic_ai_draw_example)));
        styleCategories.add(new TextBean(108, "剪纸风格", R.mipmap.ic_ai_draw_example,
                new TextBean(109, "印象派", R.mipmap.ic_ai_draw_example)));
        styleCategories.add(new TextBean(110, "2.5D人物", R.mipmap.ic_ai_draw_example,
                new TextBean(111, "肖像画", R.mipmap.ic_ai_draw_example)));
        styleCategories.add(new TextBean(112, "黑白素描", R.mipmap.ic_ai_draw_example,
                new TextBean(113, "赛博朋克", R.mipmap.ic_ai_draw_example)));
        styleCategories.add(new TextBean(114, "科幻风格", R.mipmap.ic_ai_draw_example, null));
        return styleCategories;
    }

    /**
     * Ids run in order from 11329 to 11344, and each icon resource is named after its id, for
     * example 11333 with ic_ai_11333.
     */
    public List<TextBean> getStoryThemes() {

        List<TextBean> storyThemes = new ArrayList<>();

        storyThemes.add(new TextBean(11329, "民间故事", R.mipmap.ic_ai_11329));
        storyThemes.add(new TextBean(11330, "都市传奇", R.mipmap.ic_ai_11330));
        storyThemes.add(new TextBean(11331, "江湖武侠", R.mipmap.ic_ai_11331));
        storyThemes.add(new TextBean(11332, "仙侠玄幻", R.mipmap.ic_ai_11332));

        storyThemes.add(new TextBean(11333, "霸道总裁", R.mipmap.ic_ai_11333));
        storyThemes.add(new TextBean(11334, "浪漫纯爱", R.mipmap.ic_ai_11334));
        storyThemes.add(new TextBean(11335, "宫斗撕逼", R.mipmap.ic_ai_11335));
        storyThemes.add(new TextBean(11336, "穿越重生", R.mipmap.ic_ai_11336));

        storyThemes.add(new TextBean(11337, "惊悚恐怖", R.mipmap.ic_ai_11337));
        storyThemes.add(new TextBean(11338, "推理悬疑", R.mipmap.ic_ai_11338));
        storyThemes.add(new TextBean(11339, "科幻未来", R.mipmap.ic_ai_11339));

        storyThemes.add(new TextBean(11340, "古风历史", R.mipmap.ic_ai_11340));
        storyThemes.add(new TextBean(11341, "知识教育", R.mipmap.ic_ai_11341));
        storyThemes.add(new TextBean(11342, "历史人文", R.mipmap.ic_ai_11342));
        storyThemes.add(new TextBean(11343, "儿童故事", R.mipmap.ic_ai_11343));
        storyThemes.add(new TextBean(11344, "风景名胜", R.mipmap.ic_ai_11344));

        return storyThemes;
    }

    /**
     * Null until setPortraitBean is called; nothing in this class loads or clears it.
     */
    PortraitAndIDCardsBean portraitBean;

    public PortraitAndIDCardsBean getPortraitBean() {
        return portraitBean;
    }

    public void setPortraitBean(PortraitAndIDCardsBean bean) {
        this.portraitBean = bean;
    }
}
