/*
 * Submits a material for review as an outgoing message. doWeixinExecute builds a sent-message row
 * in state "1", aimed at a branch or group chosen by sent_object, and links it to the material.
 * After addSentMsg stores the row, the message is reloaded by its id. Each of the material's
 * image-text items is then checked and mapped into a content row, and toPublishSentMsg receives
 * the message and the content rows together. The item checks run after addSentMsg, so a failing
 * item throws after the message row has been added.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MaterialService;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description: 提交审核信息<br>
 * </p>
 */
public class Function903817 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}
	
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		
		String login_id = this.getStrParameter("login_id");
		String weixin_public_pk = this.getStrParameter("weixin_public_pk");
		String sent_object = this.getStrParameter("sent_object");
		String branch = this.getStrParameter("branch");
		String group = this.getStrParameter("group");
		String material_id = this.getStrParameter("material");
		try {
			WeixinMsgSentService service = new WeixinMsgSentService();
			MaterialService materialService = new MaterialService();
			DataRow dataRow = new DataRow();
			dataRow.set("weixin_public_pk",weixin_public_pk);
			dataRow.set("sent_object",sent_object);
			dataRow.set("create_by",login_id);
			dataRow.set("create_date",DateHelper.formatDate(new Date()));
			dataRow.set("msg_state","1");
			
			// "1" takes group_id from branch and "2" from group; any other value leaves group_id
			// unset.
			if(sent_object.equals("1")){
				dataRow.set("group_id",branch);
			}else if(sent_object.equals("2")){
				dataRow.set("group_id",group);
			}
			// A missing material stops the request with error code 6 before anything is stored.
			DataRow material = materialService.getMaterialById(material_id);
			if(material == null){
				throw new InvokeException(getErrorNo(6), "没有找到素材！");
			}
			// msg_type is copied from the material's own type, and other_id links the message back
			// to the material.
			dataRow.set("msg_type",material.getString("material_type"));
			dataRow.set("other_id",material_id);
			int msg_id = service.addSentMsg(dataRow);
			// addSentMsg returns the new message id; 0 counts as failure and yields errorNo -1
			// without throwing.
			if(msg_id != 0){
				//根据材料ID查询出其想要发送的图片或图文消息.
				DataRow msg = service.findMsgById(String.valueOf(msg_id));
				// Items are looked up by the id column of the loaded material row rather than by
				// the request's material value.
				List mateContents = materialService.findMaterialImgMsg(material.getString("id"));
				List<DataRow> contents = new ArrayList<DataRow>();
				if(mateContents == null || mateContents.size() <= 0){
					throw new InvokeException(getErrorNo(4), "请编辑图文内容！");
				}
				int n = mateContents.size();
				for(int i=0;i<n;i++){
					int temp = i + 1;
					DataRow dr = (DataRow)mateContents.get(i);
					String title = dr.getString("title");
					String digest = dr.getString("description");
					String mcontent = dr.getString("content");
					String	image_path = dr.getString("picurl");
					String	sourceurl = dr.getString("url");
					String show_cover_pic = dr.getString("show_cover_pic");
					
					// Title, picurl and content are required, and failures carry codes 5, 6 and 7
					// with the item's 1-based number. description, url and show_cover_pic are
					// copied unchecked, renamed to digest, image_path and sourceurl.
					if(StringHelper.isEmpty(title)){
						throw new InvokeException(getErrorNo(5), "图文"+temp+"标题不能为空");
					}
					if(StringHelper.isEmpty(image_path)){
						throw new InvokeException(getErrorNo(6), "请先上传图文"+temp+"封面");
					}
					if(StringHelper.isEmpty(mcontent)){
						throw new InvokeException(getErrorNo(7), "请先编辑图文"+temp+"内容");
					}
					DataRow content = new DataRow();
					content.set("title",title);
					content.set("digest",digest);
					content.set("content",mcontent);
					content.set("image_path",image_path);
					content.set("sourceurl",sourceurl);
					content.set("show_cover_pic",show_cover_pic);
					contents.add(content);
				}
				if(contents != null && contents.size()>0){
					// toPublishSentMsg receives the reloaded message row rather than dataRow.
					service.toPublishSentMsg(msg,contents);
					result.setErrorNo(0);
					result.setErrorMsg("提审成功！");
				}else{
					throw new InvokeException(getErrorNo(9), "请先编辑内容！");
				}
				
			}else{
				result.setErrorNo(-1);
				result.setErrorMsg("提审失败！");
			}
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
