/*
 * Keeps the links between customers, account managers and QR codes. It registers a customer under
 * a manager found by employee code or phone, and looks up managers, QR codes and sign-in scenes.
 * It also records referrals and customer locations and updates customer rows. Lookups return the
 * DataRow that queryMap yields, while writes report success as a boolean and log exceptions
 * instead of throwing them.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.impl;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinSpreadService;

public class WeiXinSpreadServiceImpl extends WeixinTBASService implements WeiXinSpreadService {

	/**
	 * 添加客户关系信息
	 */
	@Override
	public boolean addRegistration(String emp_code, String weixinpk,
			String customer_id) {
		try {
			DataRow param = new DataRow();
			param.set("emp_code",emp_code);
			param.set("weixinpk",weixinpk);
			param.set("customer_id",customer_id);
			// Success needs at least one affected row, so a mapped update that matches nothing
			// returns false just as an exception does.
			int mun = weixinTemplate.update(getSqlMapper(),param);
			if (mun <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("添加客户经理登记信息错误!",e);
			return false;
		}
	}


	/**
	 * 通过客户经理手机号添加客户关系信息
	 */
	@Override
	public boolean addRegistrationByPhone(String phone, String weixinpk,
			String customer_id) {
		try {
			DataRow param = new DataRow();
			param.set("phone",phone);
			param.set("weixinpk",weixinpk);
			param.set("customer_id",customer_id);
			// Same rule as addRegistration, with the manager identified by phone instead of
			// employee code.
			int mun = weixinTemplate.update(getSqlMapper(),param);
			if (mun <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("添加客户经理登记信息错误!",e);
			return false;
		}
	}


	/**
	 * 通过微信公告公众号和客户经理员工号获取二维码
	 * @param emp_code
	 * @param weixinpk
	 * @return
	 */
	@Override
	public DataRow getQrcodeById(String emp_code, String weixinpk) {
		DataRow param = new DataRow();
		param.set("weixinpk",weixinpk);
		param.set("emp_code", emp_code);
		// Takes the same weixinpk and emp_code as getManagerByCode; which data comes back depends
		// only on the mapped statement.
		DataRow data = weixinTemplate.queryMap(getSqlMapper(),param);
		return data;
	}

	/**
	 * 根据员工号查询客户经理信息
	 * @param emp_code
	 * @param weixinpk
	 * @return
	 */
	@Override
	public DataRow getManagerByCode(String emp_code, String weixinpk) {
		DataRow param = new DataRow();
		param.set("weixinpk",weixinpk);
		param.set("emp_code", emp_code);
		DataRow data = weixinTemplate.queryMap(getSqlMapper(),param);
		return data;
	}

	/**
	 * 根据客户用户ID查询此用户是否有客户经理
	 * @param weixinpk
	 * @param customer_id
	 * @return
	 */
	@Override
	public DataRow isRegistration(String customer_id, String weixinpk) {
		DataRow param = new DataRow();
		param.set("weixinpk", weixinpk);
		param.set("customer_id", customer_id);
		DataRow data = weixinTemplate.queryMap(getSqlMapper(),param);
		return data;
	}


	/**
	 *推荐人添加推荐客户信息
	 */
	@Override
	public boolean addCustomerInfo(String emp_id, String customer_id) {
		try{
			DataRow dataRow = new DataRow();
			// The sequence shares its name with the target table and its value becomes the row id;
			// failures fall through to return false after logging.
			String id = this.getSeqValue("T_WEIXIN_RECOMMEND_STAT");
			dataRow.set("id", id);
			dataRow.set("emp_id", emp_id);
			dataRow.set("customer_id", customer_id);
			weixinJdbcTemplate.insert("T_WEIXIN_RECOMMEND_STAT", dataRow);
			return true;
		}catch(Exception e){
			logger.error("添加推荐客户信息时发生错误!",e);
		}
		return false;
	}

	/**
	 * 判断参加活动的用户，是否已被推荐
	 */
	@Override
	public DataRow isRecommended(String customer_id) {
		DataRow param = new DataRow();
		param.set("customer_id", customer_id);
		DataRow data = weixinTemplate.queryMap(getSqlMapper(),param);
		return data;
	}

	/**
	 * 根据二维码场景值参数查询客户经理二维码信息
	 * @param scene_id
	 * @return
	 */
	@Override
	public DataRow getQrcodeBySceneId(String scene_id) {
		DataRow param = new DataRow();
		param.set("scene_id",scene_id);
		DataRow data = weixinTemplate.queryMap(getSqlMapper(),param);
		return data;
	}

	/**
	 * 根据场景参数跟场景二维码值查询通过此二维码签到场景
	 * @return
	 */
	@Override
	public DataRow getSignQrcodeBySceneId(String scene_id) {
		DataRow param = new DataRow();
		param.set("scene_id",scene_id);
		DataRow data = weixinTemplate.queryMap(getSqlMapper(),param);
		return data;
	}

	@Override
	public DataRow getManagerByPhone(String phone,String weixinpk) {
		DataRow param = new DataRow();
		param.set("phone",phone);
		param.set("weixinpk",weixinpk);
		DataRow data = weixinTemplate.queryMap(getSqlMapper(),param);
		return data;
	}


	@Override
	public boolean updateCustomerInfo(String customer_id, DataRow data) {
		try{
		// The columns in data go to the T_WEIXIN_CUSTOMER row whose id is customer_id; true means
		// only that no exception was thrown, not that a row matched.
		weixinJdbcTemplate.update("T_WEIXIN_CUSTOMER", data,"id",customer_id);
		return true;
		}catch(Exception e){
			logger.error("设置微信签到姓名出错!",e);
			return false;
		}
	}


	@Override
	public boolean isParticipateSign(String scene_id, String weixinpk,String openid) {
		DataRow param=new DataRow();
		param.set("scene_id",scene_id);
		param.set("weixinpk",weixinpk);
		param.set("openid",openid);
		// Any count above 0 means a record already exists for this openid, scene and weixinpk.
		int mun = weixinTemplate.queryInt(getSqlMapper(),param);
		if (mun > 0) {
			return true;
		}
		return false;
	}


	@Override
	public boolean addLocation(DataRow locationinfo) {
		try{
			// The id is parsed as an int, so a sequence value that is not numeric or exceeds int
			// range throws and returns false; the caller's DataRow gains the id either way once
			// parsing succeeds.
			int id=Integer.parseInt(this.getSeqValue("T_WEIXIN_USER_LOCATION_INFO"));
			locationinfo.set("id",id);
			weixinJdbcTemplate.insert("T_WEIXIN_USER_LOCATION_INFO", locationinfo);
			return true;
		} catch (Exception e) {
			logger.error("客户位置信息添加错误!",e);
			return false;
		}
	}


}
