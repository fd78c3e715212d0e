/*
 * Returns follower and binding statistics for one public account over a date range. The type
 * parameter picks one of eight NewUserStatService queries: new, cancelled, net and total
 * followers, then new, cancelled, net and total bindings. A blank range falls back to the 30-day
 * window that ends today.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.NewUserStatService;

import java.util.Date;
import java.util.List;

public class Function903929 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		NewUserStatService newUserStatService = null;
		//统计数据类型(0:关注用户数, 1:取消关注用户数, 2:净增关注用户数, 3:关注用户总数, 4:绑定用户数, 5:取消绑定用户数, 6:净增绑定用户数, 7:绑定用户总数)
		String type = this.getStrParameter("type");
		//开始时间和结束时间
		String startDate = this.getStrParameter("startDate");
		String endDate = this.getStrParameter("endDate");
		//公众号
		String weixinPk = this.getStrParameter("weixinPk");   
		try { 
			// The default window is used only when both dates are empty; a single empty bound is
			// passed on as it is.
			if(StringHelper.isEmpty(startDate) && StringHelper.isEmpty(endDate)){
				startDate =  DateHelper.formatDate(DateHelper.getDataDiff(new Date(), 30), "yyyy-MM-dd");
				endDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
			}
			newUserStatService = new NewUserStatService();
			// findCustomerSet always runs first. Its list is returned only when type is outside
			// "0" to "7" or missing; any matching branch replaces it with a second query.
			List dataList = newUserStatService.findCustomerSet(weixinPk, startDate, endDate);
			// The type is compared as an exact string, so "0" selects followers gained, while "00"
			// or " 0" falls back to the findCustomerSet list.
			if("0".equals(type)){
				dataList = newUserStatService.findSubscrideNum(weixinPk, startDate, endDate);
			}else if("1".equals(type)){
				dataList = newUserStatService.findUNSubscrideNum(weixinPk, startDate, endDate);
			}else if("2".equals(type)){
				dataList = newUserStatService.findNetSubscrideNum(weixinPk, startDate, endDate);
			}else if("3".equals(type)){
				dataList = newUserStatService.findTotalNum(weixinPk, startDate, endDate);
			}else if("4".equals(type)){
				dataList = newUserStatService.findBindingNum(weixinPk, startDate, endDate);
			}else if("5".equals(type)){
				dataList = newUserStatService.findUNBindingNum(weixinPk, startDate, endDate);
			}else if("6".equals(type)){
				dataList = newUserStatService.findNetBindingNum(weixinPk, startDate, endDate);
			}else if("7".equals(type)){
				dataList = newUserStatService.findTotalBindingNum(weixinPk, startDate, endDate);
			}
			// Error number 0 is reported on every path that does not throw, so the caller cannot
			// tell the fallback list from a chosen statistic.
			result.setErrorNo(0);
			result.setResult(dataList);
		}catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
