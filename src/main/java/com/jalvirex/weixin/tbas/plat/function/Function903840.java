/*
 * Deletes one or more customer-service accounts given as comma-separated ids. flag starts true
 * only when the split yields at least one id, and it is combined with each delete result. Success
 * is reported only when every delete returns true. The error number is 0 either way.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

/**
 * 删除客服
 */
public class Function903840 extends WeixinTBASFunction
{
    @Override
    public boolean isValidate()
    {
        return false;
    }

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception
	{
	       //主键
        String id = this.getStrParameter("id");
        
        ParameterUtil.validateEmptyOrNull(id, this.getErrorNo(1), "请先勾选");
    
        String[] ids = StringHelper.split(id, ",");
        WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");
        
        boolean flag = ids.length > 0;
        for(int i=0;i<ids.length;i++)
        {
            // The service call comes first in the &&, so every id is still attempted after a
            // failure. Example: "4,5,6" with 5 failing still deletes 4 and 6 and reports failure.
            flag = customerservice.deleteACustomerservice(ids[i]) && flag;
        }
       
        if (flag)
        {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("删除成功！");
        }
        else
        {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("删除失败！");
        }
		
		return resultVo;
	}

}
