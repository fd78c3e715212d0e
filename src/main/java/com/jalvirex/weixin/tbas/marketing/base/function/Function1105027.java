/*
 * Returns the award records the current WeChat customer holds for one activity mark. With type "1"
 * only the first record is returned; any other type, including the default "0", returns the whole
 * list.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;

import java.util.ArrayList;
import java.util.List;

public class Function1105027 extends WeixinTBASFunction {
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String activity_mark = this.getStrParameterNotNull("活动唯一标示", "activity_mark");
		String type = this.getStrParameter("type", "0");
		WeiXinActivityService activityService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		DataRow customer = this.getCustomer();
		// The customer is needed for its id, so a missing customer aborts with an exception
		// instead of returning an error code.
		if (customer == null) {
			throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
		}
		List<DataRow> nowAwardList = activityService.findCusAwardList(customer.getString("id"), activity_mark);
		List<DataRow> outResults = new ArrayList<DataRow>();
		if (nowAwardList != null && nowAwardList.size() > 0) {
			// For example, three award rows with type "1" give a result list holding only the
			// first row.
			if ("1".equals(type)) {
				outResults.add(nowAwardList.get(0));
			} else {
				outResults = nowAwardList;
			}
			resultVo.setResult(outResults);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
		} else {
			// A null or empty award list is reported through the result's error code and message,
			// not by throwing.
			resultVo.setErrorNo(this.getErrorNo(4));
			resultVo.setErrorMsg("未查询到中奖信息！");
		}
		return resultVo;
	}

}
