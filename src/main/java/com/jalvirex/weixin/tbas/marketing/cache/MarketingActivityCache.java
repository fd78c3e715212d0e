/*
 * Caches marketing activity data in Redis in front of the database and an activity service, using
 * one shared instance created when the class loads. Each public method builds a string key from a
 * fixed prefix plus its ids and reads through a new WeiXinRedisClient. On a miss, it loads from
 * the database or from a service looked up through Spring and writes the result back with a time
 * value. Draw counts are stored as DataRow values and award lists as JSON text. Callers reach the
 * instance through getManager.
 */
package com.jalvirex.weixin.tbas.marketing.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.service.WeiXinRedisClient;
import com.jalvirex.weixin.base.service.WeixinBaseService;
import com.jalvirex.weixin.base.utils.SpringUtil;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarketingActivity;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarkingActiAward;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 微信活动缓存
 * 
 *
 */
public class MarketingActivityCache extends WeixinBaseService {
	private Logger logger = Logger.getLogger(MarketingActivityCache.class);

	private static MarketingActivityCache marketingActivityCache = null;

	private static ConcurrentHashMap<String, DataRow> awardsList_cache= new ConcurrentHashMap<String, DataRow>();

	private MarketingActivityCache() {
	}

	static {
		if (marketingActivityCache == null) {
			// Runs once during class initialisation, so getManager returns this instance from its
			// first call and creation needs no locking.
			marketingActivityCache = new MarketingActivityCache();
		}
	}

	public static MarketingActivityCache getManager() {
		return marketingActivityCache;
	}

	/**
	 * 根据转发入口获取活动信息
	 * 
	 * @param activity_marker
	 *            转发入口
	 * @return 活动对象
	 */
	public MarketingActivity findMarketingActivityByKey(String activity_marker) {
		WeiXinRedisClient client = new WeiXinRedisClient();
		// One cache entry per activity marker, for example marker abc gives the key
		// wx_marketing_activity@abc.
		String key = "wx_marketing_activity@" + activity_marker;
		MarketingActivity activity = client.getObj(key, MarketingActivity.class);
		// A cached activity with no fields is treated as a miss, the same as null.
		if (activity==null || activity.size() == 0) {
			// The loader returns an empty activity when no active row matches and null when the
			// query throws. Both lead to the null return below and neither is cached, so a marker
			// without an active activity reaches the database on every call.
			activity = fundMarketingActivity(activity_marker);
			if (activity != null && activity.size() > 0) {
				// Only a non-empty activity is written back, with 60 as the client's time
				// argument.
				client.setObj(key, activity, 60);
			} else {
				return null;
			}
		}
		return activity;
	}

	/**
	 * 向数据库读取活动信息
	 * 
	 * @param key
	 *            活动编号
	 * @return 活动实体
	 */
	private MarketingActivity fundMarketingActivity(String key) {
		try {
			// Only rows with IS_ACTIVE=1 qualify; queryMap yields a single row, whose fields are
			// copied into a new MarketingActivity.
			String sql = "SELECT * FROM T_WEIXIN_MARKETING_ACTIVITY T WHERE T.IS_ACTIVE=1 AND T.ACTIVITY_MARK=?";
			DataRow result = getJdbcTemplate().queryMap(sql, new Object[] { key });
			MarketingActivity marketingActivity = new MarketingActivity();
			if (result != null) {
				marketingActivity.putAll(result);
			}
			return marketingActivity;
		} catch (Exception e) {
			// Errors are logged and turned into a null return instead of being thrown.
			logger.error("", e);
			return null;
		}
	}

	/**
	 * 更新用户剩余抽奖次数
	 * 
	 * @param customer_id
	 * @param awardLog
	 */
	public boolean saveUserNum(String customer_id, DataRow awardLog) {
		WeiXinRedisClient client = new WeiXinRedisClient();
		// Keyed by customer id alone, with no activity id in the key; the client's boolean result
		// is passed back to the caller.
		String key = "wx_is_user_num@" + customer_id;
		return client.set(key, awardLog, 300);
	}

