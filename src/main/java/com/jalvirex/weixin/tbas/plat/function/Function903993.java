/*
 * Feeds a lazily loaded menu tree. Without an id it returns the user's account list as top-level
 * nodes; with an id it returns the menu entries under that account key. For top-level nodes it
 * runs one extra findMenuTreeByWeixinPk query per account to set isparent, which tells the client
 * whether a node can be expanded.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuService;

import java.util.List;

public class Function903993 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		try {
			String pid = getStrParameter("id");
			String userId = getStrParameter("user_id");
			MenuService service = new MenuService();
			List<DataRow> list = null;
			if(StringHelper.isEmpty(pid)){
				list = service.queryAccountList(userId);
				// 判断是否有子节点
				if(null!=list)
				{
					int n = list.size();
					for(int i=0;i<n;i++)
					{
						// A null child list and an empty child list both give isparent false.
						List<DataRow> children = service.findMenuTreeByWeixinPk(list.get(i).get("id").toString());
						if(children != null && children.size() != 0)
						{
							list.get(i).put("isparent", true);
						}else{
							list.get(i).put("isparent", false);
						}
					}
				}
			}else{
				list = service.findMenuTreeByWeixinPk(pid);
			}
			result.setErrorNo(0);
			result.setResult(list);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
