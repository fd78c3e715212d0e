/*
 * Returns one image-text material entry by id, optionally with the owning public account's name.
 * It follows the same steps as the article lookup: require the id, look up the account only for a
 * non-empty key, copy selected columns into a new row, and report a not-found error number instead
 * of throwing. When the stored description is empty after HTML removal, it falls back to a short
 * plain-text excerpt of the content.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.MaterialService;
import com.jalvirex.weixin.tbas.base.service.PublicAccountService;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002850 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002850.class);

	/** 权限校验 */
	public boolean isValidate(){
		return false;
	}
	
	/***
	 * 1.图文ID参数
	 * 2.如果weixinpk有值，根据weixinpk查询公众账号信息
	 * 3.根据图文ID查询图文内容信息
	 * 4.组合返回的结果
	 */
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// The request parameter is named "id", while the validation label calls it the image-text
		// ID.
		String imgmsgId = this.getStrParameter("id");
		String weixinpk = this.getStrParameter("weixinpk");

		try{
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("图文ID", imgmsgId);
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				throw new InvokeException(-99, ex.getMessage());
			}
			
			PublicAccountService accountService = new PublicAccountService();
			DataRow account = null;
			if(StringHelper.isNotEmpty(weixinpk)){
				account = accountService.findPublicAccountByWeixinPk(weixinpk);
			}
			MaterialService materialService = new MaterialService();
			DataRow data = materialService.findImgMsg(imgmsgId);
			if(data != null){
				DataRow result = new DataRow();
				result.set("id", data.getString("id"));
				result.set("title", data.getString("title"));
				// HTML is removed before the emptiness test, so a description made only of tags
				// counts as empty and triggers the fallback.
				String description = StringHelper.clearHtml(data.getString("description"));
				String content = data.getString("content");
				if(StringHelper.isEmpty(description)){
					// The fallback strips HTML from the content and passes it to truncate with
					// length 30 and flag true, so the summary comes from the body instead of
					// staying empty.
					description = StringHelper.truncate(StringHelper.clearHtml(content),30,true);
				}
				result.set("description", description);
				result.set("picurl", data.getString("picurl"));
				result.set("url", data.getString("url"));
				result.set("create_date", data.getString("create_date"));
				result.set("show_cover_pic", data.getString("show_cover_pic"));
				//图文的内容
				result.set("content", content);
				
				result.set("weixinpk", weixinpk);
				result.set("account_name", account != null ? account.getString("account_name"):"");
				
				
				resultVo.setErrorNo(0);
				resultVo.setErrorMsg("查询素材内容成功");
				resultVo.setResult(result);
			}else{
				// As in the article lookup, the not-found case sets getErrorNo(1) and leaves the
				// result unset.
				resultVo.setErrorNo(this.getErrorNo(1));
				resultVo.setErrorMsg("没有找到该素材内容");
			}
		}catch (Exception e){
			logger.error("", e);
			throw e;
		}
		return resultVo;
	}

}
