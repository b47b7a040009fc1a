/*
 * One storyboard row that travels between screens as a Parcelable, with getters and setters so
 * screens can edit a row in place. The five fields are written and read in the same order: picUrl,
 * screenWords, screenPrompt, roleDesc, roleDesclist. A new field must go into both the Parcel
 * constructor and writeToParcel at the same position.
 */
package com.zenlenia.deepznms.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** One storyboard row: words, picture prompt, role description and picture. */
public class StoryboardBean implements Parcelable {
    private String picUrl;
    private String screenWords;
    private String screenPrompt;
    private String roleDesc;
    /**
     * List form of the role descriptions, kept beside roleDesc. This class does not link the two,
     * so setting one leaves the other unchanged.
     */
    private List<String> roleDesclist;

    /**
     * Empty constructor for building a row before filling it with setters.
     */
    public StoryboardBean() {
    }

    /**
     * Reads in writeToParcel order. A null list stays null.
     */
    protected StoryboardBean(Parcel in) {
        picUrl = in.readString();
        screenWords = in.readString();
        screenPrompt = in.readString();
        roleDesc = in.readString();
        roleDesclist = in.createStringArrayList();
    }

    public static final Creator<StoryboardBean> CREATOR = new Creator<StoryboardBean>() {
        @Override
        public StoryboardBean createFromParcel(Parcel in) {
            return new StoryboardBean(in);
        }

        @Override
        public StoryboardBean[] newArray(int size) {
            return new StoryboardBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
        dest.writeString(screenWords);
        dest.writeString(screenPrompt);
        dest.writeString(roleDesc);
        // writeStringList accepts null, and createStringArrayList reads it back as null.
        dest.writeStringList(roleDesclist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getScreenWords() {
        return screenWords;
    }

    public void setScreenWords(String screenWords) {
        this.screenWords = screenWords;
    }

    public String getScreenPrompt() {
        return screenPrompt;
    }

    public void setScreenPrompt(String screenPrompt) {
        this.screenPrompt = screenPrompt;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    /**
     * Returns the stored list itself, so changes to it change this row.
     */
    public List<String> getRoleDesclist() {
        return roleDesclist;
    }

    /**
     * Stores the caller's list without copying, so the caller's later edits appear here.
     */
    public void setRoleDesclist(List<String> roleDesclist) {
        this.roleDesclist = roleDesclist;
    }
}
