/*
 * Looks up system events for an event name and a weixin_pk through SystemEventService and returns
 * any matching rows. A query that finds nothing still succeeds with error 0 and simply has no
 * result; exceptions are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.SystemEventService;

import java.util.List;

import org.apache.log4j.Logger;

/**
* @param 函数名称 查询微信系统事件
* @param 功能描述 查询微信系统事件
* @param 参数说明<br>
* <table>
*  <tr><td>event</td><td>事件</td></tr>
*  <tr><td>weixin_pk</td><td>所在分组</td></tr>
* </table>          
*/
public class Function1002804 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002804.class);
	
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		String weixin_pk = this.getStrParameter("weixin_pk");
		String event = this.getStrParameter("event");
		try {
			SystemEventService systemEventService = new SystemEventService();
			// The service takes event before weixin_pk, the reverse of the order in which they are
			// read above.
			List list = systemEventService.querySystemEvent(event,weixin_pk);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询微信系统事件成功");
			// The result is set only for a non-empty list.
			if(list != null && list.size() > 0){
				resultVo.setResult(list);
			}
			return resultVo;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}

}
