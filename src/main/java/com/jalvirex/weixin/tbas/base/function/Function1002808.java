/*
 * Fetches the tree of command menus through OrderService.queryCmdMenu_PublicPK using a single
 * is_order filter. Any rows found are returned; an empty result still reports error 0.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.OrderService;

import java.util.List;

import org.apache.log4j.Logger;

/** 
* @param 函数名称 查询树型命令菜单
* @param 功能描述 查询树型命令菜单
* @param 参数说明<br>
* <table>
*  <tr><td>is_order</td><td>是否显示指令</td></tr> 
* </table>   
*/ 
public class Function1002808 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002808.class);
	
	@Override
	public boolean isValidate() {
		return false;
	}
	
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();		
		// When the caller omits is_order it becomes "1", so the service never receives a missing
		// value for it.
		String is_order = this.getStrParameter("is_order", "1");
		try {
			OrderService orderService = new OrderService();
			List order = orderService.queryCmdMenu_PublicPK(is_order);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询树形命令菜单成功");
			// The result is set only for a non-empty list.
			if(order != null && order.size() > 0){
				resultVo.setResult(order);
			}
			return resultVo;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}
}
