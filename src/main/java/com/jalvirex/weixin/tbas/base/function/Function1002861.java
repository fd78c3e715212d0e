/*
 * Lists the openids of customers with no nickname, filtered by weixin_pk and state through
 * CustomerService.queryNotNickname. The list is returned in a ResultVo with error number 0.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.CustomerService;

import java.util.List;

import org.apache.log4j.Logger;

public class Function1002861 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002861.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {

		ResultVo resultVo = new ResultVo();

		String weixin_pk = this.getStrParameter("weixin_pk");
		// Neither filter is checked here; empty values go straight to the service.
		String state = this.getStrParameter("state");
		try {
			CustomerService userService = new CustomerService();
			List list = userService.queryNotNickname(weixin_pk, state);

			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
			resultVo.setResult(list);
			return resultVo;
		} catch (Exception e) {
			// Query failures are logged and rethrown.
			logger.error("获取无昵称用户openid列表", e);
			throw e;
		}


	}

}
