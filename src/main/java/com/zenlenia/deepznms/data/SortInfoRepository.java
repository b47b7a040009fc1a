/*
 * Lazily builds one shared map from prompt id to SortInfo, parsing the asset sort_info.json with
 * Gson on the first getInstance call.
 */
package com.zenlenia.deepznms.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlenia.deepznms.BaseApplication;
import com.zenlenia.deepznms.network.bean.SortInfo;
import com.zenlenia.deepznms.utils.FileUtil;

import java.util.Map;

/**
 * Writing templates by prompt id, read once from the asset sort_info.json.
 */
public class SortInfoRepository {

    private static SortInfoRepository instance;
    private final Map<String, SortInfo> sortInfos;

    private SortInfoRepository() {
        sortInfos = new Gson().fromJson(FileUtil.readJson(BaseApplication.getInstance(), "sort_info.json"),
                new TypeToken<Map<String, SortInfo>>() {
                }.getType());
    }

    /**
     * synchronized so that concurrent first calls parse the asset only once; every later call
     * returns the same instance.
     */
    public static synchronized SortInfoRepository getInstance() {
        if (instance == null) {
            instance = new SortInfoRepository();
        }
        return instance;
    }

    /** The template with that prompt id, or null. */
    public SortInfo getSortInfo(String key) {
        return sortInfos.get(key);
    }
}
