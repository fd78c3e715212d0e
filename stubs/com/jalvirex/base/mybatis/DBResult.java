// Stand-in for the missing framework class com.jalvirex.base.mybatis.DBResult: the outcome of a caller's
// SQL (error number 0 = success).
package com.jalvirex.base.mybatis;

import java.util.ArrayList;
import java.util.List;

import com.jalvirex.base.jdbc.DBPage;

public class DBResult {
    private int errorNo;
    private String errorInfo = "";
    private String sqlType;
    private DBPage pageData;
    private List results = new ArrayList();

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setError(int errorNo, String errorInfo) {
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
    }

    public String getSqlType() {
        return sqlType;
    }

    void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public DBPage getPageData() {
        return pageData;
    }

    void setPageData(DBPage pageData) {
        this.pageData = pageData;
    }

    public List getResults() {
        return results;
    }

    void setResults(List results) {
        this.results = results;
    }
}
