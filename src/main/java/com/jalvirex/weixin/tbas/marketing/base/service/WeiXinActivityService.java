/*
 * Declares the operations behind online marketing activities. They cover risk-questionnaire
 * options, answers and scoring, question-bank lookup, lucky draws, award-log create, update and
 * delete, and participation counts, either in total or per "day" time unit. They also cover share
 * and open records, per-award frequency checks, award stock updates, WeChat red-packet sending and
 * money totals. Several methods take a MarketingActivity, which getActivityByMarker returns from
 * an activity marker, so a caller can resolve the activity once and pass it to the draw and
 * join-count methods. Reads return DataRow, DBPage or lists, and writes report success as boolean
 * or an int. Draws return a MarkingActiAward bean.
 */
package com.jalvirex.weixin.tbas.marketing.base.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarketingActivity;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarkingActiAward;

import java.util.List;

/**
 * 在线活动Service
 */
public interface WeiXinActivityService {

	//风险评测
	//根据期次获得风险评测选项
	public List<DataRow> getRiskInquiry(String role);
	
	//根据风险评测ID获得评测结果
	public List<DataRow> getRiskInquiryAnswer(int id);

	//根据风险评测ID和评测结果判定风险类型
	public int getMart(int role);

	//根据提供的接口，获取用户的评测结果
	public int getTotalMark(String custom_id);
	
	//根据用户风险用户风险类型获得的风险类型
	public DataRow getRiskTypeByMark(int mart);
	
	//student题库专区----------------------------------------------------------
	//1.根据班级ID获得该班级的题库
	public DataRow getThemeBySubId(String sub_id);
	
	//2.根据关键字获取对应的题库
	public DataRow getThemeByKeyword(String keyword);
	
	
		//对风险评测信息更新
	public boolean updateRiskAnswer(DataRow dr);
	
		
		//判断用户当前活动是否提交
	public boolean isSubmit(String custom_id,int id);
		
		//判断用户当前时间是否超时
	public boolean isOutTheme(int id);
		
	//得到一个幸运大抽奖
	public MarkingActiAward luckAward(MarketingActivity activity,String customId);
	
	//新的，得到一个幸运大抽奖
	public MarkingActiAward newluckAward(MarketingActivity activity,String customId);
	
	/**
	 * Has the same parameters and MarkingActiAward result as luckAward and newluckAward. The three
	 * are interchangeable at the call site, and only the implementing class decides how each draw
	 * differs.
	 */
	public MarkingActiAward newluckAward2(MarketingActivity activity,String customId);
	
	//增加中奖信息
	public int AddAwardsLog(String award_name,String award_id,String customer_id,String activity_id,String phone,String created_time);
	
	//增加中奖信息(支持设置更多参数)
	public int AddAwardsLog(String awardId, String customId, String activityId, String phone, String remark, String awardStatus,
			String createTime, String processStatus, String processTime, String awardName);
	
	//删除中奖记录
	public boolean deleteAwardsLog(String logId);
	
	//更新中奖记录
	public int UpdateAwardsLog(String logId, String awardId, String customId, String activityId, String phone, String remark,
			String awardStatus, String processStatus, String processTime, String awardName);
	
	//根据活动标记获得活动对象
	public MarketingActivity getActivityByMarker(String marker);
	
	//获取用户该活动已参与总次数
	public int getActivityJoinNum(MarketingActivity activity,String customId);
	//获取用户该活动在某单位时间内已参与总次数(单位时间参数只支持“天”)
	public int getActivityJoinNum(MarketingActivity activity,String customId,String timeUnit);
	//获取用户该平台该活动已参与次数
	public int getActivityFromCustomerJoinNum(MarketingActivity activity,String customId);
	//获取用户该平台该活动在某单位时间内已参与总次数(单位时间参数只支持“天”)
	public int getActivityFromCustomerJoinNum(MarketingActivity activity,String customId,String timeUnit);
	
	//根据活动ID获取活动所有奖品列表(修改数据表)
	public List<MarkingActiAward> findActivityAwardList(String activity_id);
	//得到活动奖品列表
	public List<DataRow> findActivityAwardListNew(String activity_id);
	
	//微信分享记录
	public boolean wxActivityShare(String customerId,String activityId,String openId,String shareSource,String linkTitle,String linkContent,String linkUrl,String shareType,String result);

	//判断分享记录
	public boolean isActivityShare(String customerId,String activityId,String openId);

	//用于 频次控制
	public boolean getAwardByFreq(MarkingActiAward award);
	
	//中奖后总奖品库存-1
	public boolean updateTotleWinNum(DataRow award);
	
	//获取历史获奖记录
	public DBPage findNowAwardList(String customer_id,String activity_id,String award_status);

	//获取历史获奖记录
	public List<DataRow> findCusAwardList(String customer_id,String activity_id);
	
	//获取平台在该活动已经参与总次数,兑奖接口用
	public int joinActivityNum(MarketingActivity activity,String customerId);
	//获取平台在该活动某段时间参与总次数(时间参数只支持"天"单位时间)
	public int joinActivityNum(MarketingActivity activity,String customerId,String timeUnit);
	
	//获取活动分享人数
	public int getActivityShareUserNum(String activity_id, String group_id);
	
	//获取活动打开人数
	public int getActivityOpenUserNum(String activity_id, String group_id);

	//微信红包发放
	public boolean sendRedpack(String mediaId, String openId, String money);
	/**
	 * Overload of the three-argument sendRedpack that also carries member and activityId. The
	 * amount is still passed as a String, so any parsing or validation of money is left to the
	 * implementation.
	 */
	public boolean sendRedpack(String mediaId, String openId, String money, String member, String activityId);
	
	//获取当天某平台获取微信点赞数量
	public int getWxActivityShare(String activity_id, String group_id, String phone, String record_date);
	
	//获取活动已发红包总和(flag=true,已领取红包总和; flag=false,已发红包总额)
	public float getActivityMoneyNum(String activityId, boolean flag);
	
	//获取奖品中奖记录
	public int getTotleAwardWinNum(String awardId);
	
	//获取进行中的活动
	public List<DataRow> getActivityList();
	
	//初始化奖品列表
	public List<DataRow> initActivityAward(String marketingId);
}
