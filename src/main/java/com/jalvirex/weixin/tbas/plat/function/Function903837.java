/*
 * Adds a customer type rule made of a name, a key, a calculation rule and the Weixin account key.
 * After the three emptiness checks, every rule returned by getCustomerRule is scanned, and a
 * stored key equal to the new one throws error -1. This keeps keys unique across that list. Then
 * addDkfRule inserts the rule, and its boolean picks the message.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

import java.util.List;

/**
 * 客户类型
 */
public class Function903837 extends WeixinTBASFunction
{
	@Override
	public boolean isValidate()
	{
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception
	{
        //名称
        String name = this.getStrParameter("name");
        //键值
        String key = this.getStrParameter("key");
        //计算规则
        String calcultor = this.getStrParameter("calcultor");
        //微信账号
        String weixin_pk = this.getStrParameter("weixin_pk");
        
		WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");
		
		ParameterUtil.validateEmptyOrNull(calcultor, this.getErrorNo(1), "计算规则不允许为空");
		ParameterUtil.validateEmptyOrNull(key, this.getErrorNo(1), "key不允许为空");
		ParameterUtil.validateEmptyOrNull(name, this.getErrorNo(1), "名称不允许为空");
		
		// Key comparison is exact and case-sensitive. A null or empty list skips the scan, so the
		// first rule is always accepted.
		List<DataRow> rules = customerservice.getCustomerRule();
		if(rules != null && rules.size() != 0)
		{
            for(DataRow db:rules)
            {
                // A row whose key column is null would throw NullPointerException here, so every
                // stored rule is expected to have a key.
                if(db.getString("key").equals(key))
                {
                    throw new InvokeException(this.getErrorNo(-1), "亲，很抱歉!key["+key+"]已存在,请修改!");
                }
            }
		}
		// weixin_pk is passed on without an emptiness check, unlike the other three values.
		boolean flag = customerservice.addDkfRule(name, key,calcultor,weixin_pk);
		if(flag)
        {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("增加成功！");
        }else{

            // Error number stays 0 on failure, so callers must read the message.
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("增加失败！");
            
        }
		return resultVo;
	}

}
