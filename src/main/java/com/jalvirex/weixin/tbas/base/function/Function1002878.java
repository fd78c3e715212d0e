/*
 * Runs a query through ExeByBusService that yields a single string and wraps it under the key
 * "str" in a DataRow, which becomes the result. Arguments come from the comma-separated args
 * parameter, split the same way as in the paged query. Any exception is logged with the SQL and
 * reported as error number -1002878.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.ExeByBusService;

import org.apache.log4j.Logger;

/**
 * bus查询数据返回String结果
 */
public class Function1002878 extends WeixinTBASFunction {
	
	private Logger logger = Logger.getLogger(Function1002878.class);
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		ExeByBusService busService = new ExeByBusService();
		// The empty default is only replaced after queryDataStr returns. If that call throws, str
		// is never stored.
		String str = "";
		
		String params = this.getStrParameter("args");
		String sql = this.getStrParameter("sql");
		Object obj[] = null;
		try{
			if(StringHelper.isNotEmpty(params)){
				obj = params.split(",");
			}
			
			str = busService.queryDataStr(sql, obj);
			
			// Wrapping the string in a DataRow lets the caller read it by the key "str" rather
			// than as a bare value.
			DataRow data = new DataRow();
			data.set("str", str);
			
			resultVo.setResult(data);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("bus执行select语句返回String类型结果");
		}catch (Exception e) {
			logger.error("bus查询数据返回String类型结果出错！ sql语句为:" + sql,e);
			resultVo.setErrorNo(-1002878);
			resultVo.setErrorMsg("bus查询数据返回String类型结果出错！");
		}
		
		return resultVo;
	}

}
