/*
 * Looks up branches by branch number and a name keyword through BranchService.queryBranch and
 * returns the matching list. Both filters are passed through as they are, and an empty match still
 * reports error 0; exceptions are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.BranchService;

import java.util.List;

import org.apache.log4j.Logger;

/**
* @param 函数名称 查询部门
* @param 功能描述 查询部门
* @param 参数说明<br>
* <table>
*  <tr><td>branchno</td><td>部门编号</td></tr>
*  <tr><td>keyword</td><td>部门名称连接关键字</td></tr>
* </table>          
*/
public class Function1002809 extends WeixinTBASFunction {
	private Logger logger = Logger.getLogger(Function1002809.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		try {
			// Parameters are read inside the try, so a failure while reading them is also logged
			// before it propagates.
			String branchno = this.getStrParameter("branchno");
			String keyword = this.getStrParameter("keyword");
			BranchService branchService = new BranchService();
			List list = branchService.queryBranch(branchno, keyword);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询营业部数据成功");
			// A null or empty list leaves the result unset.
			if (list != null && list.size() > 0) {
				resultVo.setResult(list);
			}
			return resultVo;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}
}
