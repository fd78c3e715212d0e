/*
 * Records a daily check-in and reports the consecutive-day streak, without awarding points. It
 * loads the customer's last check-in and finds the day difference from today. A difference of 0 is
 * rejected as a repeat, 1 continues the streak with status "1", a larger difference or no record
 * starts again with status "0", and a negative difference is rejected as illegal. After
 * addRegisterFlow inserts the record, the streak is the service's series count plus one.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeixinFlowCountService;

import java.util.Date;

public class Function1105000 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		DataRow customer = getCustomer();
		// An empty row is treated the same as a missing customer.
		if (customer == null || customer.size() == 0) {
			throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
		}

		WeixinFlowCountService weixinflow = (WeixinFlowCountService) this.getWeixinService("QWeixinFlowCountService");
		String customer_id = customer.getString("id");
		// zj_account may be empty here, because this version does not require a bound account.
		String zj_account = customer.getString("zj_account");
		DataRow dataRow = weixinflow.getRegisterFlow(customer_id, zj_account);
		String flow_id = "";
		String status = "";
		String dateStr = "";
		int mun = 0;
		String sysdate = DateHelper.formatDate(new Date());
		if (dataRow != null && dataRow.size() > 0) {
			dateStr = dataRow.getString("create_date");
			// Both dates are parsed with the pattern "yyyy-MM-dd", so the time of day is ignored
			// and only whole days are compared.
			mun = DateHelper.getDateDiff(DateHelper.parseString(sysdate, "yyyy-MM-dd"), DateHelper.parseString(dateStr, "yyyy-MM-dd"));
			if (mun == 0) {
				this.resultVo.setErrorMsg("您今天已经签到！");
				this.resultVo.setErrorNo(this.getErrorNo(1));
				return resultVo;
			} else if (mun == 1) {
				status = "1";
			} else if (mun > 1) {
				status = "0";
			} else {
				this.resultVo.setErrorMsg("非法签到！");
				this.resultVo.setErrorNo(this.getErrorNo(2));
				return resultVo;
			}
		} else {
			status = "0";
		}

		flow_id = weixinflow.addRegisterFlow(customer_id, status, zj_account);
		// addRegisterFlow returns "-1" on failure, and otherwise returns the new flow id.
		if (!"-1".equals(flow_id)) {
			DataRow dataOut = new DataRow();
			int day= weixinflow.getRegisterSeriesDay(customer_id,sysdate,zj_account);
			// The series count gets one added for the check-in just made; for example, a service
			// result of 4 is reported as 5 days.
			dataOut.set("seriesday",day+1);
			resultVo.setResult("dataOut",dataOut);
			this.resultVo.setErrorMsg("签到成功，您已经连续签到" + (day+1) + "天！");
			this.resultVo.setErrorNo(0);
		} else {
			this.resultVo.setErrorMsg("签到失败！");
			this.resultVo.setErrorNo(this.getErrorNo(0));
		}
		return resultVo;
	}

}
