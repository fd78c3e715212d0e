/*
 * Adds trade-session fields to Input: entrust way, branch and operating-branch numbers, station,
 * password and its type, fund account, customer code, session id, user token, fund company and
 * fund code. Each setter stores its argument under the snake_case key shown, and the matching
 * getter reads it back as a string, so a value set here can be read by any code that looks up the
 * same key.
 */
package com.jalvirex.weixin.tbas.input;

public class InputTrade extends Input {

    public static final String ENTRUST_WAY = "entrust_way";
    public static final String BRANCH_NO   = "branch_no";
    public static final String OP_STATION  = "op_station";
    /**
     * The subclass InputTradeLogin declares its own PASSWORD with this same key, so both classes
     * read and write one shared entry.
     */
    public static final String PASSWORD    = "password";
    public static final String FUND_ACCOUNT = "fund_account";
    public static final String CUST_CODE   = "cust_code";
    /**
     * The key "session_id" differs from Input's "sessionid", so setSessionId and the inherited
     * setSessionid write two separate entries. A value stored through one is not returned by the
     * other.
     */
    public static final String SESSION_ID  = "session_id";
    public static final String OP_BRANCH_NO= "op_branch_no";
    public static final String PASSWORD_TYPE="password_type";
    /**
     * The user token is stored and returned like any other string field, with no checks here on
     * format or presence.
     */
    public static final String USER_TOKEN  ="user_token";
    public static final String FUND_COMPANY  = "fund_company";
    public static final String FUND_CODE  = "fund_code";
    public void setEntrustWay(String entrust_way){
        this.set(ENTRUST_WAY, entrust_way);
    }
    public String getEntrustWay(){
        return this.getString(ENTRUST_WAY);
    }

    public void setBranchNo(String branch_no){
        this.set(BRANCH_NO, branch_no);
    }
    public String getBranchNo(){
        return this.getString(BRANCH_NO);
    }

    public void setOpStation(String op_station){
        this.set(OP_STATION, op_station);
    }
    public String getOpStation(){
        return this.getString(OP_STATION);
    }

    public void setPassword(String password){
        this.set(PASSWORD, password);
    }
    public String getPassword(){
        return this.getString(PASSWORD);
    }

    public void setFundAccount(String fund_account){
        this.set(FUND_ACCOUNT, fund_account);
    }
    public String getFundAccount(){
        return this.getString(FUND_ACCOUNT);
    }

    public void setCustCode(String cust_code){
        this.set(CUST_CODE, cust_code);
    }
    public String getCustCode(){
        return this.getString(CUST_CODE);
    }

    public void setSessionId(String session_id){
        this.set(SESSION_ID, session_id);
    }
    public String getSessionId(){
        return this.getString(SESSION_ID);
    }
    public void setFundCompany(String fund_company){
        this.set(FUND_COMPANY, fund_company);
    }
    public String getFundCompany(){
        return this.getString(FUND_COMPANY);
    }

    public void setFundCode(String fund_code){
        this.set(FUND_CODE, fund_code);
    }
    public String getFundCode(){
        return this.getString(FUND_CODE);
    }
    public void setOpBranchNo(String op_branch_no){
        this.set(OP_BRANCH_NO, op_branch_no);
    }
    public String getOpBranchNo(){
        return this.getString(OP_BRANCH_NO);
    }
    public void setPasswordType(String password_type){
        this.set(PASSWORD_TYPE, password_type);
    }
    public String getPasswordType(){
        return this.getString(PASSWORD_TYPE);
    }
    public void setUserToken(String user_token){
        this.set(USER_TOKEN, user_token);
    }
    public String getUserToken(){
        return this.getString(USER_TOKEN);
    }
}
