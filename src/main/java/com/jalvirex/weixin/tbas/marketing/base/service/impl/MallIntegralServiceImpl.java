/*
 * Reaches the points mall through a WeixinBusClient opened with the configured bus key, sending
 * arguments as a DataRow to numbered functions. The reply's data is returned only when its error
 * number is 0. Missing required input, a nonzero error number and any exception all come back as
 * null, and the latter two are logged, so callers cannot tell these cases apart.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.impl;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.weixin.base.WeiXinConfig;
import com.jalvirex.weixin.base.tbas.WeixinBusClient;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.marketing.base.service.MallIntegralService;

/** 
* 商城积分接口
*/ 
public class MallIntegralServiceImpl extends WeixinTBASService implements MallIntegralService {

	//调用商城bus_key
	private static String JFMallBusKey = WeiXinConfig.getString("system.JFMallBusKey", "jfmall");
	
	
	/**
	 * 查询用户积分信息
	 * user_id:用户id
	 * mobile_phone:绑定手机号
	 * id_no：身份证号码
	 * */
	@Override
	public DataRow queryUserIntegral(String user_id, String mobile_phone, String id_no) {
		
		// user_id is the only required input; mobile_phone and id_no are sent as given, even when
		// empty.
		try{	
			if(StringHelper.isEmpty(user_id)){
				return null;
			}else{
				//调用商城
				WeixinBusClient weixinBusClient = new WeixinBusClient(JFMallBusKey);
				DataRow paraMap = new DataRow();
				paraMap.set("user_id", user_id);
				paraMap.set("mobile_phone", mobile_phone);
				paraMap.set("id_no", id_no);
				
				// Function 1000657 answers the integral query; on failure its error number and
				// message are logged.
				Result result = weixinBusClient.getResult(1000657, paraMap);		
				if (result.getErr_no() == 0) {
					return result.getData();
				}else{
					logger.error("调用商城接口(1000657)查询用户积分信息失败:错误号（"+result.getErr_no()+"),错误原因："+result.getErr_info());
					return null;
				}
			}
		}catch(Exception e){
			logger.error("调用商城接口(1000657)查询用户积分信息时，系统异常:"+e);
			return null;
		}
	}
	
	
	
	/**
	 * 扣除积分
	 * user_id:用户id
	 * integral:扣除的积分
	 * source：扣除来源
	 * */
	@Override
	public DataRow reduceIntegral(String user_id, String integral, String source) {
		
		try{	
			// Both user_id and the integral amount must be present; source may be empty and is
			// passed through.
			if((StringHelper.isEmpty(user_id))||(StringHelper.isEmpty(integral))){
				return null;
			}else{
				//调用商城
				WeixinBusClient weixinBusClient = new WeixinBusClient(JFMallBusKey);
				DataRow paraMap = new DataRow();
				paraMap.set("user_id", user_id);
				paraMap.set("integral", integral);
				paraMap.set("source", source);		
			
				// Function 1000661 performs the deduction; a null return only means no success
				// reply was received.
				Result result = weixinBusClient.getResult(1000661, paraMap);		
				if (result.getErr_no() == 0) {
					return result.getData();
				}else{
					logger.error("调用商城接口(1000661)扣除积分失败:错误号（"+result.getErr_no()+"),错误原因："+result.getErr_info());
					return null;
				}
			}
		}catch(Exception e){
			logger.error("调用商城接口(1000661)扣除积分时，系统异常:"+e);
			return null;
		}
	}
	
	
	/**
	 * 增加积分
	 * user_id:用户id
	 * integral:增加的积分
	 * source：来源
	 * */
	@Override
	public DataRow addIntegral(String user_id, String integral, String source) {
		return null;
	}


	/**
	 * 积分历史流水
	 * user_id:用户id
	 * mobile_phone:绑定手机号
	 * id_no：身份证号码
	 * page：第几页
	 * pageSize：大小
	 * */
	@Override
	public DBPage getIntegralHistory(String user_id, String mobile_phone, String id_no,int page, int pageSize) {
		return null;
	}
	

}
