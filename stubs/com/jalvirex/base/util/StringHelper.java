// Stand-in for the missing framework class com.jalvirex.base.util.StringHelper.
package com.jalvirex.base.util;

import java.util.ArrayList;
import java.util.List;

public class StringHelper {

    /** Only null and "" are empty; spaces are not. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Also true for a string of whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** Splits on the literal delimiter (not a regular expression). */
    public static String[] split(String s, String delim) {
        if (s == null) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        int from = 0;
        for (int at = s.indexOf(delim); at >= 0; at = s.indexOf(delim, from)) {
            parts.add(s.substring(from, at));
            from = at + delim.length();
        }
        parts.add(s.substring(from));
        return parts.toArray(new String[0]);
    }

    /** The text without its HTML tags and entities of spaces; null stays null. */
    public static String clearHtml(String s) {
        return s == null ? null : s.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
    }

    /** The first maxLen characters, with "..." after them when flag is set and the text was longer. */
    public static String truncate(String s, int maxLen, boolean flag) {
        if (s == null || s.length() <= maxLen) {
            return s;
        }
        return s.substring(0, maxLen) + (flag ? "..." : "");
    }
}
