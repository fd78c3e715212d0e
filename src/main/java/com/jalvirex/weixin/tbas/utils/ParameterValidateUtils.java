/*
 * Static checks that turn bad request parameters into checked exceptions: a map of names to values
 * is scanned for the first empty value, and a text flag is mapped to a boolean or rejected.
 */
package com.jalvirex.weixin.tbas.utils;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.exception.ParameterIllegalException;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 描述   参数校验帮助类，存放一系列方法验证参数是否为空，是否合法等
 */
public class ParameterValidateUtils {
	
	/**
	 * 一个参数校验方法（验证是否为空）
	 * @param map 参数名到参数值的映射
	 * @throws ParameterNullException 任一参数值为空时
	 */
	public static void validateParam(Map<String,String> map) throws ParameterNullException {
		Set<String> key = map.keySet();
		Iterator it = key.iterator();
		String paramName;
		String paramValue;
		while(it.hasNext()){
			paramName = (String) it.next();
			paramValue = map.get(paramName);
			// Stops at the first empty value in the map's iteration order, so only one offending
			// name is reported.
			if(StringHelper.isEmpty(paramValue)){
				throw new ParameterNullException("["+paramName+"]不能为空!");
			}
		}
	}
	
	/**
	 * 校验布尔（验证是否合法）
	 * @param booleanDesc "true"或"false"（不区分大小写）
	 * @return 对应的布尔值
	 * @throws ParameterIllegalException 既不是"true"也不是"false"时
	 */
	public static boolean validateBoolean(String booleanDesc) throws ParameterIllegalException {
		// A null argument throws NullPointerException here rather than ParameterIllegalException.
		if(booleanDesc.equalsIgnoreCase("true")){
			return true;
		}else if(booleanDesc.equalsIgnoreCase("false")){
			return false;
		}
		throw new ParameterIllegalException("Boolean Parameter is illegal");
	}
}
