package com.zenlenia.deepznms.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A painting style of the one-click video; the server answer holds them in data. */
public class PaintingStyleBean implements Parcelable {
    private String id;
    private String name;
    private String cover;
    private List<PaintingStyleBean> data;

    protected PaintingStyleBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        data = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<PaintingStyleBean> CREATOR = new Creator<PaintingStyleBean>() {
        @Override
        public PaintingStyleBean createFromParcel(Parcel in) {
            return new PaintingStyleBean(in);
        }

        @Override
        public PaintingStyleBean[] newArray(int size) {
            return new PaintingStyleBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The style key (the "key" extra of the one-click video screen). */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** URL of the style's example picture. */
    public String getCover() {
        return cover;
    }

    public List<PaintingStyleBean> getData() {
        return data;
    }
}
