/*
 * Rewrites an existing template message send record identified by id. It repeats the creation
 * flow: template lookup by template_id and weixin_pk, then parameter definitions by the stored
 * template_id. It builds a JSON content object from same-named request parameters and calls
 * editTemplateMsgSend instead of an insert. A missing template or missing definitions is returned
 * as getErrorNo(2) or getErrorNo(1), and exceptions propagate.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.alibaba.fastjson.JSONObject;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateMsgService;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <branch id="903971" name="编辑模板消息" visible="true">
 * <description>
 * <p>
 *     编辑模板消息
 * </p>
 * </description>
 * <params>
 * </params>
 * <errors>
 * </errors>
 * </branch>
 */
public class Function903971 extends WeixinTBASFunction{
	private Logger logger = Logger.getLogger(Function903971.class);
	
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		try{
			String id = getStrParameter("id");
			String weixinpk = getStrParameter("weixin_pk");//公众号PK
			String template_id = getStrParameter("template_id");
			String link_url = getStrParameter("link_url");
			TemplateMsgService templateMsgService = new TemplateMsgService();
			DataRow template = templateMsgService.findTemplateInfo(template_id, weixinpk);
			if(template != null){
				List params = templateMsgService.findTemplateParam(template.getString("template_id"));
				if(params != null && params.size() > 0){
					DataRow send = new DataRow();
					// id selects the record to rewrite, and modify_date is set instead of
					// create_date. send_state is reset to 0, the value that the send step in
					// Function903973 changes to "1".
					send.set("id", id);
					send.set("weixin_pk", weixinpk);
					send.set("template_id", template_id);
					send.set("send_state", 0);
					send.set("modify_date", DateHelper.formatDate(new Date()));
					send.set("link_url", link_url);
					JSONObject json = new JSONObject();
					// Content is rebuilt from scratch: a param_mark not sent in this request is
					// stored as whatever getStrParameter returns for a missing parameter, not as
					// the old value.
					for(int i=0,n=params.size();i<n;i++){
						DataRow temp=(DataRow) params.get(i);
						json.put(temp.getString("param_mark"), this.getStrParameter(temp.getString("param_mark")));
					}
					send.set("template_content", json.toString());
					templateMsgService.editTemplateMsgSend(send);
					result.setErrorNo(0);
					result.setErrorMsg("保存成功！");
				}else{
					result.setErrorNo(getErrorNo(1));
					result.setErrorMsg("模板参数未设置！");
				}
			}else{
				result.setErrorNo(getErrorNo(2));
				result.setErrorMsg("该模板不存在！");
			}
		}catch (Exception e) {
			throw e;
		}	
		return result;
	}

}
