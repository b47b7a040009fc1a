package com.zenlenia.deepznms.utils;

import android.content.Context;

import com.zenlenia.deepznms.BaseApplication;

import java.io.File;

/**
 * The app's folders and files, under its external files dir (files dir when there is none).
 * Folders end with a separator; Utils.createCacheDirectory / createDirectory make them.
 */
public class CommonConfig {

    public static String getRootPath() {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath() + File.separator;
    }

    public static String getConfPath() {
        return getRootPath() + "conf" + File.separator;
    }

    public static String getMusicPath() {
        return getRootPath() + "music" + File.separator;
    }

    public static String getImagePath() {
        return getRootPath() + "image" + File.separator;
    }

    public static String getTmpPath() {
        return getRootPath() + "tmp" + File.separator;
    }

    public static String getCropPath() {
        return getTmpPath() + "crop.jpg";
    }

    public static String getMp3TmpPath() {
        return getTmpPath() + "tmp.mp3";
    }

    public static String getCouponFilePath() {
        return getConfPath() + "coupon.data";
    }
}
