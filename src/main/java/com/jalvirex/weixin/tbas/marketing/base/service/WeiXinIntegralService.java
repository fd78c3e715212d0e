package com.jalvirex.weixin.tbas.marketing.base.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

import java.util.List;

/**
 * 微信积分Service
 */
public interface WeiXinIntegralService {
	
	/**
	 * 通过客户号、openId、手机号查询积分（支撑多应用场景）
	 * @param account 唯一标识
	 * @return
	 */
	public DataRow queryIntegralByAccount(String account);
	
	/**
	 * 增加积分
	 * @param integral 积分
	 * @param account 唯一标识
	 * @param type 积分对象类别
	 * @param remark 备注
	 * @param activityMarker 活动标记
	 * @return
	 */
	public boolean addIntegral(int integral, String account, int type, String remark, String activityMarker);
	
	/**
	 * 减少积分
	 * @param integral 积分
	 * @param account 唯一标识
	 * @param type 积分对象类别
	 * @param remark 备注
	 * @param activityMarker 活动标记
	 * @return
	 */
	public boolean reduceIntegral(int integral, String account, int type, String remark, String activityMarker);
	
	/**
	 * 积分历史
	 * @param account 唯一标识
	 * @param from_idx
	 * @param pageSize
	 * @return
	 */
	public DBPage getIntegralHistoryByAccount(String account, int from_idx, int pageSize);
	
	
	/**
	 * 获取当前积分排行
	 * @return
	 */
	public List<DataRow> getNowIntegralRanking();
	
	/**
	 * 获取总积分排行
	 * @return
	 */
	public List<DataRow> getTotalIntegralRanking();
}
