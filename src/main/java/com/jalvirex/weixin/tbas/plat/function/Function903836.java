/*
 * Changes a customer-service account's password after checking the old one. All four parameters
 * must be non-empty and the two new entries must match. The MD5 of the old password, encoded as
 * UTF-8, must equal the value getPasswordById returns for the id; otherwise InvokeException
 * -90360001 is thrown. Only then is updatePassword called with the new entry as received, and its
 * boolean picks the message.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;
import com.jalvirex.weixin.tbas.utils.WxMD5Util;

/**
 * 重置密码
 */
public class Function903836 extends WeixinTBASFunction
{
    @Override
    public boolean isValidate()
    {
        return false;
    }
    
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception
	{
        String id = this.getStrParameter("id");
	    String password = this.getStrParameter("password");
	    String password1 = this.getStrParameter("password1");
	    String password2 = this.getStrParameter("password2");
	    
	    ParameterUtil.validateEmptyOrNull(id, this.getErrorNo(1), "请先选中");
	    ParameterUtil.validateEmptyOrNull(password, this.getErrorNo(1), "请先输入原密码");
	    ParameterUtil.validateEmptyOrNull(password1, this.getErrorNo(1), "请先输入新密码");
	    ParameterUtil.validateEmptyOrNull(password2, this.getErrorNo(1), "请先输入再次新密码");
	    
	    WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");
	    
		// This comparison runs before any database lookup, so a mismatched pair is rejected
		// without touching the stored password.
		if(!password1.equals(password2)){
			throw new InvokeException(-90360001, "亲，两次输入的新密码不相同，请重新输入");
		}else{
			//密码加密验证
			String mima = WxMD5Util.MD5Encode(password, "utf-8");
			String Encodepassword = customerservice.getPasswordById(id);
			if(!mima.equals(Encodepassword))
			{
				throw new InvokeException(-90360001, "亲，你输入的原密码错误，请重新输入");
			}
		}
		
		boolean flag = customerservice.updatePassword(id,password1);
		
		if(flag)
		{
			// Error number is 0 in both branches, and only the message differs.
			resultVo.setErrorNo(0);
	        resultVo.setErrorMsg("重置密码成功！");
		}else{
			resultVo.setErrorNo(0);
	        resultVo.setErrorMsg("重置密码失败，请联系管理员！");
		}
		
		return resultVo;
	}
}
