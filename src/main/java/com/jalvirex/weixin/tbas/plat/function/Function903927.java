/*
 * Returns a ranking of either new users ("0") or bound users ("1") for a date range through
 * NewUserRankService. No account parameter is read. A blank range falls back to the 30-day window
 * that ends today.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.NewUserRankService;

import java.util.Date;
import java.util.List;

public class Function903927 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		NewUserRankService newUserRankService = null;
		//统计数据类型(0:新用户排行   1:绑定用户排行)
		String type = this.getStrParameter("type");
		//开始时间和结束时间
		String startDate = this.getStrParameter("startDate");
		String endDate = this.getStrParameter("endDate");
		try {
			// Both dates must be empty for the default to apply; one empty bound is passed on
			// unchanged.
			if(StringHelper.isEmpty(startDate) && StringHelper.isEmpty(endDate)){
				startDate =  DateHelper.formatDate(DateHelper.getDataDiff(new Date(), 30), "yyyy-MM-dd");
				endDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
			}
			newUserRankService = new NewUserRankService();
			List dataList = null;
			// Any other type, or a missing one, skips both queries and returns a null list with
			// error number 0.
			if("0".equals(type)){            //新用户排行
				dataList = newUserRankService.findNewUserRank(startDate, endDate);
			}else if("1".equals(type)){      //绑定用户排行
				dataList = newUserRankService.findBindingUserRank(startDate, endDate);
			}
			result.setErrorNo(0);
			result.setResult(dataList);
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
