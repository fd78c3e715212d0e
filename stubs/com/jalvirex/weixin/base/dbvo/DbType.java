// Stand-in for the missing framework enum com.jalvirex.weixin.base.dbvo.DbType: a database dialect.
package com.jalvirex.weixin.base.dbvo;

public enum DbType {
    mysql, oracle
}
