/*
 * Lists the platform users assigned to a Weixin account, one page at a time. With weixin.isSplit
 * set to "1", the page from queryAllPlatUser1 is joined in memory on user_id to every row of
 * queryAllPlatUser2. weixin_pk and create_date come from the first query, and login_id and name
 * from the second. Otherwise queryAllPlatUser supplies the page directly. The DBPage is set as the
 * whole result.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 查询客服帐号分配
 */
public class Function903842 extends WeixinTBASFunction
{
	Logger logger = Logger.getLogger(Function903842.class);
	@Override
	public boolean isValidate()
	{
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception
	{
		PublicAccountService publicService = new PublicAccountService();
		//微信的id
		String wxId = this.getStrParameter("id");
		
		//当前页码
		int curPage = this.getIntParameter("page");
		//每页数量
		int numPerPage = this.getIntParameter("numPerPage");
		
		// When the setting is absent it defaults to "0", which takes the single-query branch.
		String isSplit = Configuration.getString("weixin.isSplit", "0");
		DBPage page = null;
		List<DataRow> newList = null;
		if ("1".equals(isSplit)){
			page = publicService.queryAllPlatUser1(wxId, curPage, numPerPage);
			// The second query asks for page 1 with Integer.MAX_VALUE rows, so the join sees every
			// user no matter which page of assignments is shown.
			DBPage platPage = publicService.queryAllPlatUser2(wxId, 1, Integer.MAX_VALUE);
			if( page != null ){
				List<DataRow> wxDataList = page.getData();
				if(wxDataList != null && wxDataList.size() > 0){
					newList = new ArrayList<DataRow>();
					for( DataRow dataRow : wxDataList ){
						// A new row is built for each assignment row. An assignment with no
						// matching user adds nothing, so the page can hold fewer rows than
						// numPerPage.
						DataRow newData = new DataRow();
						if( platPage != null ){
							List<DataRow> platDataList = platPage.getData();
							if( platDataList != null && platDataList.size() > 0 ){
								for( DataRow dataRow2 : platDataList ){
									
									if( dataRow.getString("user_id").equals(dataRow2.getString("user_id")) ){
										newData.set("user_id", dataRow.getString("user_id"));
										newData.set("weixin_pk", dataRow.getString("weixin_pk"));
										newData.set("create_date", dataRow.getString("create_date"));
										newData.set("login_id", dataRow2.getString("login_id"));
										newData.set("name", dataRow2.getString("name"));
										newList.add(newData);
									}
								}
							}
						}
					}
				}
			}
			// The joined rows replace the page's data. newList stays null when the first query
			// returned no rows.
			page.setData(newList);
		}else{
			page = publicService.queryAllPlatUser(wxId, curPage, numPerPage);
		}
		resultVo.setResult(page);
		return resultVo;
	}
}
