/*
 * Gives one shared instance whose getters and setters each read or write a single SPUtils key. A
 * getter returns its default while the key is unset. The default's type picks the SPUtils getter,
 * so each key must be written with that same type: Strings for times, statuses and music fields,
 * an int for the ratio position, and booleans for the switches.
 */
package com.zenlenia.deepznms.utils;

/**
 * Persisted app settings (kept through SPUtils).
 */
public class CommonSetting {
    private static final CommonSetting INSTANCE = new CommonSetting();

    public static CommonSetting instance() {
        return INSTANCE;
    }

    /**
     * Shared by the String getters. The cast holds because a String default makes SPUtils read the
     * key as a String.
     */
    private static String str(String key, String def) {
        return (String) SPUtils.get(key, def);
    }

    /** The day ("yyyy-MM-dd") of the last daily reset; "" before the first. */
    public String getIsTodayFirst() {
        return str("is_today_first", "");
    }

    public void setIsTodayFirst(String day) {
        SPUtils.put("is_today_first", day);
    }

    /** The first launch day ("yyyy-MM-dd"); "0" while none is stored. */
    public String getIsRetainFirst() {
        return str("is_retain_first", "0");
    }

    public void setIsRetainFirst(String day) {
        SPUtils.put("is_retain_first", day);
    }

    public void setExtractTextNum(int num) {
        SPUtils.put("extract_text_num", num);
    }

    /** Number of free generations used (Utils.writeRequestHelp counts them). */
    public void setConsumeNums(int num) {
        // Writes the same key that Utils.writeRequestHelp reads as its running total. Putting 0
        // lets a non-VIP user again reach FREE_TOTAL free uses; the per-day count under
        // consume_today is left as it is.
        SPUtils.put(Utils.KEY_CONSUME_NUMS, num);
    }

    /** VIP end time, "yyyy-MM-dd HH:mm:ss"; "" when none. */
    public String getVipEndTime() {
        return str("vip_end_time", "");
    }

    public void setVipEndTime(String time) {
        SPUtils.put("vip_end_time", time);
    }

    public void setVipStatus(String status) {
        SPUtils.put("vip_status", status);
    }

    public void setSVipEndTime(String time) {
        SPUtils.put("svip_end_time", time);
    }

    public void setSVipStatus(String status) {
        SPUtils.put("svip_status", status);
    }

    public void setUpSVipMonth(String month) {
        SPUtils.put("up_svip_month", month);
    }

    public void setUpCouponPrice(String price) {
        SPUtils.put("up_coupon_price", price);
    }

    public void setIsAbleUpSvip(String able) {
        SPUtils.put("is_able_up_svip", able);
    }

    public String getBackgroundMusicName() {
        return str("bg_music_name", "");
    }

    public void setBackgroundMusicName(String name) {
        SPUtils.put("bg_music_name", name);
    }

    public boolean getIsBackgroundMusic() {
        return (boolean) SPUtils.get("is_bg_music", false);
    }

    public void setIsBackgroundMusic(boolean on) {
        SPUtils.put("is_bg_music", on);
    }

    public void setBackgroundMusicUrl(String url) {
        SPUtils.put("bg_music_url", url);
    }

    /** "name;path;url" of the chosen music. */
    public void setBackgroundMusicPath(String path) {
        SPUtils.put("bg_music_path", path);
    }

    /** URL of the chosen music, sent as bgMusic. */
    public String getBackgroundMusicPath2() {
        return str("bg_music_path2", "");
    }

    public void setBackgroundMusicPath2(String url) {
        SPUtils.put("bg_music_path2", url);
    }

    /** Volume ratio of the background music under the voice. */
    public String getBackgroundMusicVolumeBackstage() {
        // Stored and returned as a String, so callers parse it; unset gives "0.3".
        return str("bg_music_volume", "0.3");
    }

    /**
     * Size and color are both kept as Strings; unset gives "40" and white.
     */
    public String getSrtSize() {
        return str("srt_size", "40");
    }

    public String getSrtColor() {
        return str("srt_color", "#FFFFFF");
    }

    public boolean getIsSrt() {
        // Unlike the other switches, subtitles default to on when never set.
        return (boolean) SPUtils.get("is_srt", true);
    }

    public void setIsSrt(boolean on) {
        SPUtils.put("is_srt", on);
    }

    public boolean getIsPaintingSettingsLocal() {
        return (boolean) SPUtils.get("painting_settings_local", false);
    }

    /** Index into DataManager.getVideoRatios(). */
    public int getVideoRadioPosition() {
        // Read as an int, so the key must only ever be written with an int. Unset gives position
        // 0, the list's first entry.
        return (int) SPUtils.get("video_ratio_position", 0);
    }

    public void setVideoRadioPosition(int position) {
        SPUtils.put("video_ratio_position", position);
    }

    public void setFeedBackUrl(String url) {
        SPUtils.put("feedback_url", url);
    }

    public void setVideoUrl(String url) {
        SPUtils.put("video_url", url);
    }
}
