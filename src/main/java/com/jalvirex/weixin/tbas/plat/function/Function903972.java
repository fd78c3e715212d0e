/*
 * Records push users for a message by passing the raw id parameter as customIds, together with
 * msg_id, to TemplateMsgService.addPushUser. Nothing is validated here, and exceptions propagate
 * unchanged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateMsgService;

import org.apache.log4j.Logger;

/**
 * <branch id="903972" name="新增推送用户" visible="true">
 * <description>
 * <p>
 *     新增消息推送用户
 * </p>
 * </description>
 * <params>
 * </params>
 * <errors>
 * </errors>
 * </branch>
 */
public class Function903972 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function903972.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		TemplateMsgService service = null;
		// customIds is passed on as one string; any splitting into individual users is left to
		// addPushUser.
		String customIds = getStrParameter("id");
		String msgId = getStrParameter("msg_id");
		try{
			DataRow data = new DataRow();
			data.set("customIds", customIds);
			data.set("msg_id", msgId);
			// The row is logged before the insert, so the parameters are on record even when
			// addPushUser fails.
			logger.info(data.toString());
			service = new TemplateMsgService();
			service.addPushUser(data);
			
			result.setErrorNo(0);
	        result.setErrorMsg("添加成功！");

		}catch (Exception ex){
			throw ex;
		}
		return result;
	}
	

}
