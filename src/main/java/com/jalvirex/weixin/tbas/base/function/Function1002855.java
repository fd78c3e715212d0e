/*
 * Lists the multimedia messages awaiting download for a given weixin_pk and returns them as the
 * result with error number 0. The key is not validated before the service call.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.MessageService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 视频等多媒体文件下载
 * 根据weixin_pk查询需要下载的多媒体消息，返回给前台进行下载操作
 */
public class Function1002855 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002855.class);

	/** 权限校验 */
	public boolean isValidate(){
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		try{
			String weixin_pk = this.getStrParameter("weixin_pk");
			// This debug line has no separator between the label and the value.
			logger.debug("Function1002855：weixin_pk"+weixin_pk);
			MessageService service = new MessageService();
			List<DataRow> inList = service.getNeedDownMedia(weixin_pk);
			// Logs the row count before the rows are returned unchanged.
			logger.info("====需要更新的媒体信息====="+inList.size());
			resultVo.setResult(inList);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("获取最近需要更新的消息成功");
		}catch (Exception e) {
			this.logger.error("", e);
			throw e;
		}
		return resultVo;
	}

	
}
