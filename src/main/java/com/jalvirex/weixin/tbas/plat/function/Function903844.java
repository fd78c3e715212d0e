/*
 * Serves a paged query of system queue rows for one account, filtered by type and state. When the
 * weixin.isSplit setting is "1", the page comes from querySystemQueue1, and each row is joined in
 * memory with the full platform user list by login_id to add the user's name. Otherwise
 * querySystemQueue returns the page unchanged. Either way the page object is put into the shared
 * resultVo and returned.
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

public class Function903844 extends WeixinTBASFunction {

	Logger logger = Logger.getLogger(Function903844.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		PublicAccountService publicService = new PublicAccountService();
		
		String weixinpk = getStrParameter("weixinpk");
		String type = getStrParameter("type");
		String state = getStrParameter("state");
		int curPage = getIntParameter("page");
		int numPerPage = getIntParameter("numPerPage");
		// A missing setting defaults to "0". Any value other than exactly "1" takes the
		// querySystemQueue branch.
		String isSplit = Configuration.getString("weixin.isSplit","0");
		List<DataRow> newList = new ArrayList<DataRow>();
		List<DataRow> sysQueueList = null;
		DBPage sysQueuePage = null;
		if(isSplit.equals("1")){//分库
			sysQueuePage = publicService.querySystemQueue1(weixinpk,type, state,curPage,numPerPage);
			// All platform users are read (one page holding every user), so each queue row can match.
			DBPage platPage = publicService.queryPlatUser(1,Integer.MAX_VALUE);
			if (sysQueuePage!=null) {
				sysQueueList = sysQueuePage.getData();
				if (sysQueueList != null && sysQueueList.size() > 0) {
					for (DataRow sysData : sysQueueList) {
						DataRow newData = new DataRow();
						// With no platform page or an empty user list, newData stays empty and
						// every queue row passes through unchanged.
						if(platPage!=null){
							List<DataRow> platList = platPage.getData();
							if(platList!=null&&platList.size()>0){
								for(DataRow platData:platList){
									// Each matching platform row appends newData, so a login_id
									// listed twice adds the same row twice. A queue row with no
									// matching user is kept as read, without a name.
									if(platData.getString("login_id").equals(sysData.getString("login_id"))){
										newData.set("queue_id", sysData.getString("queue_id"));
										newData.set("account_name", sysData.getString("account_name"));
										newData.set("queue_type", sysData.getString("queue_type"));
										newData.set("state", sysData.getString("state"));
										newData.set("create_date", sysData.getString("create_date"));
										newData.set("name", platData.getString("name"));
										newList.add(newData);
									}
								} // 遍历平台用户
							}// 平台用户不为空
						}// 平台用户分页不为空
						if (newData.isEmpty()) {
							newList.add(sysData);
						}
					} // 遍历账户信息寻找用户信息
					// This is only reached when the page had rows. The same page object gets the
					// merged rows, so a null or empty row list leaves the page exactly as queried.
					sysQueuePage.setData(newList);
				} // 账户信息不为空
			} // 账户信息分页不为空
		}else{
			sysQueuePage = publicService.querySystemQueue(weixinpk,type, state,curPage,numPerPage);
		}
		resultVo.setResult(sysQueuePage);
		return resultVo;
	}
}
