/*
 * Lists platform users for binding to a Weixin account. In split mode (weixin.isSplit "1"), it
 * loads every row of queryPlatUser1 for the account and one requested page of queryPlatUser2. It
 * keeps each user on that page whose user_id is not in the first set, copying user_id, login_id,
 * name and state into new rows that replace the page's data. Otherwise queryPlatUser supplies the
 * page. The page is set as the whole result.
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
 * 查询客服帐号分配，给微信号绑定客服
 */
public class Function903843 extends WeixinTBASFunction
{
    Logger logger = Logger.getLogger(Function903843.class);

    @Override
    public boolean isValidate()
    {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception
    {

        PublicAccountService publicService = new PublicAccountService();
        // 微信的id
        String wxId = this.getStrParameter("id");

        // 当前页码
        int curPage = this.getIntParameter("page");
        // 每页数量
        int numPerPage = this.getIntParameter("numPerPage");
        String isSplit = Configuration.getString("weixin.isSplit", "0");
        DBPage platPage = null;
        // The list starts empty rather than null, so when every user is excluded the split result
        // is an empty list.
        List<DataRow> newList = new ArrayList<DataRow>();
        List<DataRow> platData = null;
        if ("1".equals(isSplit)){
        	// This query is read in full as a single page so the exclusion covers all matching
        	// rows, not just one page of them.
        	DBPage page = publicService.queryPlatUser1(wxId, 1, Integer.MAX_VALUE);
        	platPage = publicService.queryPlatUser2(wxId, curPage, numPerPage);
        	if( platPage != null ){
        		platData = platPage.getData();
        		if( platData != null && platData.size() > 0 ){
        			for (DataRow dataRow : platData)
        			{
        				DataRow newData = new DataRow();
        				if(page != null ){
        					List<DataRow> wxData = page.getData();
        					if( wxData != null && wxData.size() > 0 ){
        						for(DataRow dataRow2 : wxData){
        							if( dataRow.getString("user_id").equals(dataRow2.getString("user_id")) ){
        								// Setting newData to null marks the user as excluded, and
        								// the break stops the scan at the first match.
        								newData = null;
        								break;
        							}
        						}
        					}
        				}
        				if( newData != null ){
        					newData.set("user_id", dataRow.getString("user_id"));
        					newData.set("login_id", dataRow.getString("login_id"));
        					newData.set("name", dataRow.getString("name"));
        					newData.set("state", dataRow.getString("state"));
        					newList.add(newData);
        				}
        			}
        		}
        	}
        	
        	// Filtering happens after paging. A page can therefore come back with fewer than
        	// numPerPage rows, or none, while later pages still hold users.
        	platPage.setData(newList);
        }else{
        	platPage = publicService.queryPlatUser(wxId, curPage, numPerPage);
        }
        resultVo.setResult(platPage);
        return resultVo;
    }

}
