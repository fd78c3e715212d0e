/*
 * Fetches pending template messages for weixinpk, passing the number parameter through to
 * findPublishMsgQueue. It logs the raw input plus start and end timestamps around the call, so
 * each request's duration appears in the log.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinTemplateMsgService;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002822
 * 功能描述 ：查询待发布的模板消息
 */
public class Function1002822 extends WeixinTBASFunction {
	private Logger logger = Logger.getLogger(Function1002822.class);

	public boolean isValidate() {
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		try {
			String weixinpk = getStrParameter("weixinpk");
			int number = getIntParameter("number");
			// Logs the whole parameter collection through string concatenation before any lookup
			// work starts.
			logger.info("input:" + this.getArrayParameter());
			long startTime = System.currentTimeMillis();
			logger.info("开始调用：" + DateHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss:SSS"));
			WeixinTemplateMsgService templateMsgService = new WeixinTemplateMsgService();
			List list = templateMsgService.findPublishMsgQueue(weixinpk, number);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询待发布的模板消息成功");
			if (list != null && list.size() > 0) {
				resultVo.setResult(list);
			}
			// Elapsed time is end minus start in milliseconds, e.g. 1000 and 1250 give 250; this
			// line is skipped when the query throws, so failed calls log no duration.
			long endTime = System.currentTimeMillis();
			logger.info("结束调用：" + DateHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss:SSS") + "用时："
					+ (endTime - startTime) + "毫秒");
			return resultVo;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}
}
