// Stand-in for the missing framework class com.jalvirex.base.exception.BusinessException.
package com.jalvirex.base.exception;

public class BusinessException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int errorNo;

    public BusinessException(int errorNo) {
        super("系统错误");
        this.errorNo = errorNo;
    }

    public int getErrorNo() {
        return errorNo;
    }
}
