/*
 * Returns up to num redpack entries not yet sent for the given redpackId, read through
 * SendHBService, as the result of the resultVo field inherited from the base class.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.SendHBService;
import com.jalvirex.weixin.tbas.bean.Redpack;

import java.util.List;

/**
 * 客户端获取红包方法
 *
 */

public class Function1002870 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {

		
		String redpackId = this.getStrParameter("redpackId");
		int num = this.getIntParameter("num");
		
		SendHBService hbService = new SendHBService();
		// Service errors are not caught here and pass straight to the caller.
		List<Redpack> redList = hbService.queryUnsendRedpack(redpackId, num);
		resultVo.setResult(redList);
		return resultVo;
	}

}
