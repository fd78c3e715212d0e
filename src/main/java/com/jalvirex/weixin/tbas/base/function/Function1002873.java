/*
 * Takes a JSON array of template message status rows, parses it into DataRow objects with
 * fastjson, and passes the whole list to TemplateMsgPushService in one call to update their sent
 * state.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.alibaba.fastjson.JSON;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.TemplateMsgPushService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 业务更新模版信息的发送状态
 *
 */

public class Function1002873 extends WeixinTBASFunction {
	
	private Logger logger = Logger.getLogger(Function1002873.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		TemplateMsgPushService tempMsgService = new TemplateMsgPushService();
		
		String json = this.getStrParameter("json");
		logger.info("json："+json);
		// Empty input is rejected with the error number from getErrorNo(99) before any parsing.
		if (StringHelper.isEmpty(json)) {
			throw new InvokeException(getErrorNo(99), "JSON数据不能为空");
		}
		// The untyped parse keeps no result; malformed text throws a fastjson exception here,
		// before the typed parse below.
		JSON.parse(json);
		List<DataRow> datas = JSON.parseArray(json,
				DataRow.class);
		logger.info("datas:"+datas);
		tempMsgService.updateSentMsgState(datas);
		
		return resultVo;
	}

}
