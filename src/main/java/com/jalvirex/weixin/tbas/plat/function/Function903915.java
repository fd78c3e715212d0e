/*
 * Removes managers from an account. The single id and the user_id array go to
 * PublicAccountService.delAccountManageUser in one call. Success with error number 0 is returned
 * only if it does not throw; exceptions pass through unchanged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;

public class Function903915 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String[] user_id = getStrArrayParameter("user_id");
		String id = getStrParameter("id");
		PublicAccountService service = null;
		try {
			service = new PublicAccountService();
			service.delAccountManageUser(id, user_id);
			result.setErrorNo(0);
			result.setErrorMsg("删除成功！");
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
