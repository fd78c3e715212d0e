/*
 * Returns list data for the customer-group view. With no id, it returns the rows queryAccountList
 * gives for user_id, each flagged isparent by whether it has any customer groups. With an id, it
 * returns the groups under that weixin_pk.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.CustomrManageService;

import java.util.List;

public class Function903804 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();

		String pid = getStrParameter("id");
		String userId = getStrParameter("user_id");
		CustomrManageService service = null;

		try {
			service = new CustomrManageService();

			List<DataRow> list = null;

			//获取微信公众号列表
			if(StringHelper.isEmpty(pid)){
				list = service.queryAccountList(userId);
				for(int i = 0; i < list.size(); i++){
					// One group query runs per account just to set the flag, so the cost grows
					// with the number of accounts.
					List<DataRow> children = service.findCustomGroupByWeixinPk(list.get(i).get("id").toString());
					if(children.size() != 0){
						list.get(i).put("isparent", true);
					}else{
						list.get(i).put("isparent", false);
					}
				}
			}else{
				list = service.findCustomGroupByWeixinPk(pid);
			}

			//返回结果集
			result.setErrorNo(0);
			result.setResult(list);

		} catch (Exception ex) {
			throw ex;
		}

		return result;
	}

}
