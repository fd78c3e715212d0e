/*
 * Reads the rule row for each kind of user action (binding, like, register, share, learning) by
 * passing an operate_type to one shared query, and turns the learning rule into a points change.
 * finishLearningOperate fetches that rule through the service registry, not through this object
 * directly, and hands the amount to the integral service as a credit or a debit, depending on
 * operate_status. The two study page methods run a paged query filtered by fund account.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.impl;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinUserOperateService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.UserOperateType;

public class WeiXinUserOperateServiceImpl extends WeixinTBASService implements WeiXinUserOperateService {
 
	   /**
	    * 查询用户绑定操作
	    * @return
	    */
		public DataRow getUserBindingOperate(){
			DataRow param = new DataRow();
			// Each getter here differs only in this operate_type value, and all of them share the
			// queryUserOperateByType statement, so a new action type needs one more getter with
			// its own constant.
			param.set("operate_type", UserOperateType.BINDING);
			return weixinTemplate.queryMap(this.getSqlMapper("queryUserOperateByType"), param);
		}
		
		/**
		 * 查询用户点赞操作
		 * @return
		 */
		public DataRow getUserLoveOperate(){
			DataRow param = new DataRow();
			param.set("operate_type", UserOperateType.LOVE);
			return weixinTemplate.queryMap(this.getSqlMapper("queryUserOperateByType"), param);
		}
		
		/**
		 * 查询用户注册操作
		 * @return
		 */
		public DataRow getUserRegisterOperate(){
			DataRow param = new DataRow();
			param.set("operate_type", UserOperateType.REGISTER);
			return weixinTemplate.queryMap(this.getSqlMapper("queryUserOperateByType"), param);
		}
		
		/**
		 * 查询用户分享操作
		 * @return
		 */
		public DataRow getUserShareOperate(){
			DataRow param = new DataRow();
			param.set("operate_type", UserOperateType.SHARE);
			return weixinTemplate.queryMap(this.getSqlMapper("queryUserOperateByType"), param);
		}
		
		/**
		 * 查询用户学习操作
		 * @return
		 */
		public DataRow getUserLearningOperate(){
			DataRow param = new DataRow();
			param.set("operate_type", UserOperateType.LEARNING);
			return weixinTemplate.queryMap(this.getSqlMapper("queryUserOperateByType"), param);
		}
		
		/**
		 * 完成学习操作，返回获得或减少的积分
		 * @param customer_id  用户号
		 * @param article_id   文章编号
		 * @param zj_account    资金帐号
		 */
		public int finishLearningOperate(String customer_id,String article_id,String zj_account){
			// Both services are looked up in the registry by name, so the learning rule is read
			// through whatever object is registered as QWeiXinUserOperateService rather than
			// through this instance.
			WeiXinUserOperateService useroperateservice = (WeiXinUserOperateService)this.getWeixinService("QWeiXinUserOperateService");
	    	WeiXinIntegralService integralservice = (WeiXinIntegralService)this.getWeixinService("QWeiXinIntegralService");
	    	//查询用户学习操作项目
	    	DataRow roperate = useroperateservice.getUserLearningOperate();
	    	// With no rule row, or an empty one, there is no integral call and the result is 0.
	    	if(roperate !=null && roperate.size()>0){
	    		// Example: an amount of 5 with operate_status "1" credits 5 and returns 5, with
	    		// "0" it debits 5 and returns -5, and any other status returns 0 with no integral
	    		// call.
	    		int amount = roperate.getInt("amount");
	    		if("1".equals(roperate.getString("operate_status"))){
	    			//加分
	    			integralservice.addIntegral(amount, customer_id, UserOperateType.LEARNING, article_id, zj_account);
	    			return amount;
	    		}else if("0".equals(roperate.getString("operate_status"))){
	    			//减分
	    			integralservice.reduceIntegral(amount, customer_id, UserOperateType.LEARNING, article_id, zj_account);
	    			return -amount;
	    		}else{
	    			return 0;
	    		}
	    	}else{
	    		return 0;
	    	}
		}
		
		/**
		 * 完成看视频操作，返回获得或减少的积分
		 * @param customer_id  用户号
		 * @param video_id   视频编号
		 * @param zj_account    资金帐号
		 */
		public int finishVideoOperate(String customer_id,String video_id,String zj_account){
			// Always returns 0 and writes nothing, whatever the arguments.
			return 0;
		}

		public DBPage getUnderwayStudy(String customer_id, String zj_account,int page, int pageSize) {
			DataRow param = new DataRow();
			// Only zj_account goes into the query parameters; page and pageSize pass straight
			// through to the paged query.
			param.set("zj_account", zj_account);
			return weixinTemplate.queryPage(this.getSqlMapper(), param, page, pageSize);
		}

		public DBPage getFinishStudy(String customer_id, String zj_account,int page, int pageSize) {
			DataRow param = new DataRow();
			param.set("zj_account", zj_account);
			return weixinTemplate.queryPage(this.getSqlMapper(), param, page, pageSize);
		}
}
