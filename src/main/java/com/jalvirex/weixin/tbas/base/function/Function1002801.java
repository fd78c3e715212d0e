/*
 * Saves one incoming message built from all request parameters, then registers the sender as a
 * customer of the public account if none exists yet. The message insert runs first. The customer
 * step runs whatever that insert returned, and only after it is the insert's boolean checked to
 * choose between success and error 99.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.CustomerService;
import com.jalvirex.weixin.tbas.base.service.MessageService;
import com.jalvirex.weixin.tbas.base.service.PublicAccountService;

import java.util.Date;

import org.apache.log4j.Logger;

/**
* @param 函数名称 保存信息记录
* @param 功能描述 保存信息记录
* @param 参数说明<br>
* <table>
*  <tr><td>class_name</td><td>类名</td></tr>
*  <tr><td>object_name</td><td>对象名</td></tr>
*  <tr><td>public_src</td><td>公众号</td></tr>
*  <tr><td>function_id</td><td>功能号</td></tr>
*  <tr><td>login_type</td><td>登录类型</td></tr>
*  <tr><td>open_id</td><td>用户标识</td></tr>
*  <tr><td>message_type</td><td>消息类型</td></tr>
*  <tr><td>message_id</td><td>消息id</td></tr>
*  <tr><td>target_id</td><td>回复消息id,如果没有回复则为 -1</td></tr>
*  <tr><td>inputContent</td><td>输入内容</td></tr>
*  <tr><td>outputContent</td><td>输出内容</td></tr>
* </table>          
*/
public class Function1002801 extends WeixinTBASFunction {
	private Logger logger = Logger.getLogger(Function1002801.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		DataRow msg = new DataRow();
		msg.putAll(this.getArrayParameter());
		// An absent or empty target_id is stored as "-1", so the saved row always has a value
		// there.
		if (StringHelper.isEmpty(msg.getString("target_id"))){
			msg.set("target_id", "-1");
		}
		try {
			MessageService messageService = new MessageService();
			// The flag is checked only after the customer step, so a failed insert still lets the
			// sender be registered.
			boolean flag = messageService.add(msg);
			//保存用户信息记录
			try{
				PublicAccountService accountService = new PublicAccountService();
				CustomerService customerService = new CustomerService();
				String weixinpk = msg.getString("public_weixin_pk");
				String openid = msg.getString("open_id");
				// Registration needs both public_weixin_pk and open_id; the message row keys the
				// user as open_id, while the customer row stores it as openid.
				if(StringHelper.isNotEmpty(weixinpk) && StringHelper.isNotEmpty(openid)){
					DataRow account = accountService.findPublicAccountByWeixinPk(weixinpk);
					if (account != null){
						DataRow customer = customerService.getCustomer(weixinpk, openid);
						// Registration is skipped when the account lookup returns null, and a
						// sender already returned by getCustomer is not added again.
						if (customer == null){
							customer = new DataRow();
							// A new customer gets the current date as join_date and state "0".
							customer.set("join_date", DateHelper.formatDate(new Date()));
							customer.set("state", "0");
							customer.set("public_weixin_pk", weixinpk);
							customer.set("openid", openid);
							customerService.add(customer);
						}
					}
				}
			}catch(Exception e){
				// Errors in the customer step are only logged and never change the call's outcome.
				logger.error("",e);
			}
			if(!flag){
				throw new InvokeException(getErrorNo(99), "保存消息记录出错");
			}
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("保存消息记录成功");
			return resultVo;
		} catch (InvokeException e) {
			logger.error("", e);
			throw e;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}
}
