/*
 * Builds one page of per-city row counts for a single account. A blank or null city name is
 * replaced by a fixed placeholder label, and the list is returned with error number 0. The account
 * comes from the weixin_pk parameter, and the page number and page size come from the request.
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

public class Function903999  extends WeixinTBASFunction{
	
	@Override
	public boolean isValidate(){
    	return false;
    }
	
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception{
		
		String weixinpk = this.getStrParameter("weixin_pk");
		int page = this.getCurrPage();
		String pageCount = this.getStrParameter("numPerPage");
		int result = ConvertHelper.strToInt(pageCount);
		// A parsed value of 0 falls back to 50 rows per page: numPerPage=20 gives 20, and
		// numPerPage=0 gives 50.
		int numPerPage = (result == 0) ? 50 : result;
		try{
			WeixinDataAnalyticsService service = new WeixinDataAnalyticsService();
			DBPage dbpage = service.queryCityList(weixinpk, page, numPerPage);
			List<DataRow> list = dbpage.getData();
			List<DataRow> outlist = new ArrayList<DataRow>();
			if(list!=null && list.size()!=0){
				for (DataRow db : list) {
					DataRow outdb = new DataRow();
					// Empty and null cities both get the placeholder label. Each output row keeps
					// only city and count_num, so any other column of the query row is dropped.
					if("".equals(db.getString("city")) || db.getString("city")==null){
						outdb.set("city", "未知");
						outdb.set("count_num", db.getString("count_num"));
					}else{
						outdb.set("city", db.getString("city"));
						outdb.set("count_num", db.getString("count_num"));
					}
					outlist.add(outdb);
				}
			} 
			// A null or empty page still produces an empty list with error number 0 and the
			// success message.
			resultVo.setResult(outlist);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
		}catch(Exception ex){
			throw ex;
		}
	
		return resultVo;
		
		
	}
}
