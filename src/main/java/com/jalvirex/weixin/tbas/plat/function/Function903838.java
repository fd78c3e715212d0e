/*
 * Edits a customer type rule by id. It loads the full rule list and the single rule for the id,
 * and throws a data error if the list is null or empty or the id finds no row. A key already used
 * in the list is rejected unless it equals this rule's own current key. Any exception from
 * updateDkfRule becomes a generic update error. A false result sets error -1 with the failure
 * message.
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
 * 修改客户类型
 */
public class Function903838 extends WeixinTBASFunction
{
	@Override
	public boolean isValidate()
	{
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception
	{
        //id
        String id = this.getStrParameter("id");
	    //名称
		String name = this.getStrParameter("name");
		//键值
		String key = this.getStrParameter("key");
		//计算规则
		String calcultor = this.getStrParameter("calcultor");
		
		WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");
		
		ParameterUtil.validateEmptyOrNull(id, this.getErrorNo(1), "主键不能为空");
		ParameterUtil.validateEmptyOrNull(key, this.getErrorNo(1), "key不允许为空");
		ParameterUtil.validateEmptyOrNull(name, this.getErrorNo(1), "名称不允许为空");
		
		List<DataRow> rules = customerservice.getCustomerRule();
		DataRow rule = customerservice.getCustomerRule(id);
		// The else branch throws before any update whenever the list is null or empty or
		// getCustomerRule(id) returns null.
		if(rules != null && rules.size() != 0 && rule !=null)
		{
			for(DataRow db:rules)
			{
				if(db.getString("key").equals(key))
				{
					// Example: rule 5 holds key "vip". Sending "vip" again passes, while sending
					// "gold", held by another rule, throws. If two stored rules share the new key,
					// the own-key test still lets it through.
					if(!(rule.getString("key").equals(key)))
					{
						throw new InvokeException(this.getErrorNo(-1), "亲，很抱歉!key["+key+"]已存在,请修改!");
					}
				}
			}
		}else
		{
			throw new InvokeException(this.getErrorNo(-1), "亲，数据异常，请联系管理员!");
		}
		
		boolean flag = false;
		// Any service exception is replaced by a fixed message, and the original exception is not
		// attached.
		try{
			flag = customerservice.updateDkfRule(id, name, key,calcultor);
		}catch(Exception e)
		{
			throw new InvokeException(this.getErrorNo(-1), "亲，更新异常，请联系管理员!");
		}
		if(flag)
		{
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("修改成功！");
		}else{
			// Unlike the add function, a false update returns a nonzero error number.
			resultVo.setErrorNo(this.getErrorNo(-1));
			resultVo.setErrorMsg("修改失败！");
		}
		return resultVo;
	}

}
