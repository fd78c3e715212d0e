/*
 * Runs a paged query through ExeByBusService, using the SQL text, comma-separated arguments and
 * paging numbers taken from the request, and stores the returned DBPage in the inherited resultVo.
 * Any exception is logged with the SQL and reported as error number -1002877 instead of being
 * thrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.ExeByBusService;

import org.apache.log4j.Logger;

/**
 * bus查询数据返回DBpage
 */
public class Function1002877 extends WeixinTBASFunction {
	
	private Logger logger = Logger.getLogger(Function1002877.class);
	
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		ExeByBusService busService = new ExeByBusService();
		DBPage page = null;
		
		String params = this.getStrParameter("args");
		String sql = this.getStrParameter("sql");
		int curPage = this.getIntParameter("curPage");
		int numPerPage = this.getIntParameter("numPerPage");
		Object obj[] = null;
		try{
			if(StringHelper.isNotEmpty(params)){
				// A blank args value leaves obj null, so no argument array is passed. Otherwise
				// each comma-separated piece becomes one string argument: "5,abc" gives
				// {"5","abc"}. split drops trailing empty pieces, so "5,," gives {"5"}.
				obj = params.split(",");
			}
			
			page = busService.queryDataPage(sql, obj, curPage, numPerPage);
			
			resultVo.setResult(page);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("bus执行select语句返回DBpage");
		}catch (Exception e) {
			logger.error("bus查询数据返回DBpage出错！ sql语句为:" + sql, e);
			resultVo.setErrorNo(-1002877);
			resultVo.setErrorMsg("bus查询数据返回DBpage出错！");
		}
		
		return resultVo;
	}

}
