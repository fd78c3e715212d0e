// Stand-in for the missing framework class com.jalvirex.weixin.base.utils.BeanUtils.
package com.jalvirex.weixin.base.utils;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class BeanUtils {

    /** The rows of a JSON array text. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }

    /** Each row (a map of column -> value, names in any case) as a bean of the type. */
    public static <T> List<T> convertToListBean(Class<T> type, List rows) {
        return JSON.parseArray(JSON.toJSONString(rows), type);
    }
}
