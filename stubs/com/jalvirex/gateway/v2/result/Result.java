// Stand-in for the missing framework class com.jalvirex.gateway.v2.result.Result: the answer of a bus
// function (err_no 0 = success) and the data it sent back.
package com.jalvirex.gateway.v2.result;

import com.jalvirex.base.jdbc.DataRow;

public class Result {
    private int errNo;
    private String errInfo = "";
    private DataRow data = new DataRow();

    public int getErr_no() {
        return errNo;
    }

    public void setErr_no(int errNo) {
        this.errNo = errNo;
    }

    public String getErr_info() {
        return errInfo;
    }

    public void setErr_info(String errInfo) {
        this.errInfo = errInfo;
    }

    public DataRow getData() {
        return data;
    }

    public void setData(DataRow data) {
        this.data = data;
    }
}
