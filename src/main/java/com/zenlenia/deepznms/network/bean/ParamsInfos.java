/*
 * Carries request or login fields between screens as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them. Adding or moving a field needs the
 * same change at the same position in both, or every later field is read into the wrong place.
 */
package com.zenlenia.deepznms.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/** Parameters of a generation request, or of a third-party login. */
public class ParamsInfos implements Parcelable {
    public String content;
    public String promptId;
    public List<String> conditions;
    /**
     * Parcelled with writeSerializable, so the HashMap goes through Java serialization inside the
     * parcel.
     */
    public HashMap<String, String> conditionsMap;
    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String name;
    public String sex;
    public String qq;
    public String telephone;
    public String weixin;
    public String email;
    public String photo;

    /**
     * Empty constructor for building an instance field by field.
     */
    public ParamsInfos() {
    }

    /**
     * The cast is unchecked because readSerializable returns Serializable. A map written as null
     * comes back as null.
     */
    @SuppressWarnings("unchecked")
    protected ParamsInfos(Parcel in) {
        content = in.readString();
        promptId = in.readString();
        // A list written as null by writeStringList comes back as null here.
        conditions = in.createStringArrayList();
        conditionsMap = (HashMap<String, String>) in.readSerializable();
        authtype = in.readString();
        authname = in.readString();
        authpassword = in.readString();
        authunionid = in.readString();
        name = in.readString();
        sex = in.readString();
        qq = in.readString();
        telephone = in.readString();
        weixin = in.readString();
        email = in.readString();
        photo = in.readString();
    }

    /**
     * Factory Android uses to rebuild instances from a parcel. newArray only allocates the array.
     */
    public static final Creator<ParamsInfos> CREATOR = new Creator<ParamsInfos>() {
        @Override
        public ParamsInfos createFromParcel(Parcel in) {
            return new ParamsInfos(in);
        }

        @Override
        public ParamsInfos[] newArray(int size) {
            return new ParamsInfos[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is content, promptId, conditions, conditionsMap, then the four auth fields and
        // the seven profile fields, and the Parcel constructor depends on it.
        dest.writeString(content);
        dest.writeString(promptId);
        dest.writeStringList(conditions);
        dest.writeSerializable(conditionsMap);
        dest.writeString(authtype);
        dest.writeString(authname);
        dest.writeString(authpassword);
        dest.writeString(authunionid);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(qq);
        dest.writeString(telephone);
        dest.writeString(weixin);
        dest.writeString(email);
        dest.writeString(photo);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
