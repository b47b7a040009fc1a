// Stand-in for dmcbig MediaPicker (not served): one picked file.
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {
    public String path;
    // Where the picked image is read from (SB stores it as a picture URL); the same file path here.
    public String 栏蛺;

    public Media(String path) {
        this.path = path;
        this.栏蛺 = path;
    }

    protected Media(Parcel in) {
        path = in.readString();
        栏蛺 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(栏蛺);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
