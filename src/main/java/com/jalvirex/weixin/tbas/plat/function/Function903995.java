/*
 * Reports follower counts by sex for one public account, turning the rows from querySexList into
 * display rows labelled 男, 女 and 未知. Rows with sex "1" are copied as male. Rows whose sex is
 * empty, null or "0" are summed into a single 未知 row appended last, and every other value is
 * counted as female. The result and status are set on the inherited resultVo, and an empty
 * weixin_pk throws an InvokeException before any query runs.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinDataAnalyticsService;

import java.util.ArrayList;
import java.util.List;

public class Function903995 extends WeixinTBASFunction{
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {

		String weixinpk = getStrParameter("weixin_pk");

		if(StringHelper.isEmpty(weixinpk)){
			throw new InvokeException(getErrorNo(1), "请先选着所属公众号！");
		}

		WeixinDataAnalyticsService service;
		try {
			service = new WeixinDataAnalyticsService();
			List<DataRow> list = service.querySexList(weixinpk);
			List<DataRow> outlist = new ArrayList<>();
			if(list == null || list.size() == 0){
			}else{
				int unknown_num = 0;
				for(DataRow db : list){
					DataRow outdb = new DataRow();
					// Example: a row with sex null and count 3 plus a row with sex "0" and count 2
					// become one 未知 row with count_num 5; that row is added only when the sum is
					// above 0.
					if("".equals(db.getString("sex")) || db.getString("sex") == null || db.getString("sex").equals("0")){
						unknown_num += db.getInt("count_num");
					}else if(db.getString("sex").equals("1")){
						outdb.set("sex", "男");
						outdb.set("count_num", db.getString("count_num"));
						outlist.add(outdb);
					}else{
						outdb.set("sex", "女");
						outdb.set("count_num", db.getString("count_num"));
						outlist.add(outdb);
					}
				}
				if(unknown_num > 0){
					DataRow outdb = new DataRow();
					outdb.set("sex", "未知");
					outdb.set("count_num", unknown_num);
					outlist.add(outdb);
				}
			}
			resultVo.setResult(outlist);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
		} catch (Exception e) {
			throw e;
		}
		return resultVo;
	}

}
