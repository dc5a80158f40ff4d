/*
 * discoverType returns its argument unchanged.
 */
package com.eltator.gamesdk.net.utilss.reflection;

public class ReflectionUtils {
    /**
     * 返回 json 映射所用的类型
     */
    public static <T> Class<T> discoverType(Class<T> type) {
        return type;
    }
}
