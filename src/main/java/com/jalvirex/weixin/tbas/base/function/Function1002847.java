/*
 * Looks up the knowledge-base catalog rows for a public account and a parent id, after first
 * requiring the account key, and returns them in the inherited result object. A missing account
 * key becomes an InvokeException with code -99. Any other failure is logged and rethrown
 * unchanged.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.FaqService;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002847 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002847.class);

	/** 权限校验 */
	public boolean isValidate(){
		// Returns false for every request; nothing here inspects the caller.
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String weixinpk = this.getStrParameter("weixinpk");
		String pid = this.getStrParameter("pid");

		try{
			// 验证必填项
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("公众账号", weixinpk);
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// Rewraps the validation failure with -99, so callers see a single error code for
				// missing input.
				throw new InvokeException(-99, ex.getMessage());
			}

			// 根据pid和公众账号查询知识库栏目
			FaqService faqService = new FaqService();
			// pid is not validated and is passed on as read, even when it is null or empty.
			List<DataRow> results = faqService.findFaqCatalogList(pid, weixinpk);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询知识库栏目成功");
			// resultVo is the inherited field, not a local variable, so this object is what the
			// method returns.
			resultVo.setResult(results);

		}catch (Exception e){
			logger.error("", e);
			throw e;
		}

		return resultVo;
	}

}
