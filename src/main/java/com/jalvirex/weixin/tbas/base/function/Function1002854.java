/*
 * Updates the jsapi ticket stored for an appid and appsecret pair, reporting success only when the
 * ticket service returns true. It makes the same updateJsapiTickt call as the save function,
 * differing only in its messages, and checks no parameter beforehand.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.UpdateJsapiTicktService;

import org.apache.log4j.Logger;

/**
 * 更新jsapi_ticket
 * 
 */
public class Function1002854 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002854.class);

	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// A local result object hides the inherited field, so each call returns a fresh one.
		ResultVo resultVo = new ResultVo();
		try{
			String appid = this.getStrParameter("appid");
			String appsecret = this.getStrParameter("appsecret");
			String jsapiticket = this.getStrParameter("jsapiticket");
			UpdateJsapiTicktService service = new UpdateJsapiTicktService();
			boolean flag = service.updateJsapiTickt(appid,appsecret,jsapiticket);
			if(!flag){
				// A false return is turned into getErrorNo(99), then logged and rethrown by the
				// matching catch.
				throw new InvokeException(this.getErrorNo(99), "更新JsapiTicket失败");
			}
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("更新JsapiTicket成功");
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
