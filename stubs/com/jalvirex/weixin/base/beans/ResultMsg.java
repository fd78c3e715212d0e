// Stand-in for the missing framework class com.jalvirex.weixin.base.beans.ResultMsg: the outcome of a
// reminder (error number 0 = success).
package com.jalvirex.weixin.base.beans;

public class ResultMsg {
    private int errorNo;
    private String errorMsg;

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
