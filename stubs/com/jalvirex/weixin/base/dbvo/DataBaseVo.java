// Stand-in for the missing framework class com.jalvirex.weixin.base.dbvo.DataBaseVo: a row bean bound to
// one table; its values are the row's columns.
package com.jalvirex.weixin.base.dbvo;

import com.jalvirex.base.jdbc.DataRow;

public class DataBaseVo extends DataRow {
    private static final long serialVersionUID = 1L;
    /** The table and dialect name where the row belongs; nothing here reads them. */
    public DataBaseVo(String tableName, DbType dbType) {
    }
}
