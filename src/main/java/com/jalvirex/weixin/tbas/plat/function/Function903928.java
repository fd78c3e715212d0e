/*
 * Returns received-message statistics for one public account: the senders, the send counts, or the
 * average number of sends per sender, chosen by type. A blank range falls back to the 30-day
 * window that ends today.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.ReceiveMsgStatService;

import java.util.Date;
import java.util.List;

/**
 * 接收消息统计,通过此接口统计聊天的内容发送人，发送次数 
 */

public class Function903928 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		ReceiveMsgStatService receiveMsgStat = null;
		String type = this.getStrParameter("type");
		String startDate = this.getStrParameter("startDate");
		String endDate = this.getStrParameter("endDate");
		String weixinPk = this.getStrParameter("weixinPk");   //公众号
		
		try {
			if(StringHelper.isEmpty(startDate) && StringHelper.isEmpty(endDate)){
				startDate =  DateHelper.formatDate(DateHelper.getDataDiff(new Date(), 30), "yyyy-MM-dd");
				endDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
			}
			receiveMsgStat = new ReceiveMsgStatService();
			List dataList = null;
			// The same status value, true, is passed to every query; what it filters is decided
			// inside ReceiveMsgStatService.
			boolean status = true;
			// This general query runs on every call. Its list is returned only when type is none
			// of "0", "1" or "2"; for those three types it is replaced by a second query's result.
			dataList = receiveMsgStat.findMessageStat(weixinPk, startDate, endDate, status);
			if("0".equals(type)){  //消息发送人统计
				dataList = receiveMsgStat.findMessageSender(weixinPk, startDate, endDate, status);
			}else if("1".equals(type)){  //消息发送次数统计
				dataList = receiveMsgStat.findMessageNumber(weixinPk, startDate, endDate, status);
			}else if("2".equals(type)){ //人均发送次数统计
				dataList = receiveMsgStat.findMessageAvgNumber(weixinPk, startDate, endDate, status);
			}
			// Error number 0 is set whatever the type, because the fallback from findMessageStat
			// means a result is always returned.
			result.setErrorNo(0);
			result.setResult(dataList);
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
