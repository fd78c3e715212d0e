/*
 * Holds the text fields of a reminder, stored as strings under the keys "first", "remark" and
 * "url" next to the identity fields it inherits from Input.
 */
package com.jalvirex.weixin.tbas.input;

public class RemindInput extends Input {

    public static final String FIRST = "first";
    public static final String REMARK = "remark";
    public static final String URL = "url";

    public String getFirst(){
        return this.getString(FIRST);
    }

    public String getRemark(){
        return this.getString(REMARK);
    }

    public String getUrl(){
        return this.getString(URL);
    }
    public void setFirst(String first) {
        this.set(FIRST, first);
    }

    public void setUrl(String url) {
        this.set(URL, url);
    }

    public void setRemark(String remark) {
        this.set(REMARK, remark);
    }
}
