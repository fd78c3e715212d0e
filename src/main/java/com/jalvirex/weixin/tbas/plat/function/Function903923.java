/*
 * Returns order statistics for one public account over a date range. The type parameter chooses
 * between per-user interaction statistics ("0") and global statistics ("1"), and a blank range
 * falls back to a 30-day window that ends today.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.OrderStatService;

import java.util.Date;
import java.util.List;

public class Function903923 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		OrderStatService orderStatService = null;
		//公众号
		String weixinpk = this.getStrParameter("weixinpk");  
		//开始时间和结束时间
		String startDate = this.getStrParameter("startDate");
		String endDate = this.getStrParameter("endDate");  
		//统计类型，（0代表与用户的交互统计，1代表全局的统计）
		String type = this.getStrParameter("type"); 
		try {  
			// The default applies only when both dates are empty. If only one date is given, the
			// other is passed on empty, as it is.
			if(StringHelper.isEmpty(startDate) && StringHelper.isEmpty(endDate)){
				// Both bounds use the yyyy-MM-dd pattern: the start is the date getDataDiff
				// derives from today and 30, and the end is today.
				startDate =  DateHelper.formatDate(DateHelper.getDataDiff(new Date(), 30), "yyyy-MM-dd");
				endDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
			}
			orderStatService = new OrderStatService();
			List dataList = null;
			if("0".equals(type)){//与用户的交互统计总的消息数、文本信息条数、图文信息条数、语音信息条数
				dataList = orderStatService.generalOrderStat(weixinpk, startDate, endDate);
			}else if("1".equals(type)){//全局的统计，接收消息统计、事件推送统计、关键词响应统计、语音识别统计这几个统计
				dataList = orderStatService.globalOrderStat(weixinpk, startDate, endDate);
			}
			result.setErrorNo(0);
			result.setResult(dataList);
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
