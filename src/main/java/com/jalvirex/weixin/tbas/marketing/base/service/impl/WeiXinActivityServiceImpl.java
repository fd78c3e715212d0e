/*
 * Serves a WeChat survey and a marketing-activity lottery on top of WeixinTBASService. The survey
 * side loads questions with their answers, adds up a submitted answer string into a mark, maps the
 * mark to a risk type and records submissions. Almost every method builds a DataRow of parameters
 * and passes it to weixinTemplate with an SQL mapping from getSqlMapper, so the SQL itself lives
 * outside this class. The draw methods load an activity's awards with findActivityAwardList and
 * keep those with stock left that getAwardByFreq still allows. They then pick one with
 * LOTTERY_RANDOM, and luckAward and newluckAward take one unit off the stock through
 * updateTotleWinNum. The AddAwardsLog, UpdateAwardsLog and deleteAwardsLog methods keep per-draw
 * rows in T_WEIXIN_MARKETING_ACTI_USER, and joinActivityNum turns an activity's participation rule
 * into the number of attempts left.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarketingActivity;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarkingActiAward;
import com.jalvirex.weixin.tbas.marketing.cache.MarketingActivityCache;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class WeiXinActivityServiceImpl extends WeixinTBASService implements WeiXinActivityService {
	/**
	 * One generator shared by every draw method and every call, used both to pick an award and to
	 * roll its win chance.
	 */
	private static final SecureRandom LOTTERY_RANDOM = new SecureRandom();
	/**
	 * 获取风险调查问卷
	 * @param sub_id
	 * @return
	 */
	@Override
	public List<DataRow> getRiskInquiry(String sub_id) {
		// Loads the subject's questions, then runs one more query per question for its answers.
		// The result is that list wrapped as {"answers": [...]} under the row's "answer" key. The
		// returned rows are the query's own rows with that key added.
		DataRow param = new DataRow();
		param.set("sub_id", sub_id);
		List<DataRow> data = weixinTemplate.query(getSqlMapper(),param);
		
		int que_id = 0;
		List<DataRow> list = new ArrayList<DataRow>();
		for (int i = 0; i < data.size(); i++) {
			JSONObject jObject = new JSONObject();
			DataRow datarow = new DataRow();
			datarow = data.get(i);
			que_id = datarow.getInt("que_id");
			List<DataRow> answers = getRiskInquiryAnswer(que_id);
			
			jObject.put("answers", answers);
			datarow.set("answer", jObject);
			list.add(datarow);
		}
		return list;
	}

	/**
	 * 获取问卷调查的答案
	 * @param que_id
	 */
	@Override
	public List<DataRow> getRiskInquiryAnswer(int que_id) {
		// Returns every answer row the mapping finds for one question; getRiskInquiry calls it
		// once per question.
		DataRow param = new DataRow();
		param.set("que_id", que_id);
		return weixinTemplate.query(getSqlMapper(),param);
	}

	/**
	 * 根据问题类型  获取分值
	 * @param ans_id
	 * @return
	 */
	@Override
	public int getMart(int ans_id) {
		// Returns the answer_mark column of the row the mapping finds for ans_id.
		DataRow param = new DataRow();
		param.set("ans_id", ans_id);
		DataRow data = weixinTemplate.queryMap(getSqlMapper(), param);
		return data.getInt("answer_mark");
	}

	/**
	 * Splits the answer string on ")", drops each token's first character, splits the rest on
	 * commas and adds up the fifth field. Example: "(1,2,3,4,5)(6,7,8,9,10)" gives tokens
	 * "(1,2,3,4,5" and "(6,7,8,9,10", so the total is 5 + 10 = 15. An empty string gives 0. A
	 * token with fewer than five fields throws ArrayIndexOutOfBoundsException, and a non-numeric
	 * fifth field throws NumberFormatException.
	 */
	@Override
	public int getTotalMark(String answer) {
		int mark = 0;
		StringTokenizer s = new StringTokenizer(answer,")");
		String [] answers = new String[]{};
		String tmp = "";
		while(s.hasMoreElements()){
			tmp = s.nextToken();
			answers= tmp.substring(1).split(",");
			mark+=Integer.parseInt(answers[4]);
		}
		return mark;
	}

	/**
	 * 根据总分数获取风险类型
	 * @param mark
	 * @return
	 */
	@Override
	public DataRow getRiskTypeByMark(int mark) {
		// The default of 1 also covers marks below 11, so 0 to 36 all map to type 1. A mark of 50
		// gives 2, and 73 or more gives 3. The chosen number is passed as define_value to look up
		// the type row.
		int riskType_ID = 1 ;
		if(11 <=mark && mark <= 36){
			riskType_ID = 1;
		}else if(37 <= mark && mark <=72) {
			riskType_ID = 2;
		}else if(mark >=73){
			riskType_ID = 3;
		}
		DataRow param = new DataRow();
		param.set("define_value", riskType_ID);
		return weixinTemplate.queryMap(getSqlMapper(), param);
	}

	/**
	 * 通过sub_id获取调研主题
	 * @param sub_id
	 * @return
	 */
	@Override
	public DataRow getThemeBySubId(String sub_id) {
		DataRow param = new DataRow();
		param.set("sub_id", sub_id);
		return weixinTemplate.queryMap(getSqlMapper(), param);
	}

	/**
	 * 通过关键字获取调研主题
	 * @param keyword
	 * @return
	 */
	@Override
	public DataRow getThemeByKeyword(String keyword) {
		DataRow param = new DataRow();
		param.set("keyword", keyword);
		return weixinTemplate.queryMap(getSqlMapper(), param);
	}

	/**
	 * 提交问卷调查
	 * @param data 
	 * @return
	 */
	@Override
	public boolean updateRiskAnswer(DataRow data) {
		// The sequence value is written into the caller's DataRow before the insert, so the row
		// keeps that id even when the insert fails. Any exception is logged and reported as false
		// rather than thrown.
		try {
			String id = this.getSeqValue("SEQ_T_WEIXIN_SURVEY_CLIENT_ANSWER");
			data.set("id", id);
			weixinJdbcTemplate.insert("T_WEIXIN_SURVEY_CLIENT_ANSWER", data);
			return true;
		} catch (Exception e) {
			logger.error("插入问卷调查答案异常",e);
			return false;
		}
	}

	/**
	 * 判断是否已经提交问卷
	 * @param customer_id
	 * @return
	 */
	@Override
	public boolean isSubmit(String customer_id, int sub_id) {
		DataRow param = new DataRow();
		param.set("sub_id", sub_id);
		param.set("customer_id", customer_id);
		// True as soon as the mapping counts at least one row for this customer and subject.
		int rows = weixinTemplate.queryInt(getSqlMapper(), param);
		if(rows > 0){
			return true;
		}
		return false;
	}

	/**
	 * 判断问卷是否过期
	 * @param sub_id
	 */
	@Override
	public boolean isOutTheme(int sub_id) {
		// Passes today's date as yyyy-MM-dd. The theme counts as expired whenever the mapping
		// returns no row for this sub_id and date, including when sub_id is unknown.
		String date = DateHelper.formatDate(new Date(),"yyyy-MM-dd");
		DataRow param = new DataRow();
		param.set("sub_id", sub_id);
		param.set("date", date);
		DataRow data = weixinTemplate.queryMap(getSqlMapper(), param);
		if(data == null || data.size() <= 0){
			return true;
		}
		return false;
	}

	// 活动
		@Override
		public boolean getAwardByFreq(MarkingActiAward markingActiAward) {
			// Checks whether the award's per-period win cap still has room. winFreq 0, 1, 2 and 3
			// choose a day, week, month or year window, counted by getAwardByFreqByTime between
			// begintiem and endtime as yyyy-MM-dd strings. An empty winFreq returns true without
			// any query.
			DataRow param = new DataRow();
			param.set("award_id", markingActiAward.getId());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			int num = 0;
			String freq = markingActiAward.getWinFreq();
			if (StringHelper.isNotEmpty(freq)) {
				if ("0".equals(freq)) {// 每天
					// Daily window: today's date as the start and the following day's date as the
					// end.
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					String create_time = dateFormat.format(new Date());
					calendar.add(Calendar.DAY_OF_YEAR, 1);
					String endtime = dateFormat.format(calendar.getTime());
					param.set("begintiem", create_time);
					param.set("endtime", endtime);
					num = weixinTemplate.queryInt(
							getSqlMapper("getAwardByFreqByTime"), param);
				} else if ("1".equals(freq)) {// 每周
					// Weekly window: with Monday as the first day of the week, the start is this
					// week's Monday and the end is six days later, its Sunday.
					Calendar calendar = Calendar.getInstance();
					calendar.setFirstDayOfWeek(Calendar.MONDAY);
					calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
					String begintiem = dateFormat.format(calendar.getTime());
					calendar.add(Calendar.DATE, 6);
					String endtime = dateFormat.format(calendar.getTime());
					param.set("begintiem", begintiem);
					param.set("endtime", endtime);
					num = weixinTemplate.queryInt(
							getSqlMapper("getAwardByFreqByTime"), param);
				} else if ("2".equals(freq)) {// 每月
					// Monthly window: the first day of the current month to its last day, as given
					// by getActualMaximum, so February and 31-day months both end on their real
					// last day.
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.MONTH, 0);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					String begintiem = dateFormat.format(calendar.getTime());
					calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
					String endtime = dateFormat.format(calendar.getTime());
					param.set("begintiem", begintiem);
					param.set("endtime", endtime);
					num = weixinTemplate.queryInt(
							getSqlMapper("getAwardByFreqByTime"), param);
				} else if ("3".equals(freq)) {// 每年
					// Yearly window: after clear() only the year is set, so the calendar sits on
					// January 1 of the current year.
					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					// Date.getYear() 返回的是年份减去1900
					calendar.set(Calendar.YEAR, new Date().getYear() + 1900);
					String begintiem = dateFormat.format(calendar.getTime());
					calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
					// Rolling DAY_OF_YEAR back by one from day 1 wraps within the same year to its
					// last day, because roll never changes the year field.
					calendar.roll(Calendar.DAY_OF_YEAR, + (-1));
					String endtime = dateFormat.format(calendar.getTime());
					param.set("begintiem", begintiem);
					param.set("endtime", endtime);
					num = weixinTemplate.queryInt(
							getSqlMapper("getAwardByFreqByTime"), param);
				}

				// A winFreq outside 0 to 3 leaves num at 0, so the cap only blocks when the limit
				// is 0 or less. With a limit of 3 and 3 wins in the window the award is refused,
				// and with 2 it is allowed. An empty or non-numeric limit throws
				// NumberFormatException here.
				String limitWinNum = markingActiAward.getLimitWinNum();
				int winNum = Integer.parseInt(limitWinNum);
				if (num >= winNum) {
					return false;
				}
			} else {
				return true;
			}
			return true;
		}
		
		/**
		 * Keeps awards whose stored stock is above zero and whose period cap allows them; an empty
		 * stock string counts as zero. It then picks one uniformly, so the chance of a pick does
		 * not depend on its rate. Only after that does it roll the picked award's rate, read as a
		 * fraction of 1.
		 */
		@Override
		public MarkingActiAward luckAward(MarketingActivity markeActivity, String customer_id){
			List<MarkingActiAward>  awardsList =  findActivityAwardList(markeActivity.getId());
			List<MarkingActiAward>  actiAwards = new ArrayList<MarkingActiAward>();
			for(MarkingActiAward actiAward:awardsList){
				int winNum = !actiAward.getTotleWinNum().equals("")?Integer.parseInt(actiAward.getTotleWinNum()):0;
				if (winNum > 0) {
					boolean isContinue = getAwardByFreq(actiAward);
					if(isContinue){
						actiAwards.add(actiAward);
					}
				}
			}
			if(actiAwards != null && actiAwards.size()>0){
				int random = LOTTERY_RANDOM.nextInt(actiAwards.size());
				MarkingActiAward markingActiAward = actiAwards.get(random);
				String winRate = markingActiAward.getWinRate();//抽中概率
				float winRateNum = Float.parseFloat(winRate);
				int pre = 100;
				int index = 1;
				// The denominator starts at 100 and grows by a factor of 100 while rate*100 is a
				// fraction above 0, and a draw wins when it is below the scaled numerator. Example:
				// "0.05" wins on draws 0–4, five in a hundred, "0" never wins, and any rate of 1 or
				// more always passes.
				float numerator = winRateNum*pre;
				while (numerator > 0 && numerator < 1) {
			        numerator *= pre;
					index++;
			    }
				// index counts the rounds of scaling. For "0.005" the numerator 0.5 is scaled once
				// to 50 with index 2, so the draw runs over 10000 values and wins on 0 to 49,
				// which is 50 in 10000.
				double denominator = Math.pow(pre, index);
				int random1 = LOTTERY_RANDOM.nextInt((int) denominator);
				if(random1<numerator){
					DataRow param =  new DataRow();
					param.set("id", markingActiAward.getId());
					// The value written is the stock read when the list was loaded, minus one, and
					// updateTotleWinNum writes it only while that stock is still left.
					int limitWinNum = Integer.parseInt(markingActiAward.getTotleWinNum())-1;
					param.set("totle_win_num", limitWinNum );
					boolean flag = updateTotleWinNum(param);
					updateTotleWinNum(param);//奖品剩余中奖次数减1
					// Only the result of the first stock update decides the outcome, so a draw
					// that lost the stock to another win returns null, not the award.
					if(flag){
						return markingActiAward;
					}else{
						return null;
					}
				}else{
					return null;
				}
				
			}else{
				// Reached when no award has stock left or every one has reached its period cap.
				logger.error("用户customer_id="+customer_id+"参与["+markeActivity.getName()+"]活动抽奖失败，奖品信息已经被抽完！");
				return null;
			}
		}
		
		/**
		 * Like luckAward, but each eligible award is added to the pick list as many times as its
		 * rate, so rates must be whole numbers. Example: rates 3 and 1 give a list of four
		 * entries, and the first award is picked three times in four. A rate of 0 leaves the award
		 * out, and a rate such as "0.05" throws NumberFormatException.
		 */
		@Override
		public MarkingActiAward newluckAward(MarketingActivity markeActivity, String customer_id){
			List<MarkingActiAward>  awardsList =  findActivityAwardList(markeActivity.getId());
			List<MarkingActiAward>  actiAwards = new ArrayList<MarkingActiAward>();
			for(MarkingActiAward actiAward:awardsList){
				int winNum = !actiAward.getTotleWinNum().equals("")?Integer.parseInt(actiAward.getTotleWinNum()):0;
				if (winNum > 0) {
					boolean isContinue = getAwardByFreq(actiAward);
					if(isContinue){
						//将数量按抽中几率加入 增加使用概率数量
						int i = Integer.valueOf(actiAward.getWinRate());
						for(int j=0; j<i; j++){
							actiAwards.add(actiAward);
						}
					}
				}
			}
			if(actiAwards != null && actiAwards.size()>0){
				int random = LOTTERY_RANDOM.nextInt(actiAwards.size());
				MarkingActiAward markingActiAward = actiAwards.get(random);
				String winRate = markingActiAward.getWinRate();//抽中概率
				float winRateNum = Float.parseFloat(winRate);
				int pre = 100;
				int index = 1;
				float numerator = winRateNum*pre;
				while (numerator < 0) {
			        numerator *= pre;
					index++;
			    }
				// With the whole-number rates this method accepts, any rate of 1 or more gives a
				// numerator of at least 100 against a range of 0 to 99, so the roll always passes
				// and the outcome rests on the stock update.
				double denominator = Math.pow(pre, index);
				int random1 = LOTTERY_RANDOM.nextInt((int) denominator);
				if(random1<=numerator){
					DataRow param =  new DataRow();
					param.set("id", markingActiAward.getId());
					int limitWinNum = Integer.parseInt(markingActiAward.getTotleWinNum())-1;
					param.set("totle_win_num", limitWinNum );
					boolean flag = updateTotleWinNum(param);
					updateTotleWinNum(param);//奖品剩余中奖次数减1
					if(flag){
						return markingActiAward;
					}else{
						return null;
					}
				}else{
					return null;
				}
				
			}else{
				logger.error("用户customer_id="+customer_id+"参与["+markeActivity.getName()+"]活动抽奖失败，奖品信息已经被抽完！");
				return null;
			}
		}
		//新随机算法
		@Override
		public MarkingActiAward newluckAward2(MarketingActivity markeActivity, String customer_id){
			// Any exception, such as a non-numeric rate or total, is caught at the end and turns
			// into null.
			MarkingActiAward award = null;
			try {
				List<MarkingActiAward>  awardsList = findActivityAwardList(markeActivity.getId());
				List<MarkingActiAward>  actiAwards = new ArrayList<MarkingActiAward>();
				// Eligibility here comes from counting past wins with getTotleAwardWinNum against
				// the award's total, not from the stored stock field. Nothing in this method takes
				// stock off.
				for(MarkingActiAward actiAward: awardsList){
					//已中奖次数
			        int winNum = getTotleAwardWinNum(actiAward.getId());
			        //中奖总次数
			        if(winNum < Integer.valueOf(actiAward.getTotleWinNum())){
			        	boolean  isContinue = getAwardByFreq(actiAward);
			        	if(isContinue){
			        		actiAwards.add(actiAward);
			        	}
			        }
				}
				// One draw covers all eligible awards at once, with rates read as percentages.
				if(actiAwards != null && actiAwards.size()>0){
					//中奖概率基数
					int baseRate = Configuration.getInt("activity.baseRate",10000);
					int prizeRate = 0;
					// The draw is uniform over 1 to baseRate, inclusive at both ends.
					int random = LOTTERY_RANDOM.nextInt(baseRate)+1;
					for(MarkingActiAward markingActiAward: actiAwards){
						award = markingActiAward;
						// Cumulative thresholds, each truncated to an int by the compound
						// assignment. Example: baseRate 10000 with rates 5 and 20 gives thresholds
						// 500 and 2500. Draws 1 to 500 win the first award, 501 to 2500 the
						// second, and higher draws win nothing, so the chance of any win is 25%.
						// Awards past a total of 100% can never be reached.
						prizeRate += Float.valueOf(markingActiAward.getWinRate())*baseRate*0.01;
						if(random <= prizeRate){
							return award;
						}
						// Cleared so that when no threshold is reached the loop ends with null.
						award = null;
					}
					return award;
				}
				logger.info("用户customer_id="+customer_id+"参与["+markeActivity.getName()+"]活动抽奖失败，奖品信息已经被抽完！");
				return null;
			} catch (Exception e) {
				logger.error("抽奖异常：" + e);
				return null;
			}
		}
		
		/**
		 * Writes one draw row with process_status 0 and returns whatever saveNew returns. A
		 * failure here is thrown, not caught.
		 */
		@Override
		public int AddAwardsLog(String activity_id, String award_id, String award_status, String customer_id, String phone, String zj_account) {
			DataRow data = new DataRow();
			data.set("id", getSeqValue("SEQ_WEIXIN_MARKETING_ACTI_USER"));
			data.set("custom_id", customer_id);
			data.set("award_id", award_id);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			data.set("create_time", format.format(new Date()));
			data.set("activity_id", activity_id);
			data.set("award_status", award_status);
			data.set("process_status", 0);
			data.set("phone", phone);
			return weixinTemplate.saveNew("T_WEIXIN_MARKETING_ACTI_USER", data);
		}
		
		/**
		 * Returns the new row's sequence id as an int, so callers can update or delete that row
		 * later. Any failure, including a sequence value too large for an int, is logged and
		 * returns -1.
		 */
		@Override
		public int AddAwardsLog(String activity_id, String award_id, String award_status, String customer_id, String phone, String zj_account,String process_status, String win_value,String ip,String remark) {
			try {
				DataRow data = new DataRow();
				String id = getSeqValue("SEQ_WEIXIN_MARKETING_ACTI_USER");
				data.set("id", id);
				data.set("custom_id", customer_id);
				data.set("award_id", award_id);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				data.set("create_time", format.format(new Date()));
				data.set("activity_id", activity_id);
				data.set("award_status", award_status);
				data.set("process_status", process_status);
				data.set("phone", phone);
				data.set("win_value", win_value);
				data.set("user_ip", ip);
				data.set("remark", remark);
				weixinTemplate.saveNew("T_WEIXIN_MARKETING_ACTI_USER", data);
				return Integer.parseInt(id);
			} catch (Exception e) {
				logger.error("添加抽奖日志失败：" + e);
				return -1;
			}
		}

		/**
		 * Sets only the columns whose argument is non-empty, so blank arguments leave stored
		 * values as they are. customer_id goes to column custom_id. The row is matched on id =
		 * awardsLog_id, and the result is 1, or -1 after any exception.
		 */
		@Override
		public int UpdateAwardsLog(String awardsLog_id, String activity_id, String award_id, String award_status,
				String customer_id, String phone, String zj_account, String process_status, String win_value, String remark) {
			try {
				DataRow param =  new DataRow();
				if (StringHelper.isNotEmpty(activity_id)) {
					param.set("activity_id", activity_id);
				}
				if (StringHelper.isNotEmpty(award_id)) {
					param.set("award_id", award_id);
				}
				if (StringHelper.isNotEmpty(award_status)) {
					param.set("award_status", award_status);
				}
				if (StringHelper.isNotEmpty(customer_id)) {
					param.set("custom_id", customer_id);
				}
				if (StringHelper.isNotEmpty(phone)) {
					param.set("phone", phone);
				}
				if (StringHelper.isNotEmpty(process_status)) {
					param.set("process_status", process_status);
				}
				if (StringHelper.isNotEmpty(win_value)) {
					param.set("win_value", win_value);
				}
				if (StringHelper.isNotEmpty(remark)) {
					param.set("remark",remark);
				}
				weixinTemplate.saveUpdate("T_WEIXIN_MARKETING_ACTI_USER", param, "id",
						awardsLog_id);
				return 1;
			} catch (Exception e) {
				logger.error("更新抽奖日志失败："+ e);
				return -1;
			}
		}
		
		/**
		 * Deletes by id and reports any exception as false.
		 */
		@Override
		public boolean deleteAwardsLog(String AwardsLog_id){
			try {
				weixinJdbcTemplate.delete("T_WEIXIN_MARKETING_ACTI_USER", "id", AwardsLog_id);
				return true;
			} catch (Exception e) {
				logger.error("删除抽奖日志失败："+e);
				return false;
			}
		}

		
		/**
		 * Looked up in MarketingActivityCache by its marker key, not read from the database here.
		 */
		@Override
		public MarketingActivity getActivityByMarker(String activity_marker){
			return MarketingActivityCache.getManager().findMarketingActivityByKey(activity_marker);
		}

		/**
		 * Counts the customer's draws over the whole activity with the getActivityJoinNum mapping.
		 */
		@Override
		public int getActivityJoinNum(MarketingActivity marketingActivity,
				String customerId) {
			DataRow param= new DataRow();
			param.set("activity_id", marketingActivity.getId());
			param.set("custom_id", customerId);
			return weixinTemplate.queryInt(getSqlMapper("getActivityJoinNum"), param);
		}
		
		/**
		 * Same count through PhonegetActivityJoinNum, with the phone as an extra parameter.
		 */
		@Override
		public int getActivityJoinNum(MarketingActivity marketingActivity,
				String customerId,String phone) {
			DataRow param= new DataRow();
			param.set("activity_id", marketingActivity.getId());
			param.set("custom_id", customerId);
			param.set("phone", phone);
			return weixinTemplate.queryInt(getSqlMapper("PhonegetActivityJoinNum"), param);
		}

		/**
		 * Same as the activity-wide count but with today's date as create_time, giving today's
		 * draws for joinActivityNum's daily rule.
		 */
		@Override
		public int getActivityFromCustomerJoinNum(MarketingActivity marketingActivity,
				String customerId) {
			DataRow param= new DataRow();
			param.set("custom_id", customerId);
			param.set("activity_id", marketingActivity.getId());
			param.set("create_time", DateHelper.formatDate(new Date(), "yyyy-MM-dd"));
			return weixinTemplate.queryInt(getSqlMapper("getActivityFromCustomerJoinNum"), param);
		}
		
		/**
		 * Daily count through the phone-aware mapping.
		 */
		@Override
		public int getActivityFromCustomerJoinNum(MarketingActivity marketingActivity,
				String customerId,String phone) {
			DataRow param= new DataRow();
			param.set("custom_id", customerId);
			param.set("activity_id", marketingActivity.getId());
			param.set("phone", phone);
			param.set("create_time", DateHelper.formatDate(new Date(), "yyyy-MM-dd"));
			return weixinTemplate.queryInt(getSqlMapper("PhonegetActivityFromCustomerJoinNum"), param);
		}

		/**
		 * Maps each award row onto a MarkingActiAward; all three draw methods and
		 * initActivityAward start from this list.
		 */
		@Override
		public List<MarkingActiAward> findActivityAwardList(String activity_id) {
			DataRow param= new DataRow();
			param.set("activity_id", activity_id);
			return weixinTemplate.query(MarkingActiAward.class,getSqlMapper("findActivityAwardList"),param);
		}
		
		/**
		 * Same mapping and parameters as findActivityAwardList, returned as plain DataRows.
		 */
		@Override
		public List<DataRow> findActivityAwardListNew(String activity_id) {
			DataRow param= new DataRow();
			param.set("activity_id", activity_id);
			List<DataRow> dlist = weixinTemplate.query(getSqlMapper("findActivityAwardList"),param);
			return dlist;
		}

		/**
		 * The mapping receives the award id and the new stock. Any exception is logged and
		 * reported as false, which luckAward and newluckAward treat as a lost draw.
		 */
		@Override
		public boolean updateTotleWinNum(DataRow param) {
			try {
				// Only while the stock is still the one read (totle_win_num + 1): a draw that read
				// it before another win took one off changes nothing and gets false.
				int num = weixinTemplate.update(getSqlMapper(),param);
				
				return num > 0;
			} catch (Exception e) {
				logger.error("",e);
				return false;
			}
		}

		/**
		 * 微信营销活动分享，记录分享信息
		 */
		@Override
		public boolean wxActivityShare(String openid, String share_source,
				String activity_mark, String sopenid, String content, String weixinpk, String phone, String open_state, String create_date) {
			DataRow param= new DataRow();
			// The sequence value is taken before the insert, so a failed insert still uses one up.
			// create_date is stored as the caller gives it.
			param.set("id", getSeqValue("SEQ_WEIXIN_ACTIVITY_SHARE"));
			param.set("openid", openid);
			param.set("share_source", share_source);
			param.set("activity_mark", activity_mark);
			param.set("sopenid", sopenid);
			param.set("content", content);
			param.set("weixinpk", weixinpk);
			param.set("phone", phone);
			param.set("open_state", open_state);
			param.set("create_date", create_date);
			try {
				weixinJdbcTemplate.insert("T_WEIXIN_ACTIVITY_SHARE", param);
			} catch (Exception e) {
				logger.error("",e);
				return false;
			}
			return true;
		}

		@Override
		public boolean isActivityShare(String openid, String activity_mark,
				String sopenid) {

			return false;
		}

		/**
		 * Lists awards for the activity mark with today's date as create_time, one page at a time.
		 * Non-numeric page arguments throw NumberFormatException out of this method.
		 */
		@Override
		public DBPage findNowAwardList(String activity_mark,
				String curPage, String numPerPage) {
			DataRow param = new DataRow();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String create_time = dateFormat.format(new Date());
			param.set("activity_mark", activity_mark);
			param.set("create_time", create_time);
			
			int page = Integer.parseInt(curPage);
			int pageSize = Integer.parseInt(numPerPage);
			return weixinTemplate.queryPage(getSqlMapper("findNowAwardList"), param, page, pageSize);
		}
		
		/**
		 * Attempts left are maxNum minus the count used, never below zero. Example: maxNum 3 with
		 * 1 used gives 2, and with 5 used gives 0. Rule 0 counts over the whole activity, rule 1
		 * counts today only, and rule 2 returns the fixed large value. An empty maxNum counts as
		 * 0, and an unknown rule returns 0.
		 */
		@Override
		public int joinActivityNum(MarketingActivity markeActivity,String customerId){
			int is_user_num = 0;
	    	int maxNum = !"".equals(markeActivity.getMaxNum())?Integer.parseInt(markeActivity.getMaxNum()):0;
			String partici_way = markeActivity.getParticiWay();
			if("0".equals(partici_way)){//活动期间参与次数
	    		int num = this.getActivityJoinNum(markeActivity, customerId);
	    		is_user_num = maxNum>num?maxNum-num:0;
	    	}else if("1".equals(partici_way)){//每天参与次数
	    		int num = this.getActivityFromCustomerJoinNum(markeActivity, customerId);
	    		is_user_num = maxNum>num?maxNum-num:0;
	    	}else if("2".equals(partici_way)){//不限参与次数
	    		is_user_num = 99999999;
	    	}
			
			return is_user_num;
		}
		
		/**
		 * Same rules as the two-argument version, counting through the phone-aware mappings.
		 */
		@Override
		public int joinActivityNum(MarketingActivity markeActivity,String customerId,String phone){
			int is_user_num = 0;
	    	int maxNum = !"".equals(markeActivity.getMaxNum())?Integer.parseInt(markeActivity.getMaxNum()):0;
			String partici_way = markeActivity.getParticiWay();
			if("0".equals(partici_way)){//活动期间参与次数
				int num = this.getActivityJoinNum(markeActivity, customerId,phone);
				is_user_num = maxNum>num?maxNum-num:0;
	    	}else if("1".equals(partici_way)){//每天参与次数
	    		int num = this.getActivityFromCustomerJoinNum(markeActivity, customerId,phone);
	    		is_user_num = maxNum>num?maxNum-num:0;
	    	}else if("2".equals(partici_way)){//不限参与次数
	    		is_user_num = 99999999;
	    	}
			
			return is_user_num;
		}

		/**
		 * Sends with no wishing text and no unit amount.
		 */
		@Override
		public boolean sendRedpack(String weixinpk, String openid,
				String hb_businesskey) {
			return sendRedpack(weixinpk, openid, hb_businesskey, null, null);
		}
		
		@Override
		public boolean sendRedpack(String weixinpk, String openid,
				String hb_businesskey,String wishing,String unit_amount) {
			// Hands the request to the bus service named by Constants.WEIXIN_TSERVERBUS_NAME. Only
			// error number 0 counts as sent; any other result logs the number and message and
			// returns false.
			DataRow param = new DataRow();
			param.set("weixinpk", weixinpk);
			param.set("openid", openid);
			param.set("hb_businesskey", hb_businesskey);
			param.set("wishing", wishing);
			param.set("unit_amount", unit_amount);
			ResultVo result = invokeBus(Constants.WEIXIN_TSERVERBUS_NAME, 11002001, param);
			logger.info(Constants.WEIXIN_TSERVERBUS_NAME);
			if(result.getErrorNo() == 0){
				return true;
			}
			logger.error(result.getErrorNo()+result.getErrorMsg());
			return false;
		}

		/**
		 * Count from the mapping for the activity mark and the sharer's sopenid.
		 */
		@Override
		public int getActivityShareUserNum(String activity_mark, String sopenid) {
			DataRow param= new DataRow();
			param.set("activity_mark", activity_mark);
			param.set("sopenid", sopenid);
			return weixinTemplate.queryInt(getSqlMapper(),param);
		}

		@Override
		public int getActivityOpenUserNum(String activity_mark, String sopenid) {
			DataRow param= new DataRow();
			param.set("activity_mark", activity_mark);
			param.set("sopenid", sopenid);
			return weixinTemplate.queryInt(getSqlMapper(),param);
		}

		@Override
		public int getWxActivityShare(String openid,String sopenid,String activity_mark,String weixinpk){
			DataRow param= new DataRow();
			param.set("openid", openid);
			param.set("sopenid", sopenid);
			param.set("weixinpk", weixinpk);
			param.set("activity_mark", activity_mark);
			return  weixinTemplate.queryInt(getSqlMapper(),param);
		}
		
		/**
		 * 获取 总发放或当天发放优惠券/现金/其他编号的总数量
		 * @param activity_id 活动Id
		 * @param is_day true:查当天的 false：查总的
		 * @return
		 */
		@Override
		public float getActivityMoneyNum(String activity_id,boolean is_day){
			float i = 0.0f;
			DataRow param= new DataRow();
			param.set("activity_id", activity_id);
			if(is_day){
				String date = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
				param.set("create_time", date);
			}
			List<DataRow> list = weixinTemplate.query(getSqlMapper(),param);
			if(list!=null&&list.size()>0){
				for(DataRow dr:list){
					i = i+ dr.getFloat("nums")*dr.getFloat("win_value");
				}
			}
			return i;
		}

		@Override
		public List<DataRow> findCusAwardList(String customer_id, String activity_mark) {
			// Passes the customer and activity mark to the findCusAwardList mapping.
			DataRow param= new DataRow();
			param.set("customer_id", customer_id);
			param.set("activity_mark", activity_mark);
			return weixinTemplate.query(getSqlMapper("findCusAwardList"),param);
		}
		
		//查询奖品已中奖次数
		@Override
		public int getTotleAwardWinNum(String award_id) {
			// Count of past wins for one award; newluckAward2 compares it with the award's total.
			DataRow param=new DataRow();
			param.set("award_id",award_id);
			
			return weixinTemplate.queryInt(getSqlMapper(), param);
		}

		@Override
		public List<DataRow> getActivityList() {
			// Runs the mapping with no parameters.
			return weixinTemplate.query(getSqlMapper());
		}

		/**
		 * Builds exactly eight wheel slots. Eight or more awards whose rates total under 100
		 * throw. Fewer than eight with rates under 100 put "thanks" entries (id -1) on odd slots
		 * and cycle the awards on the rest. Rates of 100 or more just fill the eight slots with
		 * the awards in turn, the first eight when there are more.
		 */
		@Override
		public List<DataRow> initActivityAward(String activity_id) {
			List<MarkingActiAward> ActivityAwardList = findActivityAwardList(activity_id);
			List<DataRow> outAwardList = new ArrayList<DataRow>();
			// Sum of all award rates, used to choose the layout below. An empty or non-numeric
			// rate throws NumberFormatException.
			Double win_rate = 0d;
			if(ActivityAwardList!=null&&ActivityAwardList.size()>0){
				for(MarkingActiAward actiAward:ActivityAwardList){
					win_rate+=Double.valueOf(actiAward.getWinRate()).doubleValue();
				}
			}
			
			if(ActivityAwardList.size()>=8&&win_rate<100){
				throw new InvokeException(-1, "奖品设置有误，请重新设置!");
			}else if(ActivityAwardList.size()<8&&win_rate<100){
				// Example with three awards: the fillers go on slots 1, 3, 5 and 7, and the slots
				// 0, 2, 4 and 6 hold A, B, C and A. With six awards, only slots 1 and 3 get
				// fillers. With no awards, all eight slots get fillers.
				int unWinNums = 8-ActivityAwardList.size();
				int winNums = 0;
				int prizeSize = ActivityAwardList.size();
				for(int i = 0;i<8;i++){
					// The prizeSize check makes every slot a filler when there are no awards, so
					// the modulo below never divides by zero. unWinNums stops fillers once 8 minus
					// the award count have been placed.
					if((i%2==1&&unWinNums>0)||prizeSize==0){
						DataRow award = new DataRow();
						award.set("id", "-1");
						award.set("name", "谢谢参与");
						award.set("pic_url", "");
						award.set("activity_id", "");
						award.set("win_rate", "");
						outAwardList.add(award);
						unWinNums--;
					}else{
						DataRow award = new DataRow();
						// winNums counts only award slots, so the modulo cycles through the list
						// in order.
						award.set("id", ActivityAwardList.get(winNums%prizeSize).getId());
						award.set("name", ActivityAwardList.get(winNums%prizeSize).getName());
						award.set("pic_url", ActivityAwardList.get(winNums%prizeSize).getPicUrl());
						award.set("activity_id", ActivityAwardList.get(winNums%prizeSize).getActivityId());
						award.set("win_rate", ActivityAwardList.get(winNums%prizeSize).getWinRate());
						outAwardList.add(award);
						winNums++;
					}
				}
			}else if(win_rate>=100){
				// A total rate of 100 or more needs at least one award, so size is never zero
				// here.
				int size= ActivityAwardList.size();
				for(int i=0;i<8;i++){
					DataRow award = new DataRow();
					award.set("id", ActivityAwardList.get(i%size).getId());
					award.set("name", ActivityAwardList.get(i%size).getName());
					award.set("pic_url", ActivityAwardList.get(i%size).getPicUrl());
					award.set("activity_id", ActivityAwardList.get(i%size).getActivityId());
					award.set("win_rate", ActivityAwardList.get(i%size).getWinRate());
					outAwardList.add(award);
				}
			}
				
			return outAwardList;
		}

	

}
