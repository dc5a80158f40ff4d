/*
 * Shares one Gson instance to map JSON text onto a class. Gson returns null for empty input.
 */
package com.eltator.gamesdk.net.utilss.json;

import com.google.gson.Gson;

public class JsonUtility {
    private static final Gson GSON = new Gson();

    /**
     * json 转为 type 类型的对象，json 不合法时抛出 JsonSyntaxException
     */
    public static <T> T createStrongObjectFromJSON(Class<T> type, String json) {
        return GSON.fromJson(json, type);
    }
}
