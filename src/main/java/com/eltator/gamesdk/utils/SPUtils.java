/*
 * Wraps one private SharedPreferences file named eltator_sdk. Writes store only strings, while
 * reads pick the typed getter from the runtime class of the default value.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String FILE_NAME = "eltator_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // commit writes synchronously before returning. The crash handler depends on this, because
        // the process may end right after the write.
        sp(context).edit().putString(key, value).commit();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // A typed getter throws ClassCastException when the key was stored as another type. A key
        // written by put is a string, so reading it with an Integer default throws.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A String or null default lands here, and any other type, such as a Float, fails the cast
        // with ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
