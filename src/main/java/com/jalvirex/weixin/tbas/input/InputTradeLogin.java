/*
 * Adds login and authorisation fields on top of InputTrade. These cover the input type and
 * content, content type, and the auth type, source, key and bound station. Like its parents, it
 * stores each value as a string under a fixed key in the inherited storage.
 */
package com.jalvirex.weixin.tbas.input;

public class InputTradeLogin extends InputTrade {

    public static final String INPUT_TYPE     = "input_type";
    public static final String INPUT_CONTENT  = "input_content";
    /**
     * This hides InputTrade.PASSWORD but holds the same string "password", so code that uses
     * either constant reaches the same entry.
     */
    public static final String PASSWORD       = "password";
    public static final String CONTENT_TYPE   = "content_type";
    public static final String AUTH_TYPE        = "auth_type";
    public static final String AUTH_SOURCE      = "auth_source";
    public static final String AUTH_KEY         = "auth_key";
    public static final String AUTH_BIND_STATION = "auth_bind_station";

    public void setInputType(String input_type){
        this.set(INPUT_TYPE, input_type);
    }
    public String getInputType(){
        return this.getString(INPUT_TYPE);
    }

    public void setInputContent(String input_content){
        this.set(INPUT_CONTENT, input_content);
    }
    public String getInputContent(){
        return this.getString(INPUT_CONTENT);
    }

    /**
     * Overrides the parent setter, but it writes the same key, so a password set through an
     * InputTrade reference can still be read back here.
     */
    @Override
    public void setPassword(String password){
        this.set(PASSWORD, password);
    }
    @Override
    public String getPassword(){
        return this.getString(PASSWORD);
    }

    public void setContentType(String content_type){
        this.set(CONTENT_TYPE, content_type);
    }
    public String getContentType(){
        return this.getString(CONTENT_TYPE);
    }
    public void setAuthType(String auth_type){
        this.set(AUTH_TYPE, auth_type);
    }
    public String getAuthType(){
        return this.getString(AUTH_TYPE);
    }
    public void setAuthSource(String auth_source){
        this.set(AUTH_SOURCE, auth_source);
    }
    public String getAuthSource(){
        return this.getString(AUTH_SOURCE);
    }
    public void setAuthKey(String auth_key){
        this.set(AUTH_KEY, auth_key);
    }
    public String getAuthKey(){
        return this.getString(AUTH_KEY);
    }
    public void setAuthBindStation(String auth_bind_station){
        this.set(AUTH_BIND_STATION, auth_bind_station);
    }
    public String getAuthBindStation(){
        return this.getString(AUTH_BIND_STATION);
    }
}
