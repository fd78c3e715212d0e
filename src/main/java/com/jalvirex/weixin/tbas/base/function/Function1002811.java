/*
 * Searches customer profiles with eight optional filters passed straight to
 * CustomerService.queryCustomer, and returns the matching rows. None of the filters is required or
 * defaulted here. A search with no matches still reports error 0 with no result; exceptions are
 * logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.CustomerService;

import java.util.List;

import org.apache.log4j.Logger;

/**
* @param 函数名称 查询用户资料
* @param 功能描述 查询用户资料
* @param 参数说明<br>
* <table>
*  <tr><td>openid</td><td>openid唯一标识</td></tr>
*  <tr><td>weixin_pk</td><td>公众号</td></tr>
*  <tr><td>isbind</td><td>是否绑定用户</td></tr>
*  <tr><td>fakeid</td><td>用户的fakeid</td></tr>
*  <tr><td>isRelevance</td><td>是否关联用户</td></tr>
*  <tr><td>hasNickName</td><td>是否有昵称</td></tr>
*  <tr><td>branchno</td><td>用户营业部</td></tr>
*  <tr><td>state</td><td>关注状态</td></tr>
* </table>          
*/
public class Function1002811 extends WeixinTBASFunction {
	private Logger logger = Logger.getLogger(Function1002811.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		String openid = this.getStrParameter("openid");
		String weixin_pk = this.getStrParameter("weixin_pk");
		String isbind = this.getStrParameter("isbind");
		String fakeid = this.getStrParameter("fakeid");
		String isRelevance = this.getStrParameter("isRelevance");
		String hasNickName = this.getStrParameter("hasNickName");
		String branchno = this.getStrParameter("branchno");
		String state = this.getStrParameter("state");
		try{
			CustomerService userService = new CustomerService();
			// The argument order differs from the reading order: fakeid comes before isbind, so
			// swapping them here would silently filter on the wrong fields.
			List list = userService.queryCustomer(openid, weixin_pk, fakeid, isbind, isRelevance, hasNickName, branchno, state);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询用户资料成功");
			// A null or empty list leaves the result unset.
			if(list != null && list.size() > 0){
				resultVo.setResult(list);
			}
			return resultVo;
		}catch(Exception e){
			logger.error("", e);
			throw e;
		}
	}

}
