/*
 * Sends template messages for each requested send record id. For each id it loads the target rows
 * through findTemplateSend and converts each row's stored JSON content into a parameter map. It
 * sends that map to the row's openid with insertMsg, and after each success it marks the send
 * record with send_state "1". The first failed send throws InvokeException and stops the loops, so
 * records already processed stay marked and later ones are untouched.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateMsgService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <branch id="903973" name="发送模板消息" visible="true">
 * <description>
 * <p>
 *     发送模板消息
 * </p>
 * </description>
 * <params>
 * </params>
 * <errors>
 * </errors>
 * </branch>
 */
public class Function903973 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function903973.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		TemplateMsgService service = null;
		try{
			String[] idAarry = getStrArrayParameter("id");
			logger.info("ids:"+idAarry);
			service = new TemplateMsgService();
			for(int i = 0;i < idAarry.length;i++){
				List dataList = service.findTemplateSend(idAarry[i]);
				if(dataList != null && dataList.size()>0){
					for(int j =0 ;j<dataList.size();j++){
						DataRow data = (DataRow) dataList.get(j);
						logger.info("data:"+data);
						String templateId = data.getString("template_id");
						String openid = data.getString("openid");
						String linkUrl = data.getString("link_url");
						String templateContent = data.getString("template_content");
						String templateMark = data.getString("weixin_template_mark");
						// Rows with empty template_content are skipped silently and leave
						// send_state unchanged.
						if(StringHelper.isNotEmpty(templateContent)){
							Map forSendMap = service.getDealTemplateParam(templateContent,templateMark,templateId);
							logger.info("map:"+forSendMap);
							ResultMsg msg = service.insertMsg(templateId,forSendMap,openid,linkUrl);
							logger.info("msg:"+msg.getErrorNo()+","+msg.getErrorMsg());
							// A non-zero errorNo from insertMsg is thrown as getErrorNo(1)
							// carrying the service's message. Earlier recipients of the same id
							// have already been sent to by then.
							if(msg.getErrorNo() != 0 ){
								throw new InvokeException(getErrorNo(1),msg.getErrorMsg());
							}
							// The send record is reloaded and updated after every successful
							// recipient, so an id with three rows is written three times with the
							// same state.
							DataRow dataSend = service.findTemplate(idAarry[i]);
							if(dataSend != null){
								dataSend.set("send_state", "1");
								service.editTemplate(dataSend);
							}
						}
					}
				}
			}
			result.setErrorNo(0);
	        result.setErrorMsg("发送成功！");
		}catch (Exception ex){
			throw ex;
		}
		return result;
	}

}
