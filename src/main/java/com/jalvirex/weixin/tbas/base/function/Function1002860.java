/*
 * Returns one page of openid records from CustomerService.queryPageOpenid, filtered by weixin_pk,
 * isbind, branchno and state, wrapped in a ResultVo with error number 0.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.CustomerService;

import org.apache.log4j.Logger;

public class Function1002860 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002860.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {

		ResultVo resultVo = new ResultVo();

		String weixin_pk = this.getStrParameter("weixin_pk");
		String isbind = this.getStrParameter("isbind");
		String branchno = this.getStrParameter("branchno");
		String state = this.getStrParameter("state");
		// Paging defaults to page 1 with 10000 rows per page, so a call without paging parameters
		// gets up to 10000 rows at once.
		int page = this.getIntParameter("page", 1);
		int pageSize = this.getIntParameter("pageSize", 10000);
		// Parameters are read before the try, so a failure while reading them is not logged here.
		try {
			CustomerService userService = new CustomerService();
			DBPage dbpage = userService.queryPageOpenid(weixin_pk, isbind,branchno, state, page, pageSize);

			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
			resultVo.setResult(dbpage);
			return resultVo;
		} catch (Exception e) {
			logger.error("分页获取openid列表", e);
			throw e;
		}

	}

}
