/*
 * Returns one page of follower counts by province for a public account through queryProvinceList,
 * mirroring Function903997 for provinces. Each row keeps its province and count_num. An empty or
 * null province is relabelled 未知 and is not merged with other rows. The page comes from
 * getCurrPage and the page size from numPerPage.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.ConvertHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinDataAnalyticsService;

import java.util.ArrayList;
import java.util.List;

public class Function903998 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {

		String weixinpk = getStrParameter("weixin_pk");	

		int page = getCurrPage();
		String pageCount = getStrParameter("numPerPage");
		int result = ConvertHelper.strToInt(pageCount);
		// A page size that converts to 0 defaults to 50; numPerPage 30 gives 30, while 0 gives 50.
		int numPerPage = (result == 0 ? 50 : result);

		WeixinDataAnalyticsService service;

		try {
			service = new WeixinDataAnalyticsService();
			DBPage dbpage = service.queryProvinceList(weixinpk,page,numPerPage);
			// Only getData() from the DBPage reaches the result; nothing else on the page object
			// is returned.
			List<DataRow> list = dbpage.getData();
			List<DataRow> outlist = new ArrayList<>();
			if(list == null || list.size() == 0){
			}else{
				for(DataRow db : list){
					DataRow outdb = new DataRow();
					if("".equals(db.getString("province")) || db.getString("province") == null){
						outdb.set("province", "未知");
						outdb.set("count_num", db.getString("count_num"));
						outlist.add(outdb);
					}else{
						outdb.set("province", db.getString("province"));
						outdb.set("count_num", db.getString("count_num"));
						outlist.add(outdb);
					}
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
