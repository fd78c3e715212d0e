/*
 * Deletes materials. Every value of the id parameter is taken as one array and passed to
 * MaterialService.delMaterial. Success, with error number 0, is reported only when that call
 * returns without throwing.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MaterialService;

/**  
* <p>Description:素材管理-删除素材</p>
*/
public class Function903913 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String[] id = getStrArrayParameter("id");
		MaterialService service = null;
		try {
			service = new MaterialService();
			service.delMaterial(id);
			result.setErrorNo(0);
			result.setErrorMsg("删除素材成功！");
		} catch (Exception ex) {
			throw ex;
		}		
		return result;
	}

}
