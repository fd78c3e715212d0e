/*
 * Copies every request parameter into one row and stores it with MessageService.addLiveMessage.
 * The call reports success with error number 0, or raises error 99 when the service returns false;
 * any exception is logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.MessageService;

import org.apache.log4j.Logger;

/**
* @param 函数名称 保存留言消息
* @param 功能描述 保存留言消息
* @param 参数说明<br>
* <table>
*  <tr><td>class_name</td><td>类名</td></tr>
*  <tr><td>object_name</td><td>对象名</td></tr>
*  <tr><td>open_id</td><td>用户唯一标识</td></tr>
*  <tr><td>public_weixin_pk</td><td>公众号</td></tr>
*  <tr><td>inputContent</td><td>输入内容</td></tr>
*  <tr><td>message_time</td><td>接收消息时间</td></tr>
* </table>          
*/
public class Function1002802 extends WeixinTBASFunction {
	private Logger logger = Logger.getLogger(Function1002802.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();		
		DataRow msg = new DataRow();
		// No parameter is checked here, so whatever keys the caller sends reach addLiveMessage as
		// they are.
		msg.putAll(this.getArrayParameter());
		try {
			MessageService messageService = new MessageService();
			boolean flag = messageService.addLiveMessage(msg);
			// A false return is turned into an InvokeException, which the first catch logs and
			// passes on like any other failure.
			if(!flag){
				throw new InvokeException(getErrorNo(99), "保存留言消息出错");
			}
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("保存留言消息成功");
			return resultVo;
		} catch (InvokeException e) {
			logger.error("", e);
			throw e;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}
}
