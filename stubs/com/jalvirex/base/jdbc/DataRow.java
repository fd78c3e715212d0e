// Stand-in for the missing framework class com.jalvirex.base.jdbc.DataRow: a row of named values.
package com.jalvirex.base.jdbc;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

import com.alibaba.fastjson.JSON;

public class DataRow extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public void set(String key, Object value) {
        put(key, value);
    }

    /** null for a missing key; a number or a nested list/map comes back as text (JSON for the latter). */
    public String getString(String key) {
        Object value = get(key);
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof java.util.Collection || value instanceof java.util.Map || value.getClass().isArray()) {
            return JSON.toJSONString(value);
        }
        return value.toString();
    }

    public int getInt(String key) {
        return (int) getDouble(key);
    }

    public float getFloat(String key) {
        return (float) getDouble(key);
    }

    /** 0 for a missing, empty or unparsable value. */
    public double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
