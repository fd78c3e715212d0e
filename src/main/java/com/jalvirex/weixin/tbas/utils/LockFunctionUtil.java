package com.jalvirex.weixin.tbas.utils;

import com.jalvirex.weixin.base.service.WeiXinRedisClient;

import org.apache.log4j.Logger;

/**
 * 描述   REDIS锁定流程
 */
public class LockFunctionUtil {
	private static Logger logger = Logger.getLogger(LockFunctionUtil.class);
	/**
	 * Keys take the form wx_cus_draw@<funcNo>@<openid>, so each flow and openid pair has its own
	 * lock.
	 */
	private static String key = "wx_cus_draw@";//流程锁
	/**
	 * 描述   加锁
	 * @param funcNo 业务int类型，缩写用于获取哪个流程指定的某个openid锁
	 * @param openid 微信openid
	 * @return true：加锁成功，false：锁已存在
	 */
	public static boolean lockFunctionRun(int funcNo,String openid){
		WeiXinRedisClient redisClient = new WeiXinRedisClient();
		//incr命令从0开始加1并返回新值，所以返回1表示首次加入数据
		//同样redis具备对并发的处理能力，所以启动多个程序对此最先接收到的程序可以获取到值，其余的启动的程序获取到值为2 3……
		Long tmp =redisClient.incr(key+String.valueOf(funcNo)+"@"+openid); 
		// Only the first incr on a missing key returns 1. Every later caller gets 2, 3 and so on
		// until the key expires.
		if(tmp == 1){
			logger.info("加锁成功！");
			return true;
		}else{	
			if(tmp > 1)//将已存在的数据的有效期倒计的设为10s，也就是10s其他操作无法访问该流程 
				redisClient.expire(key+String.valueOf(funcNo)+"@"+openid, 10);
			logger.info("加锁失败！");
			return false;
		}
	}
	/**
	 * 描述   解锁
	 * @param funcNo 业务int类型，缩写用于获取哪个流程指定的某个openid锁
	 * @param openid 微信openid
	 */
	public static void unLockFunctionRun(int funcNo, String openid){
		WeiXinRedisClient redisClient = new WeiXinRedisClient();
		// The key lingers for up to 1s, and lockFunctionRun returns false during that second.
		redisClient.expire(key+String.valueOf(funcNo)+"@"+openid,1);   //返回1代表时间设置成功
		logger.info("解锁成功！！");
	}
}
