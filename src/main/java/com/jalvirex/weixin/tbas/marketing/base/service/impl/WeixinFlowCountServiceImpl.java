/*
 * Writes and reads the activity logs of the WeChat marketing features. Each add method takes the
 * next value of its own named database sequence as the row id, stamps create_date with the current
 * server time and inserts one row. The is, get and count methods run mapped queries on customer
 * and item keys. Insert, update and delete failures are caught and logged, so callers see false
 * (or "-1" for the register log) instead of an exception. canSign takes a Meeting row, such as one
 * from getMeetingById or getMeetingByCId, decides whether sign-in is open, and reports the outcome
 * as a Result error number and message.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.impl;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeixinFlowCountService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.Meeting;

import java.sql.Timestamp;
import java.util.Date;

public class WeixinFlowCountServiceImpl extends WeixinTBASService implements WeixinFlowCountService{

	

	 /**
     * 添加功能号流水
     * @param customer_id     客户号
     * @param invoketime      调用时间
     * @param accountno       资金帐号
     * @param funcno          功能号
     * @param ip              ip
     * @param mac             mac
     * @param error_no        错误号
     * @param error_info      错误信息
     * @return
     */
	public boolean addFunctionInvokeFlow(String customer_id, 
			 							 String invoketime, 
			 							 String accountno, 
			 							 String funcno,
			 							 String ip, 
			 							 String mac, 
			 							 String error_no, 
			 							 String error_info){
		try {
			DataRow param = new DataRow();
			// The sequence read sits inside the try, so a sequence failure also ends in false
			// rather than an exception; every add method below follows this pattern.
			String flow_id = this.getSeqValue("SEQ_WEIXIN_FUNCTION_INVOKE_FLOW");
	        param.set("id", flow_id);
	        param.set("customer_id", customer_id);
	        param.set("invoketime", invoketime);
	        param.set("accountno", accountno);
	        param.set("funcno", funcno);
	        param.set("ip", ip);
	        param.set("mac", mac);
	        param.set("error_no", error_no);
	        param.set("error_info", error_info);
	        // create_date comes from the application clock at insert time, while invoketime is
	        // stored exactly as the caller passed it.
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_FUNCTION_INVOKE_FLOW", param);
			return true;
		} catch (Exception e) {
			// The exception is logged with its stack trace, and the method then falls through to
			// return false.
			logger.error("添加功能号调用流水出错！",e);
		}
		return false;
	}
	
	/**
	 * 添加视频播放流水
	 * @param video_id
	 * @param customer_id
	 * @param play_date
	 * @param zj_account
	 * @return
	 */
	public boolean addVideoPlayFlow(String video_id, String customer_id,String play_date, String zj_account){
		try {
			DataRow param = new DataRow();
			String flow_id = this.getSeqValue("SEQ_WEIXIN_VIDEO_FLOW");
	        param.set("id", flow_id);
	        param.set("video_id", video_id);
	        param.set("customer_id", customer_id);
	        param.set("zj_account", zj_account);
	        param.set("play_date", play_date);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_VIDEO_FLOW", param);
			return true;
		} catch (Exception e) {
			logger.error("添加视频播放流水出错！",e);
		}
		return false;
	}
	
	/**
	 * 添加用户点赞视频流水
	 * @param video_id
	 * @param customer_id
	 * @return
	 */
	public boolean addVideoLoveFlow(String video_id, String customer_id){
		try {
			DataRow param = new DataRow();
			String flow_id = this.getSeqValue("SEQ_WEIXIN_VIDEO_LOVE");
	        param.set("id", flow_id);
	        param.set("video_id", video_id);
	        param.set("customer_id", customer_id);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_VIDEO_LOVE", param);
			return true;
		} catch (Exception e) {
			logger.error("添加视频点赞流水出错！",e);
		}
		return false;
	}
	
	/**
	 * 添加微信绑定流水
	 * @param customer_id  客户号
	 * @param status       绑定状态
	 * @param zj_account   资金帐号
	 * @return
	 */
	public boolean addBindingFlow(String customer_id,String status,String zj_account){
		try {
			DataRow param = new DataRow();
			String flow_id = this.getSeqValue("SEQ_WEIXIN_FLOW_BINDING");
	        param.set("id", flow_id);
	        param.set("status", status);
	        param.set("customer_id", customer_id);
	        param.set("zj_account", zj_account);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_FLOW_BINDING", param);
			return true;
		} catch (Exception e) {
			logger.error("添加用户绑定流水出错！",e);
		}
		return false;
	}
	
	

	
	/**
	 * 添加用户签到流水
	 * @param customer_id  用户号
	 * @param status       状态
	 * @param zj_account    资金帐号
	 * @return     流水号
	 */
	public String addRegisterFlow(String customer_id, String status,String zj_account) {
		try {
			DataRow param = new DataRow();
			// The generated id doubles as the return value, so the caller can refer to this
			// sign-in row later.
			String flow_id = this.getSeqValue("SEQ_WEIXIN_FLOW_REGISTER");
	        param.set("id", flow_id);
	        param.set("customer_id", customer_id);
	        param.set("zj_account", zj_account);
	        param.set("status", status);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_FLOW_REGISTER", param);
			return flow_id;
		} catch (Exception e) {
			logger.error("添加用户签到流水出错！",e);
		}
		// "-1" marks failure, and callers must compare against it, because on success the sequence
		// value is returned unchanged.
		return "-1";
	}
	
	/**
	 * 添加文章点赞流水
	 * @param customer_id
	 * @param article_id
	 * @return
	 */
	public boolean addArticleLoveFlow(String customer_id, String article_id) {
		try {
			DataRow param = new DataRow();
			String flow_id = this.getSeqValue("SEQ_WEIXIN_ARTICLE_LOVE");
	        param.set("id", flow_id);
	        param.set("customer_id", customer_id);
	        param.set("article_id", article_id);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_ARTICLE_LOVE", param);
			return true;
		} catch (Exception e) {
			logger.error("添加文章点赞流水出错！",e);
		}
		return false;
	}

	/**
	 * 添加文章阅读流水
	 * @param customer_id
	 * @param article_id
	 * @param zj_account
	 * @return
	 */
	public boolean addArticleReadFlow(String customer_id, String article_id,String zj_account) {
		try {
			DataRow param = new DataRow();
			String flow_id = this.getSeqValue("SEQ_WEIXIN_ARTICLE_FLOW");
	        param.set("id", flow_id);
	        param.set("customer_id", customer_id);
	        param.set("zj_account", zj_account);
	        param.set("article_id", article_id);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_ARTICLE_FLOW", param);
			return true;
		} catch (Exception e) {
			logger.error("添加文章阅读流水出错！",e);
		}
		return false;
	}
	
	/**
	 * 是否点赞
	 * @param customer_id
	 * @param article_id
	 * @return
	 */
	public boolean isArticleLoveFlow(String customer_id, String article_id) {
		DataRow param = new DataRow();
		param.set("customer_id", customer_id);
		param.set("article_id", article_id);
        // Any positive count means at least one matching like row exists for the pair; a count of
        // 0 gives false.
        int rows = weixinTemplate.queryInt(this.getSqlMapper(), param);
        if(rows>0){
        	return true;
        }else{
        	return false;
        }
	}
	
	/**
	 * 是否点赞
	 * @param customer_id
	 * @param video_id
	 * @return
	 */
	public boolean isVideoLoveFlow(String video_id, String customer_id) {
		// The argument order here puts video_id first, unlike isArticleLoveFlow, where customer_id
		// leads.
		DataRow param = new DataRow();
		param.set("customer_id", customer_id);
		param.set("video_id", video_id);
        int rows = weixinTemplate.queryInt(this.getSqlMapper(), param);
        if(rows>0){
        	return true;
        }else{
        	return false;
        }
	}
	
	/**
	 * 添加用户分享内容流水
	 * @param customer_id   用户编号
	 * @param share_id      分享编号
	 * @param share_type    分享类型
	 * @param zj_account    资金帐号
	 */
	public boolean addShareFlow(String customer_id,String share_id,String share_type,String zj_account){
		try {
			DataRow param = new DataRow();
			String flow_id = this.getSeqValue("SEQ_WEIXIN_FLOW_SHARE");
	        param.set("id", flow_id);
	        param.set("customer_id", customer_id);
	        param.set("zj_account", zj_account);
	        param.set("share_id", share_id);
	        param.set("share_type", share_type);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_FLOW_SHARE", param);
			return true;
		} catch (Exception e) {
			logger.error("添加用户分享内容流水出错！",e);
		}
		return false;
	}
	
	/**
	 * 获取最后一次签到流水
	 * @param customer_id  用户号
	 * @param zj_account   帐号
	 * @return 流水
	 */
	public DataRow getRegisterFlow(String customer_id, String zj_account) {
		DataRow param = new DataRow();
		param.set("customer_id", customer_id);
		param.set("zj_account", zj_account);
        return weixinTemplate.queryMap(this.getSqlMapper(), param);
	}
	
	/**
	 * 获得连续签到时间（与上一次签到时间间隔）
	 * @param customer_id
	 * @param date
	 * @param zj_account
	 * @return 连续签到天数
	 */
	public int getRegisterSeriesDay(String customer_id, String date, String zj_account) {
		// The comparison uses the row from getAnewRegister; with no such row, or an empty one, the
		// result is 0.
		DataRow dataRow =  this.getAnewRegister(customer_id, zj_account);
		if(dataRow!=null && dataRow.size()>0){
			String dateStr = dataRow.getString("create_date");
			// Both the supplied date and the stored create_date are parsed with the yyyy-MM-dd
			// pattern before DateHelper.getDateDiff compares them, with the given date passed
			// first.
			int mun = DateHelper.getDateDiff(DateHelper.parseString(date,"yyyy-MM-dd"),DateHelper.parseString(dateStr,"yyyy-MM-dd"));
			return mun;
		}else{
			return 0;
		}
	}
	
	/**
	 * 获取最后一次签到流水
	 * @param customer_id  用户号
	 * @param zj_account   帐号
	 * @return 流水
	 */
	public DataRow getAnewRegister(String customer_id, String zj_account) {
		// Builds the same customer_id and zj_account parameters as getRegisterFlow; which row
		// comes back depends on the mapped query.
		DataRow param = new DataRow();
		param.set("customer_id", customer_id);
		param.set("zj_account", zj_account);
        return weixinTemplate.queryMap(this.getSqlMapper(), param);
	}
	
	/**
	 * 添加用户学习流水
	 * @param customer_id   用户号
	 * @param type          访问类型
	 * @param type_id       类型编码
	 * @param status        状态
	 * @param zj_account    资金帐号
	 */
	public boolean addStudyFlow(String customer_id,int type,String type_id, int status, String zj_account) {
		try {
			DataRow param = new DataRow();
			// addStudyFlow returns only true or false and never the generated id, so an id for
			// updateStudyFlow has to be read back from a stored row.
			String flow_id = this.getSeqValue("SEQ_WEIXIN_USER_STUDY_HISTORY");
	        param.set("id", flow_id);
	        param.set("zj_account", zj_account);
	        param.set("customer_id", customer_id);
	        param.set("type_id", type_id);
	        param.set("type", type);
	        param.set("status", status);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_USER_STUDY_HISTORY", param);
			return true;
		} catch (Exception e) {
			logger.error("添加用户学习流水出错！",e);
		}
		return false;
	}

	/**
	 * 更新用户学习进度
	 * @param flow_id       流水号
	 * @param study_time    学习时间
	 * @param status        状态
	 * @param percent       进度
	 */
	public boolean updateStudyFlow(String flow_id, String study_time, int status,String percent) {
		try {
			DataRow param = new DataRow();
	        param.set("study_time", study_time);
	        param.set("percent", percent);
	        param.set("status", status);
	        // The row is matched on id equal to flow_id, and only study_time, percent and status
	        // change; create_date and the identity columns keep their inserted values.
	        weixinJdbcTemplate.update("T_WEIXIN_USER_STUDY_HISTORY", param,"id", flow_id);
			return true;
		} catch (Exception e) {
			logger.error("更新用户学习进度出错！",e);
		}
		return false;
	}
	
	/**
	 * 查询用户学习流水
	 * @param customer_id  用户号
	 * @param type_id        类型编码
	 * @param zj_account    资金帐号
	 * @return
	 */
	public DataRow getStudyFlow(String customer_id,String type_id, String zj_account){
		DataRow param = new DataRow();
		// The lookup parameters are zj_account and type_id.
		param.set("zj_account", zj_account);
		param.set("type_id", type_id);
        return weixinTemplate.queryMap(this.getSqlMapper(), param);
	}
	
	/**
	 * 是否签到
	 * @param customer_id
	 * @param meeting_id
	 * @return
	 */
	public boolean isMeetingSignFlow(String customer_id, String meeting_id) {
		DataRow param = new DataRow();
		param.set("customer_id", customer_id);
		param.set("meeting_id", meeting_id);
        int rows = weixinTemplate.queryInt(this.getSqlMapper(), param);
        if(rows>0){
        	return true;
        }else{
        	return false;
        }
	}
	
	/**
	 * 添加会议签到流水
	 * @param meeting_id
	 * @param customer_id
	 * @return
	 */
	public boolean addMeetingSignFlow(String meeting_id, String customer_id, String zj_account,String user_name,String user_phone){
		try {
			DataRow param = new DataRow();
			String flow_id = this.getSeqValue("SEQ_WEIXIN_FLOW_REGISTER");
	        param.set("id", flow_id);
	        param.set("meeting_id", meeting_id);
	        param.set("customer_id", customer_id);
	        param.set("zj_account", zj_account);
	        param.set("user_name", user_name);
	        param.set("user_phone", user_phone);
	        param.set("create_date", new Timestamp((new Date()).getTime()));
	        weixinJdbcTemplate.insert("T_WEIXIN_MEETING_SIGN_FLOW", param);
			return true;
		} catch (Exception e) {
			logger.error("添加用户签到流水出错！",e);
		}
		return false;
	}
	
	/**
	 * 通过编码获取会议
	 * @param code_id
	 * @return
	 */
	public Meeting getMeetingByCId(String code_id){
		DataRow param = new DataRow();
		param.set("code_id", code_id);
		// The mapped row comes back typed as Meeting, which canSign then reads through size and
		// getString.
		return (Meeting)this.weixinTemplate.queryMap(Meeting.class,this.getSqlMapper(), param);
	}

	/**
	 * 指定时间文章点赞统计
	 * @return
	 */
	public int getArticleLoveCountByDay(String customer_id,String date){
		DataRow param = new DataRow();
		param.set("customer_id", customer_id);
		// The date string is bound as create_date for the mapped count of this customer's article
		// likes.
		param.set("create_date", date);
        return weixinTemplate.queryInt(this.getSqlMapper(), param);
	}
	
	/**
	 * 判断会议是否能签到
	 * @param meeting
	 * @return
	 */
	public Result canSign(Meeting meeting){
		Result result = new Result();
		// A null or empty meeting gives err_no 3; otherwise the checks run in a fixed order, and
		// the first one that fails decides the answer.
		if(meeting!=null && meeting.size()>0){
			// Both dates are parsed before the state check, so they are read even for an inactive
			// meeting.
			Date start_time = DateHelper.parseString(meeting.getString("start_date"));
			Date end_time = DateHelper.parseString(meeting.getString("end_date"));
			// A state of "0" gives err_no 4 ahead of the time checks, so an inactive meeting
			// reports that even while its time window is open.
			if("0".equals(meeting.getString("state"))){
				result.setErr_no(4);
				result.setErr_info("抱歉，该会议已经失效！");
				return result;
			}
			
			// The bounds are inclusive, because at exactly start_date or end_date neither check
			// fires. Example: with start 09:00 and end 11:00, now 08:59 gives 1, 11:01 gives 2 and
			// 10:00 gives 0.
			if(new Date().getTime()<start_time.getTime()){
				result.setErr_no(1);
				result.setErr_info("抱歉，该会议还未开始！");
				return result;
			}
			
			if(new Date().getTime()>end_time.getTime()){
				result.setErr_no(2);
				result.setErr_info("抱歉，该会议已经结束！");
				return result;
			}
			
			// err_no 0 is the only success value; 1 to 4 each carry a message meant for the user.
			result.setErr_no(0);
			result.setErr_info("恭喜，可以签到！");
			return result;
		}else{
			result.setErr_no(3);
			result.setErr_info("抱歉，该会议不存在！");
			return result;
		}
	}
	
	/**
	 * 指定时间视频点赞统计
	 * @param customer_id
	 * @param date
	 * @return
	 */
	public int getVideoLoveCountByDay(String customer_id,String date){
		DataRow param = new DataRow();
		param.set("customer_id", customer_id);
		param.set("create_date", date);
        // The same count pattern as getArticleLoveCountByDay, with the date bound as create_date.
        return weixinTemplate.queryInt(this.getSqlMapper(), param);
	}
	
	/**
	 * 通过SceneId取得对应的code值
	 * @param scene_id
	 * @return
	 */
	public DataRow getCode(String scene_id){
		DataRow param = new DataRow();
		param.set("scene_id", scene_id);
        return weixinTemplate.queryMap(this.getSqlMapper(), param);

	}
	
	/**
	 * 通过主键获取会议
	 * @param meeting_id
	 * @return
	 */
	public Meeting getMeetingById(String meeting_id){
		DataRow param = new DataRow();
		param.set("id", meeting_id);
		// Uses the same Meeting mapping as getMeetingByCId, but the key is the id column.
		return (Meeting)this.weixinTemplate.queryMap(Meeting.class,this.getSqlMapper(), param);
	}
	
	/**
	 * 删除文章点赞
	 * @param customer_id
	 * @param article_id
	 * @return
	 */
	public boolean deleteArticleLoveFlow(String customer_id,String article_id){
		try {
			DataRow param = new DataRow();
			param.set("customer_id", customer_id);
			param.set("article_id", article_id);
			// Any failure of the delete is logged and reported as false, the same contract as the
			// add methods.
			weixinTemplate.delete(this.getSqlMapper(), param);
			return true;
		} catch (Exception e) {
			logger.error("删除文章点赞流水失败："+e);
			return false;
		}
	}
	

}
