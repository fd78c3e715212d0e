// Stand-in for the missing framework class com.jalvirex.base.util.ConvertHelper.
package com.jalvirex.base.util;

public class ConvertHelper {

    /** 0 for an empty or unparsable string. */
    public static int strToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
