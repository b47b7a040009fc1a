/*
 * An example video passed between screens as a Parcelable, with getters and no setters. Its only
 * constructor reads a Parcel. The five strings are written and read in one order, so both methods
 * must change together.
 */
package com.zenlenia.deepznms.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An example video with the style and script it was made from. */
public class VideoExampleBean implements Parcelable {
    private String video_url;
    private String resource_name;
    private String cover_url;
    private String style_id;
    private String example_text;

    /**
     * Reads video_url, resource_name, cover_url, style_id and example_text in the order
     * writeToParcel writes them.
     */
    protected VideoExampleBean(Parcel in) {
        video_url = in.readString();
        resource_name = in.readString();
        cover_url = in.readString();
        style_id = in.readString();
        example_text = in.readString();
    }

    public static final Creator<VideoExampleBean> CREATOR = new Creator<VideoExampleBean>() {
        @Override
        public VideoExampleBean createFromParcel(Parcel in) {
            return new VideoExampleBean(in);
        }

        @Override
        public VideoExampleBean[] newArray(int size) {
            return new VideoExampleBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back.
        dest.writeString(video_url);
        dest.writeString(resource_name);
        dest.writeString(cover_url);
        dest.writeString(style_id);
        dest.writeString(example_text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getResource_name() {
        return resource_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getStyle_id() {
        return style_id;
    }

    public String getExample_text() {
        return example_text;
    }
}
