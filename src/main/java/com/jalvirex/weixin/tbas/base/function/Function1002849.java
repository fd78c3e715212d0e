/*
 * Returns one article's content, optionally tagged with the name of a public account. The article
 * id is required. The account key is optional and triggers an account lookup only when it is
 * non-empty. The article row is copied field by field into a new row, with the brief stripped of
 * HTML, so only the listed columns reach the caller. A missing article yields error number
 * getErrorNo(1) and no result rather than an exception.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.ArticleService;
import com.jalvirex.weixin.tbas.base.service.PublicAccountService;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 描述：查询文章的具体内容
 *
 */
public class Function1002849 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002849.class);

	/** 权限校验 */
	public boolean isValidate(){
		return false;
	}
	
	/***
	 * 1.articleId,weixinpk两个参数
	 * 2.如果weixinpk有值，根据weixinpk查询公众账号信息
	 * 3.根据articleId查询文章内容信息
	 * 4.组合返回的结果
	 */
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String articleId = this.getStrParameter("articleId");
		String weixinpk = this.getStrParameter("weixinpk");

		try{
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("文章ID", articleId);
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				throw new InvokeException(-99, ex.getMessage());
			}
			
			PublicAccountService accountService = new PublicAccountService();
			DataRow account = null;
			// The lookup is skipped for a null or empty key, which leaves account null;
			// account_name later becomes an empty string.
			if(StringHelper.isNotEmpty(weixinpk)){
				account = accountService.findPublicAccountByWeixinPk(weixinpk);
			}
			ArticleService articleService = new ArticleService();
			DataRow data = articleService.queryArticleContent(articleId);
			if(data != null){
				// Building a fresh row limits the response to the named columns instead of
				// everything the query returned.
				DataRow result = new DataRow();
				result.set("article_id", data.getString("article_id"));
				result.set("title", data.getString("title"));
				result.set("catalog_id", data.getString("catalog_id"));
				String brief = data.getString("brief");
				// Only brief is cleaned of HTML; content is passed through as stored.
				brief = StringHelper.clearHtml(brief);
				result.set("brief", brief);
				result.set("create_date", data.getString("create_date"));
				result.set("publish_date", data.getString("publish_date"));
				result.set("content", data.getString("content"));
				result.set("source", data.getString("source"));
				result.set("picture_url", data.getString("picture_url"));
				result.set("is_picture", data.getString("is_picture"));
				
				// weixinpk is echoed back even when it is empty or no account matched it.
				result.set("weixinpk", weixinpk);
				result.set("account_name", account != null ? account.getString("account_name"):"");
				
				
				resultVo.setErrorNo(0);
				resultVo.setErrorMsg("查询文章内容成功");
				resultVo.setResult(result);
			}else{
				// This path sets no result, so callers must check the error number rather than
				// read a result.
				resultVo.setErrorNo(this.getErrorNo(1));
				resultVo.setErrorMsg("没有找到该文章");
			}
		}catch (Exception e){
			logger.error("", e);
			throw e;
		}
		return resultVo;
	}

}
