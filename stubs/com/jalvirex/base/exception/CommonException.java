// Stand-in for the missing framework class com.jalvirex.base.exception.CommonException.
package com.jalvirex.base.exception;

public class CommonException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int errorNo;

    public CommonException(int errorNo, String message) {
        super(message);
        this.errorNo = errorNo;
    }

    public int getErrorNo() {
        return errorNo;
    }
}
