/*
 * Checked exception with no extra state, built with or without a message.
 */
package com.jalvirex.weixin.tbas.exception;

/**
 * 传入参数为空的异常
 */
public class ParameterNullException extends Exception {
	
	public ParameterNullException() {
		
	}

	public ParameterNullException(String s) {
		super(s);
	}

}
