/*
 * Updates rows of a named table through ExeByBusService. Every request parameter is copied into a
 * DataRow, and the three control parameters are removed so that only column values remain. The
 * row-identifying column names and values are each split on commas. The count returned by
 * updateDataInt is wrapped under "num", and any exception is logged with the table name and
 * reported as error -1002880.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.ExeByBusService;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * bus修改数据
 */
public class Function1002880 extends WeixinTBASFunction {
	
	private Logger logger = Logger.getLogger(Function1002880.class);
	
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		ExeByBusService busService = new ExeByBusService();
		int num = 0;
		
		Map map = this.getArrayParameter();
		DataRow dataInfo = new DataRow();
		// The removals below act on this DataRow, not on the map obtained above.
		dataInfo.putAll(map);
		String tableName = this.getStrParameter("tableName");
		String identifys = this.getStrParameter("identifys");
		String identifyValues = this.getStrParameter("identifyValues");
		String[] identifysObj = null;
		Object[] identifyValuesObj = null;
		try{
			if(StringHelper.isNotEmpty(identifys)){
				identifysObj = identifys.split(",");
			}
			if(StringHelper.isNotEmpty(identifyValues)){
				// The two lists are split separately, each staying null when its parameter is
				// empty. For example, identifys "id,type" with identifyValues "7,A" gives
				// {"id","type"} and {"7","A"}.
				identifyValuesObj = identifyValues.split(",");
			}
			
			// Without these removals, the control parameters would be handed to updateDataInt as
			// column data alongside the real values.
			dataInfo.remove("tableName");
			dataInfo.remove("identifys");
			dataInfo.remove("identifyValues");
			
			num = busService.updateDataInt(tableName, dataInfo, identifysObj, identifyValuesObj);
			
			DataRow data = new DataRow();
			data.set("num", num);
			
			resultVo.setResult(data);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("bus执行select语句返回int类型结果");
		}catch (Exception e) {
			logger.error("bus修改数据返回int类型结果出错！ 表名为:" + tableName,e);
			resultVo.setErrorNo(-1002880);
			resultVo.setErrorMsg("bus修改数据返回int类型结果出错！");
		}
		
		return resultVo;
	}

}
