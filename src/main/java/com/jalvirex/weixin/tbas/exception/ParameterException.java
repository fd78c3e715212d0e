/*
 * Plain checked exception with a no-argument and a message constructor.
 */
package com.jalvirex.weixin.tbas.exception;

/**
 * 工程内的参数异常类
 */
public class ParameterException extends Exception {
	
	public ParameterException() {
		
	}

	public ParameterException(String s) {
		super(s);
	}

}
