/*
 * Calls updateState for each id in the comma-separated id parameter. Success is reported only when
 * every call returns true, and the error number is 0 either way.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

/**
 * 同步客服
 */
public class Function903841 extends WeixinTBASFunction
{
    @Override
    public boolean isValidate()
    {
        return false;
    }
    
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception
	{
        //主键id
        String id = this.getStrParameter("id");
        ParameterUtil.validateEmptyOrNull(id, this.getErrorNo(1), "请先勾选");
        
        boolean flag = false;
        String[] arr = StringHelper.split(id, ",");
        		
        WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");
        for(int i=0;i<arr.length;i++)
        {
            // (i == 0 || flag) ignores the initial false for the first id, and updateState runs
            // before the && so each id is still attempted after a failure. Example: results true,
            // false, true give flag true, then false, then false.
            flag = customerservice.updateState(arr[i]) && (i == 0 || flag);
        }

        if (flag)
        {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("同步成功！");
        }
        else
        {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("同步失败！");
        }
		return resultVo;
	}

}
