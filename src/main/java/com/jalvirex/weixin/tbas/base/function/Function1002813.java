/*
 * Lists public account records through PublicAccountService.findPublicAccount, filtered by appid,
 * weixin_pk, verify and account_type. Every filter defaults to an empty string when absent, so the
 * service gets no nulls. Matches become the result; an empty match still reports error 0.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.PublicAccountService;

import java.util.List;

import org.apache.log4j.Logger;

/**
* @param 函数名称 查询公众帐号信息
* @param 功能描述 查询公众帐号信息，如果未给出查询条件，则返回所有信息
* @param 参数说明<br>
* <table>
*  <tr><td>appid</td><td>应用号APPID，默认为空串</td></tr>
*  <tr><td>weixin_pk</td><td>所属分组，默认为空串</td></tr>
*  <tr><td>verify</td><td>是否启用，默认为空串</td></tr>
*  <tr><td>account_type</td><td>账号类型，默认为空串</td></tr>
* </table>          
*/
public class Function1002813 extends WeixinTBASFunction {					
	
	private Logger logger = Logger.getLogger(Function1002813.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		ResultVo resultVo = new ResultVo();		
		// Defaulting to "" rather than null lets each omitted filter reach the service as an empty
		// string.
		String appid = this.getStrParameter("appid", "");
		String weixin_pk = this.getStrParameter("weixin_pk", "");
		String verify = this.getStrParameter("verify", "");
		String account_type = this.getStrParameter("account_type", "");
		
		try{
			PublicAccountService publicAccountService = new PublicAccountService();
			// Parameters are passed in the same order as they are read.
			List list = publicAccountService.findPublicAccount(appid, weixin_pk, verify, account_type);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询公众账号信息成功");
			// A null or empty list leaves the result unset, even when no filter was given.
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
