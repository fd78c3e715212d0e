/*
 * Updates one row of t_weixin_message from request parameters. The id is required. Which media
 * fields are written depends on the message type code, while media_remark and media_status are
 * always set. A false return from the service becomes an InvokeException with getErrorNo(99).
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.MessageService;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 多媒体接口
 * 更新t_weixin_message多媒体表
 */
public class Function1002856 extends WeixinTBASFunction{

	private Logger logger = Logger.getLogger(Function1002856.class);

	/** 权限校验 */
	public boolean isValidate(){
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		try{
			//参数是 id（必填 ）+ type + picurl + msgsource + recognition + media_remark + media_status
			String id = this.getStrParameter("id");
			String type = this.getStrParameter("type");
			if(StringUtils.isEmpty(id)){
				// An empty id is rejected with getErrorNo(-1) before any row is built.
				throw new InvokeException(this.getErrorNo(-1), "参数id是空的");
			}
	
			DataRow dataRow = new DataRow();
			dataRow.set("id", id);
			String media_remark = this.getStrParameter("media_remark");
			String media_status = this.getStrParameter("media_status");
			//图片消息
			if("4".equals(type)){
				String picurl = this.getStrParameter("picurl");
				dataRow.set("picurl", picurl);
			}else if("5".equals(type) || "7".equals(type) || "8".equals(type)){
				//视频、语音、小视频消息
				String msgsource = this.getStrParameter("msgsource");
				String recognition = this.getStrParameter("recognition");
				dataRow.set("msgsource", msgsource);
				dataRow.set("recognition", recognition);
			}
			// These two fields are set for every type, even when the request left them null.
			dataRow.set("media_remark", media_remark);
			dataRow.set("media_status", media_status);
			
			logger.info("Function1002856:"+dataRow.toString());
			MessageService service = new MessageService();
			boolean flag = service.updateWeixinMessage(dataRow);
			if(!flag){
				throw new InvokeException(this.getErrorNo(99), "更新t_weixin_message失败");
			}
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("更新t_weixin_message成功");
		}catch (Exception e) {
			this.logger.error("", e);
			throw e;
		}
		return resultVo;
	}

	
}
