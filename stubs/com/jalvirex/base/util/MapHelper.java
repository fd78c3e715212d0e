// Stand-in for the missing framework class com.jalvirex.base.util.MapHelper.
package com.jalvirex.base.util;

import java.util.Map;

public class MapHelper {

    /** The value as text; null for a missing key. */
    public static String getString(Map map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }
}
