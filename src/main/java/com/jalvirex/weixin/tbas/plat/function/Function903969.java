/*
 * Deletes one instruction node through OrderService after a series of guards, then marks the
 * parent as a leaf if the parent has no children left. Guard failures are returned in the result,
 * not thrown, and the check order fixes which code appears: missing row 4, parent "0" 1, parent
 * "1" 2, children present 3. Exceptions from the service propagate unchanged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.OrderService;

/**
 * <branch id="903969" name="删除微信指令" visible="true">
 * <description>
 * <p>
 *     删除微信指令	
 * </p>
 * </description>
 * <params>
 * </params>
 * <errors>
 * </errors>
 * </branch>
 */
public class Function903969 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
	    
		ResultVo result = new ResultVo();
		try{
			
			String id = getStrParameter("id");
			OrderService  service = new OrderService();
			
			DataRow order = service.findWeixinOrderById(id);
			
			if(order == null){
                result.setErrorNo(getErrorNo(4));
                result.setErrorMsg("该指令不存在！");
                return result;
			}
			
			//判断是否为根节点
			if("0".equalsIgnoreCase(order.getString("parent_id"))){
                result.setErrorNo(getErrorNo(1));
                result.setErrorMsg("该节点不能删除！");
                return result;
			}
			//判断是否为公众账号节点
			if("1".equalsIgnoreCase(order.getString("parent_id"))){
                result.setErrorNo(getErrorNo(2));
                result.setErrorMsg("公众账号节点不能删除！");
                return result;
			}
			
			
			//判断该节点是否有子节点！！！
			if(service.hasChildren(id)){
			    
                result.setErrorNo(getErrorNo(3));
                result.setErrorMsg("该指令还有子指令，不能删除！");
                return result;
			}
			// The row is fetched a second time and that copy is passed to deleteWeixinOrder. Its
			// parent_id is then read from the in-memory row after the delete.
			DataRow  chilldData = service.findWeixinOrderById(id);
			service.deleteWeixinOrder(chilldData);
			//判断父节点是否为叶子节点，如果是，则更新节点类型为叶子节点
			String parentId = chilldData.getString("parent_id");
			// This check has to follow the delete so the removed node is no longer counted.
			// node_type "1" is written only to the parent, and nothing is written while siblings
			// remain.
			if(!service.hasChildren(parentId)){
			    
			    DataRow parentData = new DataRow();
			    parentData.set("id", parentId);
			    parentData.set("node_type", "1");
			    
                service.updateWeixinOrder(parentData);
			}
		
            result.setErrorNo(0);
            result.setErrorMsg("删除指令成功！");
		}catch(Exception e){
			throw e;
		}
		
		return result;
	}

}
