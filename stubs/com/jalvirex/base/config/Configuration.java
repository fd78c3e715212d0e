// Stand-in for the missing framework class com.jalvirex.base.config.Configuration: the settings file
// weixin-tbas.properties on the classpath; a Java system property of the same name wins.
package com.jalvirex.base.config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Configuration {
    private static final Properties SETTINGS = new Properties();

    static {
        try (Reader reader = new InputStreamReader(
                Configuration.class.getResourceAsStream("/weixin-tbas.properties"), StandardCharsets.UTF_8)) {
            SETTINGS.load(reader);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** "" for a key that is not set. */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return System.getProperty(key, SETTINGS.getProperty(key, defaultValue));
    }

    public static int getInt(String key, int defaultValue) {
        String value = getString(key, "").trim();
        return value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }
}
