/*
 * Removes material managers. The material id and the user_id array go to
 * MaterialService.deleteMaterailManager. A success result with error number 0 follows only if that
 * call returns normally.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MaterialService;

/**  
 * <p>Description: 素材管理-删除素材管理人</p>
 */
public class Function903917 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String[] userIds  = getStrArrayParameter("user_id");
		String materialId = getStrParameter("id");
		MaterialService service = null;
		try {
			service = new MaterialService();
			// The argument order is the material id first, then the user id array.
			service.deleteMaterailManager(materialId, userIds);
			result.setErrorNo(0);
			result.setErrorMsg("删除成功！");
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
