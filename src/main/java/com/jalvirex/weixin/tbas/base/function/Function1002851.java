/*
 * Parses a JSON array from the "json" parameter into rows and hands them to the template-message
 * service, which updates sent-message states. An empty parameter, or a false return from the
 * service, becomes an InvokeException with getErrorNo(99). Both catch blocks log and rethrow
 * unchanged.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.alibaba.fastjson.JSON;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinTemplateMsgService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 微信消息模板状态更新
 *
 */
public class Function1002851 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002851.class);

	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// A local ResultVo hides the inherited field, so the returned object starts empty on each
		// call.
		ResultVo resultVo = new ResultVo();
		try{
			String json = this.getStrParameter("json");
			logger.info("json："+json);
			if(StringHelper.isEmpty(json)){
				throw new InvokeException(this.getErrorNo(99), "JSON数据不能为空");
			}
			// Each array element becomes a DataRow; input that is not a JSON array fails here and
			// is logged and rethrown below.
			List<DataRow> datas = JSON.parseArray(json, DataRow.class);
			logger.info("datas:"+datas);
			WeixinTemplateMsgService templateMsgService = new WeixinTemplateMsgService();
			boolean flag = templateMsgService.updateSentMsgState(datas);
			// Apart from exceptions, false from the service is the only failure signal, so it is
			// promoted to an error here.
			if(!flag){
				throw new InvokeException(this.getErrorNo(99), "更新模板消息状态出错");
			}
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("更新模板消息状态成功");
		}catch (InvokeException e) {
			this.logger.error("", e);
			throw e;
		}catch (Exception e) {
			this.logger.error("", e);
			throw e;
		}
		return resultVo;
	}

}
