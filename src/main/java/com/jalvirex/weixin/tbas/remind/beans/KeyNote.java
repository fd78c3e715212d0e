/*
 * Holds one template value, set once through the constructor and never changed.
 */
package com.jalvirex.weixin.tbas.remind.beans;

/**
 * 模板消息的一个数据项
 */
public class KeyNote {

    private String value;

    public KeyNote(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
