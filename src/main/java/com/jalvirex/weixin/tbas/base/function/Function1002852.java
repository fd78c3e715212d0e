/*
 * Fetches the stored jsapi ticket data for an appid and appsecret pair, rejecting either value
 * with getErrorNo(1) when it is empty. Success is reported even when nothing is found, because the
 * result is set only for a non-empty list.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.UpdateJsapiTicktService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 取jsapi_ticket
 * 
 */
public class Function1002852 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002852.class);

	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// A local ResultVo hides the inherited field, so callers receive this object.
		ResultVo resultVo = new ResultVo();
		String appid = this.getStrParameter("appid");
		String appsecret = this.getStrParameter("appsecret");
		try{
			if(StringHelper.isEmpty(appid)){
				throw new InvokeException(this.getErrorNo(1), "【appid】不能为空！");
			}
			if(StringHelper.isEmpty(appsecret)){
				throw new InvokeException(this.getErrorNo(1), "【appsecret】不能为空！");
			}
			
			UpdateJsapiTicktService service = new UpdateJsapiTicktService();
			// The list uses the raw List type; its elements are whatever findJsapiTickt returns.
			List list = service.findJsapiTickt(appid,appsecret);
			
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询JsapiTicket成功");
			// A null or empty list leaves the result unset while the error number stays 0, so
			// callers must treat a missing result as no ticket.
			if (list != null && list.size() > 0)
			{
				resultVo.setResult(list);
			}
		}catch (Exception e) {
			this.logger.error("", e);
			throw e;
		}
		return resultVo;
	}

}
