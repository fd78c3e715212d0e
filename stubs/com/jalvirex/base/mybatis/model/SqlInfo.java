// Stand-in for the missing framework class com.jalvirex.base.mybatis.model.SqlInfo: a caller's SQL, its
// type and the names of the parameters that fill its ? marks in order.
package com.jalvirex.base.mybatis.model;

import java.util.List;

public class SqlInfo {
    private String sql;
    private String sqlType;
    private List<String> paramNameList;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public List<String> getParamNameList() {
        return paramNameList;
    }

    public void setParamNameList(List<String> paramNameList) {
        this.paramNameList = paramNameList;
    }
}
