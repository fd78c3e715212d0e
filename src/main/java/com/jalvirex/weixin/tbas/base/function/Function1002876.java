/*
 * Runs a caller-supplied query through ExeByBusService with positional arguments from the
 * comma-separated args parameter and returns the rows as a list. Errors are logged with the SQL
 * text and reported as -1002876 instead of thrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.ExeByBusService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 业务方按业务传入sql查询返回list
 *
 */

public class Function1002876 extends WeixinTBASFunction {
	
	private Logger logger = Logger.getLogger(Function1002876.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		ExeByBusService busService = new ExeByBusService();
		
		String params =this.getStrParameter("args");
		String sql =this.getStrParameter("sql");
		Object[] obj=null;
		try {
			List<DataRow> list = new ArrayList<DataRow>();
			// "a,b" becomes two string arguments, so a value cannot itself contain a comma; empty
			// args leaves obj null, and null is passed to the query.
			if(StringHelper.isNotEmpty(params)){
				obj=params.split(",");
			}
			list  = busService.queryDataList(sql,obj);
			resultVo.setResult(list);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("bus查询数据返回list");
		} catch (Exception e) {
			logger.error("bus查询数据返回list出错！ sql语句为:"+sql, e);
			resultVo.setErrorNo(-1002876);
			resultVo.setErrorMsg("bus查询数据返回list出错！");
		}
		return resultVo;
	}

}
