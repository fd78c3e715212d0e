/*
 * doRemind reads Input1002948, requires keyword1 to keyword3, labelled stock name, latest price
 * and change, and builds a template data map. It then copies the whole input into a DataRow and
 * passes it to the inherited busClient's getResult with function number 1002948.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002948;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002948 extends WeixinRemindFunction {
	private Logger logger = Logger.getLogger(Function1002948.class);

	@Override
	@SuppressWarnings("unchecked")
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {

			Input1002948 input = this.getInputParameter(Input1002948.class);
			logger.info(input);
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("股票名称", input.getKeyword1());
			unNULLParam.put("最新价", input.getKeyword2());
			unNULLParam.put("涨跌幅", input.getKeyword3());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// A null required field stops here with InvokeException -99, before the busClient
				// call.
				throw new InvokeException(-99, ex.getMessage());
			}

			Map data = new HashMap();
			data.put("first", input.getFirst());
			data.put("keyword1", input.getKeyword1());
			data.put("keyword2", input.getKeyword2());
			data.put("keyword3", input.getKeyword3());
			data.put("remark", input.getRemark());
			DataRow param=new DataRow();
			// putAll copies every entry of the input into param, not only the three checked
			// fields.
			param.putAll(input);
			busClient.getResult(1002948, param);
			System.out.println();

		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
