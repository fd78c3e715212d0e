/*
 * Updates a caller-named table. The request parameters are copied into a DataRow, and tableName,
 * identify and identifyValue are read and removed. The remaining keys are passed as the column
 * values to ExeByBusService.updateData together with identify and identifyValue. Errors are logged
 * and reported as -1002875 rather than thrown.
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
 * 业务方执行单表update
 *
 */

public class Function1002875 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002875.class);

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
		String tableName = dataInfo.getString("tableName");
		String identify = dataInfo.getString("identify");
		String identifyValue = dataInfo.getString("identifyValue");
		// Taken out after reading so that only column values remain in dataInfo.
		dataInfo.remove("tableName");
		dataInfo.remove("identify");
		dataInfo.remove("identifyValue");

		try {
			busService.updateData(tableName, identify, identifyValue, dataInfo);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("bus执行update成功！");
		} catch (Exception e) {
			logger.error("bus执行update失败！", e);
			resultVo.setErrorNo(-1002875);
			resultVo.setErrorMsg("bus执行update失败！");
		}
		return resultVo;
	}

}
