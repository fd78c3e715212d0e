/*
 * Inserts one row into a named table through ExeByBusService and reports only a status, with no
 * result object. All request parameters become the row data once the tableName and seqColumn
 * entries are read out and removed. A failed insert is logged with the table name and the
 * remaining data, and reported as error -1002881.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.ExeByBusService;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * bus执行insert(无返回)
 */
public class Function1002881 extends WeixinTBASFunction {
	
	private Logger logger = Logger.getLogger(Function1002881.class);
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		ExeByBusService busService = new ExeByBusService();
		Map mapInfo = this.getArrayParameter();
		DataRow dataInfo = new DataRow();
		dataInfo.putAll(mapInfo);
		// These reads and removals happen before the try block, so an exception here is not turned
		// into an error number.
		String tableName = dataInfo.getString("tableName");
		String seqColumn = dataInfo.getString("seqColumn");
		dataInfo.remove("tableName");
		dataInfo.remove("seqColumn");
		try{
			// The data passed here no longer holds the tableName or seqColumn entries.
			busService.insertData(dataInfo, tableName, seqColumn);
			
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("bus执行insert成功！");
		}catch (Exception e) {
			logger.error("bus执行insert失败出错！当前操作的表为:" + tableName + "data参数为:" + dataInfo,e);
			resultVo.setErrorNo(-1002881);
			resultVo.setErrorMsg("bus执行insert失败！");
		}
		
		return resultVo;
	}

}
