/*
 * Reports follower counts by language for one public account, mapping the rows from
 * queryLanuageList to display labels. zh_CN, zh_TW and en each pass through as their own row, with
 * count_num kept as a string. Every other language value is parsed as an integer and summed into a
 * single 其他 row. An empty weixin_pk throws an InvokeException before the query, and an empty or
 * null list returns an empty result.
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

public class Function903996 extends WeixinTBASFunction{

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
			List<DataRow> list = service.queryLanuageList(weixinpk);
			List<DataRow> outlist = new ArrayList<>();
			int qtlanguage = 0;
			int zhcn = 0;
			int zhtm = 0;
			int en = 0;
			if(list == null || list.size() == 0){
			}else{
				for(DataRow db : list){
					if("zh_CN".equals(db.getString("language"))){
						DataRow outdb = new DataRow();
						outdb.set("language", "简体中文");
						outdb.set("count_num", db.getString("count_num"));
						outlist.add(outdb);
					}else if("zh_TW".equals(db.getString("language"))){
						DataRow outdb = new DataRow();
						outdb.set("language", "繁体中文");
						outdb.set("count_num", db.getString("count_num"));
						outlist.add(outdb);
					}else if("en".equals(db.getString("language"))){
						DataRow outdb = new DataRow();
						outdb.set("language", "英文");
						outdb.set("count_num", db.getString("count_num"));
						outlist.add(outdb);
					}else{
						// count_num of an unmatched language must parse as an integer here; for
						// example, fr with 4 and de with 1 add up to 5.
						qtlanguage += Integer.parseInt(db.getString("count_num"));
					}
				}
				// Unlike the 未知 row in Function903995, the 其他 row is appended whenever any rows
				// came back, even when its count is 0.
				DataRow qt = new DataRow();
				qt.set("language", "其他");
				qt.set("count_num", qtlanguage);
				outlist.add(qt);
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
