/*
 * Checked exception adding no fields; constructors accept an optional message.
 */
package com.jalvirex.weixin.tbas.exception;

/**
 * 传入参数不合法的异常
 */
public class ParameterIllegalException extends Exception {
	
	public ParameterIllegalException() {
		
	}

	public ParameterIllegalException(String s) {
		super(s);
	}

}
