/*
 * Plain holder posted as a refresh notice: type names the event, and the other fields carry
 * whatever that event needs.
 */
package com.zenlenia.deepznms.event;

import com.zenlenia.deepznms.network.bean.CouponInfos;
import com.zenlenia.deepznms.network.bean.Mp3Info;

/** RxBus payload on tag "refresh"; type is the event name. */
public class RefreshEvent {
    public String type;
    public int value;
    public int position;
    private String param;
    private CouponInfos coupon;
    private Mp3Info mp3Info;
    private String fileType;

    /**
     * Only type is set here. value and position start at 0, and the other fields stay null until
     * their setters run.
     */
    public RefreshEvent(String type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
