/*
 * Updates a public account record from request parameters. doWeixinExecute copies each request
 * parameter into a DataRow under its column name and passes the row to
 * PublicAccountService.updatePublicAccount. The boolean the service returns decides between
 * success code 0 and getErrorNo(1), and exceptions are rethrown unchanged to the caller.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;

/**
 * <branch id="903967" name="修改公众号" visible="true">
 * <description>
 * <p>
 *	   修改公众号
 * </p>
 * </description>
 * <params>
 * </params>
 * <errors>
 * </errors>
 * </branch>
 */
public class Function903967 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		DataRow publicaccount = new DataRow();
		try{
			// Request names differ from column names, for example weixinaccount goes to
			// weixin_account and accounttype goes to account_type. Every field is set whether or
			// not the parameter was sent, so an absent parameter is passed on as whatever
			// getStrParameter returns for it.
			publicaccount.set("id",this.getStrParameter("id"));
			publicaccount.set("weixin_account",this.getStrParameter("weixinaccount"));
			publicaccount.set("public_account",this.getStrParameter("publicaccount"));
			publicaccount.set("password",this.getStrParameter("password"));
			publicaccount.set("account_type",this.getStrParameter("accounttype"));
			publicaccount.set("account_name",this.getStrParameter("accountname"));
	        publicaccount.set("weixin_pk",this.getStrParameter("weixinpk"));
	        publicaccount.set("orderline",this.getStrParameter("orderline"));
	        publicaccount.set("branch_id",this.getStrParameter("branchid"));
	        publicaccount.set("verify",this.getStrParameter("werify"));
	        publicaccount.set("account_vesting",this.getStrParameter("accountvesting"));
	        publicaccount.set("appid",this.getStrParameter("appid"));
	        publicaccount.set("appsecret",this.getStrParameter("appsecret"));
	        publicaccount.set("callback_domain",this.getStrParameter("callbackdomain"));
	        publicaccount.set("encodingaeskey",this.getStrParameter("encodingaeskey"));
	        // logo_url is the only optional field: when the parameter is empty, the column is left
	        // out of the row given to the service rather than being set to an empty value.
	        if(StringHelper.isNotEmpty(this.getStrParameter("logo_url"))){
	        	 publicaccount.set("logo_url",this.getStrParameter("logo_url"));
	        }
	        
			PublicAccountService accountService = new PublicAccountService();
			boolean flag = accountService.updatePublicAccount(publicaccount);
			// A false result from the service is reported as getErrorNo(1); no exception is raised
			// for it.
			if(flag){
				result.setErrorNo(0);
				result.setErrorMsg("修改公众账号成功");
			}else{
				result.setErrorNo(getErrorNo(1));
				result.setErrorMsg("修改公众账号失败");
			}
		}catch(Exception ex){
			throw ex;
		}
		return result;
	}

}
