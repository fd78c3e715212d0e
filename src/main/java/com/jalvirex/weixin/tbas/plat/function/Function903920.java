/*
 * Deletes template message parameters. The param_id array and the template id, read from the id
 * parameter, go to TemplateMsgService.delMessageParam. Error number 0 is returned only if that
 * call succeeds.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateMsgService;

/**  
 * <p>Title: 删除模板消息参数</p>
 */
public class Function903920 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String[] param_id = getStrArrayParameter("param_id");
		String template_id = getStrParameter("id");
		TemplateMsgService service = null;
		try {
			service = new TemplateMsgService();
			// Parameter ids come first and the template id second, the reverse of the
			// addMessageParam call in Function903921.
			service.delMessageParam(param_id, template_id);
			result.setErrorNo(0);
			result.setErrorMsg("删除成功！");
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
