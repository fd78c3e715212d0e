/*
 * Returns a paged list of system queue log rows for one account and type, without the state filter
 * that the queue query takes. When weixin.isSplit is "1", it reads the page from
 * querySystemQueueLog1 and loads every platform user. It then builds a new row carrying each
 * matching user's name, keyed by login_id, and swaps the merged rows into the page. Any other
 * setting uses querySystemQueueLog directly. The page, merged or not, becomes the result of the
 * shared resultVo.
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
 * 分页查询系统队列日志，分库时补充平台用户姓名
 */
public class Function903845 extends WeixinTBASFunction {

	Logger logger = Logger.getLogger(Function903845.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		PublicAccountService publicService = new PublicAccountService();

		String weixinpk = getStrParameter("weixinpk");
		String type = getStrParameter("type");
		int curPage = getIntParameter("page");
		int numPerPage = getIntParameter("numPerPage");
		String isSplit = Configuration.getString("weixin.isSplit","0");
		List<DataRow> newList = new ArrayList<DataRow>();
		List<DataRow> sysQueueLogList = null;
		DBPage sysQueueLogPage = null;
		if(isSplit.equals("1")){//分库
			sysQueueLogPage = publicService.querySystemQueueLog1(weixinpk, type, curPage, numPerPage);
			// All platform users are read (one page holding every user), so each log row can match.
			DBPage platPage = publicService.queryPlatUser(1, Integer.MAX_VALUE);
			// Logs the full row lists of both pages, so the log entry grows with the number of
			// queue rows and platform users.
			logger.info("****************************sysQueueLogPage="+(sysQueueLogPage == null ? null : sysQueueLogPage.getData())+
					"&&&&&&platPage="+(platPage == null ? null : platPage.getData()));
			if (sysQueueLogPage != null) {
				sysQueueLogList = sysQueueLogPage.getData();
				if (sysQueueLogList != null) {
					// An empty row list skips the merge and the size log, and the page is returned
					// as queried.
					if (sysQueueLogList.size() > 0) {
						for (DataRow sysQueueLogData : sysQueueLogList) {
							DataRow newData = new DataRow();
							// If platPage is null, no row gains a name and each log row is kept as
							// read.
							if(platPage != null){
								List<DataRow> platList = platPage.getData();
								for(DataRow platData: platList){
									// Unlike the queue function, merged rows carry remark instead
									// of state. An unmatched log row is kept as read, without a name.
									if(platData.getString("login_id").equals(sysQueueLogData.getString("login_id"))){
										newData.set("queue_id", sysQueueLogData.getString("queue_id"));
										newData.set("account_name", sysQueueLogData.getString("account_name"));
										newData.set("queue_type", sysQueueLogData.getString("queue_type"));
										newData.set("remark", sysQueueLogData.getString("remark"));
										newData.set("name", platData.getString("name"));
										newData.set("create_date", sysQueueLogData.getString("create_date"));
										newList.add(newData);
									}
								}
							}
							if (newData.isEmpty()) {
								newList.add(sysQueueLogData);
							}
						}
						// newList holds one entry per unmatched log row plus one per matching
						// user. Its size can therefore exceed the page's original row count.
						logger.info("************newList的大小为:"+newList.size());
						sysQueueLogPage.setData(newList);
					}
				}
			}
		}else{
			sysQueueLogPage = publicService.querySystemQueueLog(weixinpk, type, curPage, numPerPage);
		}
		resultVo.setResult(sysQueueLogPage);
		return resultVo;
	}
}
