/*
 * Fetches an article list by forwarding six request parameters straight to the article service,
 * then returns the rows with error number 0. No parameter is checked here, and any exception is
 * logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.ArticleService;

import java.util.List;

import org.apache.log4j.Logger;

public class Function1002848 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002848.class);

	/** 权限校验 */
	public boolean isValidate(){
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String catalog_id = this.getStrParameter("catalog_id");
		String articleId = this.getStrParameter("articleId");
		// number defaults to 5 when the request omits it, so the service is then asked for five
		// rows.
		int number = this.getIntParameter("number", 5);
		String isPublish = this.getStrParameter("isPublish");
		String isHead = this.getStrParameter("isHead");
		String orderHead = this.getStrParameter("orderHead");

		try{
			
			ArticleService articleService = new ArticleService();
			// The argument order must match queryArticleList; any of the string arguments may be
			// null here.
			List<DataRow> results = articleService.queryArticleList(catalog_id, articleId, number, isPublish, isHead, orderHead);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询文章列表成功");
			resultVo.setResult(results);
			
		}catch (Exception e){
			logger.error("", e);
			throw e;
		}

		return resultVo;
	}

}
