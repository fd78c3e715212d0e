/*
 * Edits an existing instruction node's name, key, intro and material. doWeixinExecute validates
 * the id, refuses an id equal to weixin_pk, and confirms the row exists through OrderService. It
 * then updates only those four columns, keyed by the stored id. Validation failures are thrown as
 * InvokeException rather than returned in the result.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.OrderService;

/**
 * <branch id="903968" name="编辑微信指令" visible="true">
 * <description>
 * <p>
 *     微信后台查询指令-->编辑指令	
 * </p>
 * </description>
 * <params>
 * </params>
 * <errors>
 * </errors>
 * </branch>
 */
public class Function903968 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
	    
	    ResultVo result = new ResultVo();
	    
	 	// The parent_id value is read and discarded, so the update never moves the node.
	 	getStrParameter("parent_id");
	 	String id = getStrParameter("id");
	 	String weixin_pk = getStrParameter("weixin_pk");
	 	String name = getStrParameter("name");
	 	String order_key = getStrParameter("order_key");
	 	String order_intro = getStrParameter("order_intro");
	 	String material_id = getStrParameter("material_id");
		
		
		try{
			OrderService  service = new OrderService();
			if(StringHelper.isEmpty(id)){
			    throw new InvokeException(getErrorNo(1), "指令不存在!");
			}
			// The comparison ignores case: an id equal to the weixin_pk parameter is refused with
			// getErrorNo(2).
			if(id.equalsIgnoreCase(weixin_pk)){
			    throw new InvokeException(getErrorNo(2), "公众账号节点不能修改");
			}
			
			DataRow temp = service.findWeixinOrderById(id);
			if(temp == null){
				throw new InvokeException(getErrorNo(1), "指令不存在!");
			}
			
			DataRow data = new DataRow();
		    // The key comes from the stored row rather than from the request, and neither
		    // node_type nor the parent is part of the update row.
		    data.set("id", temp.getString("id"));
		    data.set("name", name);
		    data.set("order_key", order_key);
		    data.set("order_intro", order_intro);
		    data.set("material_id", material_id);
		    service.updateWeixinOrder(data);
		    
		    result.setErrorNo(0);
	        result.setErrorMsg("修改指令成功！");
		}catch(Exception e){
			throw e;
		}
		
		return result;
	}

}
