/*
 * Updates the existing push message identified by msg_id, filling the same fields that
 * Function903986 builds for a new message and passing the row to WeixinMsgPushService.editPushMsg.
 * It records modify_by and modify_date instead of the create fields. Every edit resets msg_state
 * to "0". The material is looked up first; if it is missing, an InvokeException is thrown before
 * any edit is made.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MaterialService;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgPushService;

import java.util.Date;

public class Function903987 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String msg_id = getStrParameter("msg_id");//信息主键
		String login_id = getStrParameter("login_id");
		String weixin_public_pk = getStrParameter("weixin_public_pk");//公众号主键
		String sent_object = getStrParameter("sent_object");//发送对象：1按branch，2按group
		String branch = getStrParameter("branch");
		String group = getStrParameter("group");
		String material_id = getStrParameter("material");//素材主键
		WeixinMsgPushService service = null;
		MaterialService materialService = null;
		DataRow dataRow = null;
		try {
			service = new WeixinMsgPushService();
			materialService = new MaterialService();
			dataRow = new DataRow();
			dataRow.set("msg_id", msg_id);
			dataRow.set("weixin_public_pk", weixin_public_pk);
			dataRow.set("sent_object", sent_object);
			dataRow.set("modify_by", login_id);
			// The timestamp is the server time at the call, formatted as a string by
			// DateHelper.formatDate, not a value from the request.
			dataRow.set("modify_date", DateHelper.formatDate(new Date()));
			dataRow.set("msg_state", "0");
			if(sent_object.equals("1")){
				dataRow.set("group_id", branch);
			}else if(sent_object.equals("2")){
				dataRow.set("group_id", group);
			}
			// The material is read again on each edit, so msg_type matches its current
			// material_type, for example after a text material is switched to an image-text one.
			DataRow material = materialService.getMaterialById(material_id);
			if(material == null){
				throw new InvokeException(getErrorNo(6), "没有找到素材！");
			}
			dataRow.set("msg_type", material.getString("material_type"));
			dataRow.set("other_id", material_id);
			service.editPushMsg(dataRow);
			result.setErrorNo(0);
			result.setErrorMsg("修改成功！");
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
