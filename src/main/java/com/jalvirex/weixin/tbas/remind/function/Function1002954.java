/*
 * Queues a product-information reminder under template key OPENTM204532436. doRemind requires the
 * description, product name, term, expected yield and features. It maps them to first and keyword1
 * to keyword4 along with the remark. A RemindQueue with openid, url and weixinpk is submitted
 * through remindService.insertMsg, and doRemind returns its result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.beans.RemindQueue;
import com.jalvirex.weixin.tbas.remind.input.Input1002954;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 说明：产品信息提醒
 * @file: Function1002954.java
 */
public class Function1002954 extends WeixinRemindFunction {

	private Logger logger = Logger.getLogger(Function1002954.class);
	@Override
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {
			Input1002954 input = this.getInputParameter(Input1002954.class);
			logger.info(input);
			//检验必须传输的参数不能为空
			Map<String,String> unNULLParam=new HashMap<String,String>();
			unNULLParam.put("描述", input.getFirst());
			unNULLParam.put("产品名称", input.getKeyword1());
			unNULLParam.put("产品期限", input.getKeyword2());
			// The expected yield is kept as a string; nothing here parses or range-checks it.
			unNULLParam.put("预期收益率", input.getKeyword3());
			unNULLParam.put("产品特点", input.getKeyword4());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// If any of the five fields is missing, the call throws InvokeException with code
				// -99 and nothing is inserted.
				throw new InvokeException(-99,ex.getMessage());
			}
			Map<String,String> data=new HashMap<String,String>();
			data.put("first", input.getFirst());
			data.put("keyword1", input.getKeyword1());
			data.put("keyword2", input.getKeyword2());
			data.put("keyword3", input.getKeyword3());
			data.put("keyword4", input.getKeyword4());
			// remark is not validated, so whatever getRemark returns, null included, goes into the
			// map.
			data.put("remark", input.getRemark());
	        // The parts are concatenated as weixinpk, openid, template key, time: "wx1", "o9" and
	        // "77" give "wx1o9OPENTM20453243677".
	        String serial_num=input.getString("weixinpk")+input.getString("openid")
	    		+"OPENTM204532436"+input.getString("time");
	        RemindQueue remind=new RemindQueue();
	        remind.setData(data);
	        remind.setKey("OPENTM204532436");//消息模板
	        remind.setOpenId(input.getString("openid"));
	        remind.setSerial_num(serial_num);
	        remind.setUrl(input.getString("url"));
	        remind.setWeixinpk(input.getString("weixinpk"));
			result = this.remindService.insertMsg(remind);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
