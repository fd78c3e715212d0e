/*
 * Deletes accounts. Every value of the id parameter is collected into an array and passed to
 * PublicAccountService.delPublicAccountById in one call. Success with error number 0 is returned
 * only when that call completes without an exception.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;

/**  
 * <p>Description:公众号设置-删除公众号</p>
 */
public class Function903916 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String[] ids = getStrArrayParameter("id");
		PublicAccountService service = null;
		try {
			service = new PublicAccountService();
			service.delPublicAccountById(ids);
			
			result.setErrorNo(0);
			result.setErrorMsg("删除成功！");
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
