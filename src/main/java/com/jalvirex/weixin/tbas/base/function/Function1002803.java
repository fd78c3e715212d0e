/*
 * Reads five optional filter parameters and passes them in a fixed order to
 * OrderService.queryOrder. Any list it returns becomes the result. A successful query always
 * reports error number 0, even when nothing matches; exceptions are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.OrderService;

import java.util.List;

import org.apache.log4j.Logger;

/**
* @param 函数名称 查询微信指令
* @param 功能描述 查询微信队中指令
* @param 参数说明<br>
* <table>
*  <tr><td>is_order</td><td>是否显示指令</td></tr>
*  <tr><td>weixin_pk</td><td>所在分组</td></tr>
*  <tr><td>parent_id</td><td>父id</td></tr>
*  <tr><td>order_level</td><td>指令级别</td></tr>
*  <tr><td>material_id</td><td>素材id</td></tr>
* </table>          
*/
public class Function1002803 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002803.class);
	
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		String is_order = this.getStrParameter("is_order");
		String weixin_pk = this.getStrParameter("weixin_pk");
		String parent_id = this.getStrParameter("parent_id");
		String order_level = this.getStrParameter("order_level");
		String material_id = this.getStrParameter("material_id");
		try {
			OrderService orderService = new OrderService();
			// Argument order must match queryOrder's signature: is_order, weixin_pk, parent_id,
			// order_level, then material_id.
			List list = orderService.queryOrder(is_order, weixin_pk, parent_id, order_level, material_id);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("指令查询成功");
			// A null or empty list leaves the result unset, while the message still reports
			// success.
			if(list != null && list.size() > 0){
				resultVo.setResult(list);
			}
			return resultVo;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}					
	}

}
