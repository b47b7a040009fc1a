/*
 * Stores and reads app settings in one private preferences file. The typed accessor is chosen from
 * the value's type on put and from the default's type on get. Other values are Java-serialized to
 * Base64 text under the same key, so get must be called with a default of the same kind that put
 * stored.
 */
package com.zenlenia.deepznms.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenlenia.deepznms.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's key-value settings (SharedPreferences "deepznms"). Booleans, Strings, ints and longs
 * are stored as such; any other value (a Serializable bean) as Base64 of its Java serialization.
 */
public class SPUtils {
    private static final String NAME = "deepznms";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // A Float or Double falls to the serialized branch, because only Boolean, String, Integer
        // and Long have typed cases.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                // A value that is not Serializable fails this cast and is rethrown below as an
                // IllegalArgumentException naming the key.
                out.writeObject((Serializable) value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot store " + key, e);
            }
        }
        // apply changes the in-memory copy at once and writes to disk in the background.
        editor.apply();
    }

    /** The stored value, of the type of def; def when the key is absent. */
    public static Object get(String key, Object def) {
        SharedPreferences sp = sp();
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof String) {
            return sp.getString(key, (String) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        }
        // A null or non-primitive def ends up here; a missing key gives def back.
        String data = sp.getString(key, null);
        if (data == null) {
            return def;
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            // Undecodable or unreadable data also gives def instead of an exception.
            return def;
        }
    }

    /** Empties the named preferences file. */
    public static void clear(String name) {
        BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
