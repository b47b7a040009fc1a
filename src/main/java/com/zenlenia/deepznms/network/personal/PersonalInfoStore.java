package com.zenlenia.deepznms.network.personal;

import android.os.Build;

import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.network.bean.PersonalInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The personal information the app holds, one record per kind (the key): the account profile
 * from LocalUserStore and the device information, read at query time.
 */
public class PersonalInfoStore {

    private static final PersonalInfoStore instance = new PersonalInfoStore();

    public static PersonalInfoStore getInstance() {
        return instance;
    }

    /** The records of that kind; every record when key is null. */
    public List<PersonalInfo> queryByKey(String key) {
        LocalUserStore user = LocalUserStore.getInstance();
        String[][] all = {
                {"用户名", user.userName},
                {"手机号", user.mobile},
                {"微信昵称", user.wechatName},
                {"头像", user.avatarUrl},
                {"设备信息", Build.MANUFACTURER + " " + Build.MODEL + "，Android " + Build.VERSION.RELEASE},
        };
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        List<PersonalInfo> list = new ArrayList<>();
        for (String[] row : all) {
            if (key == null || key.equals(row[0])) {
                PersonalInfo info = new PersonalInfo();
                info.key = row[0];
                info.content = row[1] == null ? "" : row[1];
                info.time = time;
                list.add(info);
            }
        }
        return list;
    }
}
