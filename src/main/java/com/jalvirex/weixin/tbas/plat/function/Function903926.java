/*
 * Returns chat message statistics for a date range, either the number of messages sent or the
 * number of users sending. No public account parameter is read, so only the type and the dates
 * narrow the query.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.ReceiveMessageService;

import java.util.Date;
import java.util.List;

//chat消息统计
public class Function903926 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception{
		ResultVo result = new ResultVo();
		ReceiveMessageService messageService = null;
		//统计数据类型(0:消息发送次数统计   1:消息发送人数统计)
		String type = this.getStrParameter("type");
		//开始时间和结束时间
		String startDate = this.getStrParameter("startDate");
		String endDate = this.getStrParameter("endDate");  
		try {
			// When both dates are empty, the range becomes the 30-day window from getDataDiff up
			// to today, in yyyy-MM-dd form. A single missing bound is left as it is.
			if(StringHelper.isEmpty(startDate) && StringHelper.isEmpty(endDate)){
				startDate =  DateHelper.formatDate(DateHelper.getDataDiff(new Date(), 30), "yyyy-MM-dd");
				endDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
			}
			messageService = new ReceiveMessageService();
			List dataList = null;
			// The type is matched as an exact string, so values like " 0" or "00" match neither
			// branch. They leave dataList null while still reporting error 0.
			if("0".equals(type)){
				dataList = messageService.findSentMsgNum(startDate, endDate); //消息发送次数统计.
			}else if("1".equals(type)){
				dataList = messageService.findSentMsgUser(startDate, endDate);  //消息发送人数统计
			}
			result.setErrorNo(0);
			result.setResult(dataList);
		}catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
