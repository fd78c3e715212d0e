// Stand-in for the missing framework class com.jalvirex.server.InvokeException: an error number and
// message for the caller (the functions build it with the arguments in either order).
package com.jalvirex.server;

public class InvokeException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int errorNo;

    public InvokeException(int errorNo, String message) {
        super(message);
        this.errorNo = errorNo;
    }

    public InvokeException(String message, int errorNo) {
        this(errorNo, message);
    }

    public int getErrorNo() {
        return errorNo;
    }
}
