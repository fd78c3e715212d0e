// Stand-in for the missing framework enum com.jalvirex.weixin.base.jdbc.ErrorNumEnum.
package com.jalvirex.weixin.base.jdbc;

public enum ErrorNumEnum {
    /** A system error. */
    ERROR_NO_SYS(-1);

    private final int errNo;

    ErrorNumEnum(int errNo) {
        this.errNo = errNo;
    }

    public int getErrNo() {
        return errNo;
    }
}
