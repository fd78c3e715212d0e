/*
 * Daily check-in for bound accounts that awards points according to the length of the streak. It
 * uses the same rules as the plain check-in: the last record's day difference decides between a
 * repeat (rejected), a continued streak (status "1"), a reset (status "0") or an illegal date.
 * Once the flow record is inserted, the streak length picks the point amount, and addIntegral
 * credits it against the new flow id.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeixinFlowCountService;

import java.util.Date;

/**
 * 签到模块（连续签到得相应积分）
 */
public class Function1105001 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		DataRow customer=getCustomer();
		if (customer==null || customer.size()==0) {
			throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
		}

		// A customer row without a zj_account is rejected with -88 before any check-in data is
		// read.
		String zj_account = getCustomer().getString("zj_account");
		String customer_id = customer.getString("id");
		if(StringHelper.isEmpty(zj_account)){
			throw new InvokeException(-88, "抱歉，您还没有绑定账号！");
		}
		WeixinFlowCountService weixinflow = (WeixinFlowCountService) this.getWeixinService("QWeixinFlowCountService");
		DataRow dataRow = weixinflow.getRegisterFlow(customer_id,zj_account);
		String flow_id = "";
		String status = "";
		String dateStr = "";
		int mun = 0;
		String sysdate = DateHelper.formatDate(new Date());

		if (dataRow != null && dataRow.size() > 0) {
			dateStr = dataRow.getString("create_date");
			// Dates are compared at day resolution; 0 means already checked in today, and no
			// points are given.
			mun = DateHelper.getDateDiff(DateHelper.parseString(sysdate, "yyyy-MM-dd"), DateHelper.parseString(dateStr, "yyyy-MM-dd"));
			if (mun == 0) {
				this.resultVo.setErrorMsg("亲,重复签到没有积分哦~~");
				this.resultVo.setErrorNo(this.getErrorNo(2));
				return resultVo;
			} else if (mun == 1) {
				status = "1";
			} else if (mun > 1) {
				status = "0";
			} else {
				this.resultVo.setErrorMsg("非法签到！请稍后重试。");
				this.resultVo.setErrorNo(this.getErrorNo(2));
				return resultVo;
			}
		} else {
			status = "0";
		}
		
		flow_id = weixinflow.addRegisterFlow(customer_id, status, zj_account);
		// "-1" from addRegisterFlow means the insert failed, so no points are added.
		if (!"-1".equals(flow_id)) {
			int amount=0;
			int day= weixinflow.getRegisterSeriesDay(customer_id,sysdate,zj_account);
			day=day+1;
			// Point tiers: days 1–7 give 10, 8–15 give 15, 16–30 give 20, and above 30 give 30;
			// for example, day 9 gives 15. A day count below 1 leaves the amount at 0.
			if(day>=1 && day<=7){
				amount=10;
			}else if(day>=8 && day<=15){
				amount=15;
			}else if(day>=16 && day<=30){
				amount=20;
			}else if(day>30){
				amount=30;
			}
			DataRow dataOut = new DataRow();
			WeiXinIntegralService integralservice = (WeiXinIntegralService) this.getWeixinService("QWeiXinIntegralService");
		    // Type 4 and the new flow id are passed so that the points can be linked to this
		    // check-in record.
		    integralservice.addIntegral(amount,customer_id,4,flow_id,zj_account);//插入积分
			dataOut.set("seriesday",day);
			dataOut.set("nickname", customer.getString("nickname"));
			dataOut.set("integral",amount);
			resultVo.setResult("dataOut",dataOut);
			this.resultVo.setErrorMsg("签到成功，您已经连续签到" + day + "天！");
			this.resultVo.setErrorNo(0);
		} else {
			this.resultVo.setErrorMsg("签到失败！");
			this.resultVo.setErrorNo(this.getErrorNo(0));
		}
		return resultVo;
	}
	
}
