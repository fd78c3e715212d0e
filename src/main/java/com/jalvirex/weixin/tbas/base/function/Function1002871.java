/*
 * Fetches up to num pending template messages for the account weixinpk through
 * TemplateMsgPushService and puts the DataRow list into the inherited resultVo.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.TemplateMsgPushService;

import java.util.List;

/**
 * 批量获取待发布的模板消息队列
 *
 */

public class Function1002871 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {

		String weixinpk = this.getStrParameter("weixinpk");
		int num = this.getIntParameter("num");
		
		TemplateMsgPushService tempMsgService = new TemplateMsgPushService();
		// There is no catch here, so a failing query reaches the caller, and the parameters are
		// passed on unchecked.
		List<DataRow> tempList = tempMsgService.findPublishMsgQueue(weixinpk, num);
		resultVo.setResult(tempList);
		return resultVo;
	}
}
