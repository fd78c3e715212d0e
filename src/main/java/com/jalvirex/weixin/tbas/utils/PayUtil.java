/*
 * Stateless helpers for payment requests: a yuan amount text converted to whole fen, the current
 * time as epoch seconds or yyyyMMddHHmmss text, and random digit strings.
 */
package com.jalvirex.weixin.tbas.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PayUtil {
	
	/**
	 * 处理金额
	 * @param money 以元为单位的金额
	 * @return 以分为单位的金额
	 */
	public static int parseMoney(String money) throws Exception{
		try{
			//前端传输的是以元为单位的了，例如[333.01]、[0.23]，现在微信默认是两位小数的，所以转换成整形
			double Mymoney = Double.parseDouble(money); //声明值为333.01的浮点型，
			// Two fixed decimals make removing the point equal multiplying by 100: "333.01" gives
			// 33301, and "0.23" gives "023", parsed as 23.
			String finalmoney = String.format(Locale.ROOT, "%.2f", Mymoney); //四舍五入
				finalmoney = finalmoney.replace(".", "");
				int intMoney = Integer.parseInt(finalmoney);
				return intMoney;
		}catch (Exception e) {
			// Null, non-numeric text or a result past int range all end here.
			throw new Exception("订单总金额【total_fee】参数，必须为浮点型！");
		}
		
	}
	
	/**
	 * 当前时间戳（秒）
	 */
	public static String getTimeStamp(){
		return String.valueOf(System.currentTimeMillis()/1000);
	}
	
	/**
	 * 当前时间
	 */
	public static String getCurrTime(){
		Date now = new Date(); 
		SimpleDateFormat outFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
		String s = outFormat.format(now); 
		return s; 
	}
	
	/**
	 * length位随机数字
	 * @param length 位数
	 */
	public static String getNumberString(int length){
		Random rand =new Random();  
		String munstr = "";
		// Digits are independent, so leading zeros occur; length 0 or less gives an empty string.
		for(int i=0; i<length; i++){
			munstr = munstr+rand.nextInt(10);
		} 
		return munstr;
	}
}
