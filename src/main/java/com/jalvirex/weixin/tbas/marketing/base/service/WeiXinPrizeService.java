package com.jalvirex.weixin.tbas.marketing.base.service;

import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.Prize;

import java.util.List;

/**
 * 奖品Service
 */
public interface WeiXinPrizeService {

	//根据奖品ID获取奖品详情
	public Prize getPrizeById(String prizeId);
	
	//###################################################################################
	
	/**
	 * 根据活动ID获取活动奖品列表
	 * @param activityId 活动ID
	 * @return
	 */
	public List<Prize> getPrizeList(String activityId);
	
	/**
	 * 增加领奖信息
	 * @param prizeId 奖品ID
	 * @param customId 客户号（多应用场景）
	 * @param openId 微信用户标识
	 * @param phone 手机号
	 * @param address 地址或其他信息
	 * @param remark 备注
	 * @return
	 */
	public boolean addPrizeReceiveFlow(String prizeId, String customId, String openId, String phone, String address, String remark);	
	
	/**
	 * 领取奖品频次验证(true可以领取，false不可以)
	 * @param prize 奖品信息
	 * @param account 用户标识（多应用场景）
	 * @return
	 */
	public Result is_PrizeReceive(Prize prize, String account);
	
	/**
	 * 更新奖品剩余数量
	 * @param prizeId 奖品ID
	 * @param prizeNum 奖品数量
	 * @return
	 */
	public boolean updatePrizeNumber(String prizeId, String prizeNum);
	
	/**
	 * 获取奖励领取次数
	 * @param prizeId 奖品ID
	 * @param account 用户标识
	 * @return
	 */
	public int getReceiveCountByAccount(String prizeId, String account);
}
