// Stand-in for the missing framework class com.jalvirex.weixin.base.service.WeiXinRedisClient: Redis
// (settings redis.host, redis.port) through Jedis; objects are kept as JSON text.
package com.jalvirex.weixin.base.service;

import com.alibaba.fastjson.JSON;
import com.jalvirex.base.config.Configuration;

import redis.clients.jedis.JedisPooled;

public class WeiXinRedisClient {
    private static JedisPooled jedis;

    private static synchronized JedisPooled jedis() {
        if (jedis == null) {
            jedis = new JedisPooled(Configuration.getString("redis.host", "127.0.0.1"),
                    Configuration.getInt("redis.port", 6379));
        }
        return jedis;
    }

    /** Atomic increment; the first on a missing key gives 1. */
    public Long incr(String key) {
        return jedis().incr(key);
    }

    /** 1 when the key exists and its time to live was set. */
    public long expire(String key, int seconds) {
        return jedis().expire(key, seconds);
    }

    /** Stores a String as it is and any other value as JSON, for the given seconds. */
    public boolean set(String key, Object value, int seconds) {
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        return "OK".equals(jedis().setex(key, seconds, text));
    }

    public boolean setObj(String key, Object obj, int seconds) {
        return set(key, obj, seconds);
    }

    /** The stored JSON as an object of the type; null on a miss. */
    public <T> T getObj(String key, Class<T> type) {
        String text = jedis().get(key);
        return text == null ? null : JSON.parseObject(text, type);
    }

    /** null on a miss. */
    public String getString(String key) {
        return jedis().get(key);
    }
}
