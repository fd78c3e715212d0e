/*
 * Returns menu statistics for one public account over a date range through MenuStatService. A
 * blank range falls back to a 30-day window that ends today. The account is read from "weixinPk",
 * whose spelling differs from the "weixinpk" key read by the order statistics function.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuStatService;

import java.util.Date;
import java.util.List;

public class Function903924 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		MenuStatService menuStatService = null;
		//公众号
		String weixinPk = this.getStrParameter("weixinPk"); 
		//开始时间和结束时间
		String startDate = this.getStrParameter("startDate");
		String endDate = this.getStrParameter("endDate");  
		List dataList = null;
		try {  
			// The window is filled in only when both dates are empty; a single missing bound is
			// passed on as it is.
			if(StringHelper.isEmpty(startDate) && StringHelper.isEmpty(endDate)){
				startDate =  DateHelper.formatDate(DateHelper.getDataDiff(new Date(), 30), "yyyy-MM-dd");
				endDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
			}
			menuStatService = new MenuStatService();
			// Every call issues the same single query, so there is no type switch and the result
			// is never left null by this method.
			dataList = menuStatService.menuStatList(weixinPk, startDate, endDate);
			result.setErrorNo(0);
			result.setResult(dataList);
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