	/**
	 * 用户抽奖次数
	 * 
	 * @param customer_id
	 * @return
	 */
	public DataRow isUserNum(String customer_id) {
		String key = "wx_is_user_num@" + customer_id;
		WeiXinRedisClient client = new WeiXinRedisClient();
		DataRow userAwardLog = client.getObj(key, DataRow.class);
		// An empty cached row is reported as null, the same as a missing one.
		if (userAwardLog != null && userAwardLog.size() > 0) {
			return userAwardLog;
		} else {
			return null;
		}
	}

	/**
	 * 用户可以抽奖的次数
	 * 
	 * @param markeActivity
	 * @param user_id
	 * @return
	 */
	public DataRow getUserDrawNum(MarketingActivity markeActivity, String user_id) {

		WeiXinActivityService activityService = (WeiXinActivityService) SpringUtil.getBean("QWeiXinActivityService");
		// Keyed by both activity and user, for example activity 7 and user u1 give
		// wx_is_user_num@7@u1.
		String key = "wx_is_user_num@" + markeActivity.getId() + "@" + user_id;
		WeiXinRedisClient client = new WeiXinRedisClient();
		DataRow UserDrawNum = client.getObj(key, DataRow.class);
		if (UserDrawNum == null || UserDrawNum.size() <= 0) {
			// On a miss, the count comes from the service's joinActivityNum and is wrapped in a
			// new row under the field is_user_num before caching with 300. The result of set is
			// not checked.
			int nums = activityService.joinActivityNum(markeActivity, user_id);
			UserDrawNum = new DataRow();
			UserDrawNum.set("is_user_num", nums);
			client.set(key, UserDrawNum, 300);
		}
		return UserDrawNum;
	}

	/**
	 * 修改用户可抽奖的次数
	 * 
	 * @param UserDrawNum
	 * @return
	 */
	public boolean updateUserDrawNum(DataRow UserDrawNum, String user_id) {
		try {
			// Same key shape as saveUserNum: customer id only.
			String key = "wx_is_user_num@" + user_id;
			WeiXinRedisClient client = new WeiXinRedisClient();
			// Only an exception makes this method return false; the boolean from set is not looked
			// at.
			client.set(key, UserDrawNum, 300);
		} catch (Exception e) {
			logger.error("redis更新用户抽奖次数失败：" + e);
			return false;
		}
		return true;
	}
	
	
	/**
	 * 根据活动id查询奖品的信息
	 * 
	 * @param activity_id
	 * @return
	 */
	public List<MarkingActiAward> queryAwardsList(String activity_id) {
		String key = "wx_award_info@" + activity_id;
		WeiXinActivityService activityService = (WeiXinActivityService) SpringUtil.getBean("QWeiXinActivityService");
		WeiXinRedisClient client = new WeiXinRedisClient();
		List<MarkingActiAward> list = null;
		// A blank activity id skips Redis and the service entirely and returns null.
		if (StringHelper.isNotEmpty(activity_id)) {
			String listJson = client.getString(key);
			// An empty cached string counts as a miss; the service's list is serialised to JSON
			// and cached with 120.
			if (StringHelper.isEmpty(listJson)) {
				list = activityService.findActivityAwardList(activity_id);
				client.set(key, JSON.toJSONString(list), 120);
			} else {
				// The cached JSON text is parsed back into MarkingActiAward objects.
				list = JSONObject.parseArray(listJson, MarkingActiAward.class);
				logger.info("从redis获取奖品信息成功：" + list.toString());
			}
		}
		return list;
	}
	/**
	 * 初始化奖池信息
	 * @param activity_id
	 * @return
	 */
	public List<DataRow> initActivityAward(String activity_id){
		
		String key = "wx_award_info@" + activity_id;
		WeiXinActivityService activityService = (WeiXinActivityService) SpringUtil.getBean("QWeiXinActivityService");
		WeiXinRedisClient client = new WeiXinRedisClient();
		List<DataRow> list = null;
		if (StringHelper.isNotEmpty(activity_id)) {
			String listJson = client.getString(key);
			if (StringHelper.isEmpty(listJson)) {
				// Same read-through steps as queryAwardsList, but elements are loaded from the
				// service's initActivityAward and parsed back as DataRow.
				list = activityService.initActivityAward(activity_id);
				client.set(key, JSON.toJSONString(list), 120);
			} else {
				list = JSONObject.parseArray(listJson, DataRow.class);
				logger.info("从redis获取奖品信息成功：" + list.toString());
			}
		}
		return list;
	}
}
