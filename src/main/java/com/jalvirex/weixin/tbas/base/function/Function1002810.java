/*
 * Inserts a customer profile after checking that openid and public_weixin_pk are present. The
 * whole parameter map becomes the new row for CustomerService.add. A false return raises error 99,
 * and a missing key raises error 1 with a message naming the missing parameter.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.CustomerService;

import org.apache.log4j.Logger;

/**
* @param 函数名称 保存用户资料
* @param 功能描述 保存用户资料
* @param 参数说明<br>
* <table>
*  <tr><td>openid</td><td>用户唯一标识</td></tr>
*  <tr><td>branchno</td><td>部门编号</td></tr>
*  <tr><td>password</td><td>密码</td></tr>
*  <tr><td>is_relevance</td><td>是否关联用户(默认是0)</td></tr>
*  <tr><td>state</td><td>关注状态(默认是0关注状态)</td></tr>
*  <tr><td>public_weixin_pk</td><td>公众号唯一标示</td></tr>
* </table>          
*/
public class Function1002810 extends WeixinTBASFunction{
	private Logger logger = Logger.getLogger(Function1002810.class);
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		String openid = this.getStrParameter("openid");
		String weixin_pk = this.getStrParameter("public_weixin_pk");
		try{
			// Both checks run before anything is built or stored, so a request missing either key
			// never reaches the service; openid is checked first, so when both are missing only
			// openid is reported.
			if(StringHelper.isEmpty(openid)){
				throw new InvokeException(getErrorNo(1), "【openid】不能为空！");
			}
			if(StringHelper.isEmpty(weixin_pk)){
				throw new InvokeException(getErrorNo(1), "【public_weixin_pk】不能为空！");
			}
			DataRow user = new DataRow();
			// Every parameter is copied as it is, so optional fields such as branchno or state are
			// stored exactly as sent, without defaults.
			user.putAll(this.getArrayParameter());
			CustomerService userService = new CustomerService();
			boolean flag = userService.add(user);
			if(!flag){
				throw new InvokeException(getErrorNo(99), "保存用户资料出错");
			}
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("保存用户资料成功");
			return resultVo;
		}catch(InvokeException e){
			logger.error("", e);
			throw e;
		}catch(Exception e){
			logger.error("", e);
			throw e;
		}
	}

}
