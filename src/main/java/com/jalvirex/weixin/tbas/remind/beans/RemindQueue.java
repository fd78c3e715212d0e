/*
 * Holds one pending reminder as plain fields with getters and setters: the template key, the
 * receiving fan's openId, the parameter values in data, plus serial_num, url and weixinpk. It
 * carries no logic of its own; whoever builds it fills the fields, and any field left unset stays
 * null.
 */
package com.jalvirex.weixin.tbas.remind.beans;

import java.util.Map;

/**
 * 待发送的提醒：模板 key、接收客户、参数值（参数标识 -> 值）
 */
public class RemindQueue {

    private Map<String, String> data;

    private String key;

    private String openId;

    private String serial_num;

    private String url;

    private String weixinpk;

    public Map getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeixinpk() {
        return weixinpk;
    }

    public void setWeixinpk(String weixinpk) {
        this.weixinpk = weixinpk;
    }
}
