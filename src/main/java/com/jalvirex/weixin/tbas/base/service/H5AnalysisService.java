/*
 * Tracks HTML5 page visits and accumulates their stay time. addH5AnalysisData inserts a row and
 * returns its id; updateH5AnalysisData checks through isCurrentPage that the stored page_url
 * equals the reported one, then adds the reported analysistimeout to the stored stay_time via
 * getStayTime and writes back only stay_time.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import org.apache.log4j.Logger;

public class H5AnalysisService  extends WeixinTBASService {
	private Logger logger = Logger.getLogger(H5AnalysisService.class);
	
	/**
	 * 添加H5分析数据，返回自增pk
	 * @param data
	 * @return
	 */
	public String addH5AnalysisData(DataRow data){
		String id = this.getSeqValue("T_WEIXIN_HTML5_ANALYSIS");
		data.set("id", id);
		int flag = this.weixinJdbcTemplate.insert("T_WEIXIN_HTML5_ANALYSIS", data);
		if(flag==1){
			return id;
		}
		return "";
	}
	
	public String updateH5AnalysisData(DataRow data){
		String id = data.getString("webAnalysisId");
		String page_url = data.getString("page_url");
		if(isCurrentPage(id,page_url)==false){
			// "-1" marks a page mismatch or unreadable row, kept apart from "" which marks a
			// failed read or update.
			return "-1";
		}				
		String stay_time = getStayTime(data.getString("webAnalysisId"));
		if(stay_time.isEmpty()){
			logger.error("获取stay_time出错");
			return "";
		}
		String timeout = data.getString("analysistimeout");
		if(timeout.isEmpty()){
			logger.error("获取timeout出错");
			return "";
		}
		// Non-numeric text makes parseInt throw here, and nothing in this method catches it.
		int to = Integer.parseInt(timeout);
		int st = Integer.parseInt(stay_time);
		// Example: stored stay_time "30" and analysistimeout "15" give 45, saved as "45".
		int sumTime = to + st;
		data.set("stay_time", String.valueOf(sumTime));
		
		// A fresh row is used so the update touches only stay_time, not the other keys in the
		// incoming data.
		DataRow data1 = new DataRow();
		data1.set("stay_time", String.valueOf(sumTime));
		int num = this.weixinJdbcTemplate.update("T_WEIXIN_HTML5_ANALYSIS", data1, "id",data.getString("webAnalysisId"));
		if(num==1){
			return data.getString("webAnalysisId");
		}
		return "";
	}
	
	public String getStayTime(String id){
		try{
			String sql = "select stay_time from T_WEIXIN_HTML5_ANALYSIS where id=?";
			String stay_time = this.weixinJdbcTemplate.queryString(sql, new Object[]{id});
			if(stay_time.isEmpty()){
				return "0";
			}else{
				return stay_time;
			}
		}catch(Exception e){
			return "";
		}
		
	}
	
	public boolean isCurrentPage(String id, String url){
		try{
			String sql = "select page_url from T_WEIXIN_HTML5_ANALYSIS where id=?";
			String page_url = this.weixinJdbcTemplate.queryString(sql, new Object[]{id});
			if(page_url.isEmpty()){
				return false;
			}else{
				if(!page_url.equals(url)){
					return false;
				}
				return true;
			}
		}catch(Exception e){
			return false;
		}
		
	}
}
