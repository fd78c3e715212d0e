/*
 * Creates a new message by building a header DataRow and a list of content DataRows from request
 * parameters and passing both to WeixinMsgSentService.addMessageContent. No msg_id is read, and
 * the header records create_by and create_date rather than modify fields. The audience handling,
 * type dispatch and per-type validation follow the same rules as the edit handlers in this
 * package.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Function903950 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        String login_id = this.getStrParameter("login_id");			// 当前用户
        String msg_type = this.getStrParameter("msg_type");			// 消息类型
        String[] msg_num_array = this.getStrArrayParameter("msg_num_array");		// 多图文各条的编号
        String weixin_public_pk = this.getStrParameter("weixin_public_pk");	// 微信公众号主键
        String sent_object = this.getStrParameter("sent_object");		// 发送对象
        String branch = this.getStrParameter("branch");			// 营业部
        String group = this.getStrParameter("group");			// 分组

        try{
            WeixinMsgSentService service = new WeixinMsgSentService();
            DataRow dataRow = new DataRow();
            dataRow.set("weixin_public_pk", weixin_public_pk);
            dataRow.set("sent_object", sent_object);
            dataRow.set("create_by", login_id);
            // create_date comes from the server clock when the request is handled, formatted by
            // DateHelper.
            dataRow.set("create_date", DateHelper.formatDate(new Date()));
            // New messages always start with msg_state "0".
            dataRow.set("msg_state", "0");
            
            // sent_object must be non-null since equals is called on it. "1" puts the branch value
            // into group_id, "2" puts the group value there, and other audiences leave group_id
            // absent.
            if(sent_object.equals("1")){
            	dataRow.set("group_id", branch);
            }else if(sent_object.equals("2")){
            	dataRow.set("group_id", group);
            }
            // msg_type must be non-null. "0" builds one content-only row, "1" builds a single
            // titled item with a cover, and every other value is saved as type "2" with several
            // items.
            if(msg_type.equals("0")){
            	dataRow.set("msg_type", "0");
            	List<DataRow> contents = new ArrayList<DataRow>();
            	DataRow content = new DataRow();
            	String text = this.getStrParameter("content");		// 内容
                content.set("content", text);
                contents.add(content);
                service.addMessageContent(dataRow, contents);
            }else if(msg_type.equals("1")){
            	dataRow.set("msg_type", "1");
            	String sign_title = this.getStrParameter("sign_title1");	// 标题
            	String sign_image_path1 = this.getStrParameter("sign_image_path1");	// 封面
            	String sign_content1 = this.getStrParameter("sign_content1");	// 内容
            	String sign_digest1 = this.getStrParameter("sign_digest1");	// 描述
            	String sign_sourceurl1 = this.getStrParameter("sign_sourceurl1");	// 原文链接
            	// Error 1 for a missing title and error 2 for a missing cover are raised before
            	// addMessageContent runs, so nothing is saved for an invalid single item.
            	if(StringHelper.isEmpty(sign_title)){ throw new InvokeException(getErrorNo(1),"标题不能为空");}
            	if(StringHelper.isEmpty(sign_image_path1)){ throw new InvokeException(getErrorNo(2),"请先上传封面");}
            	
            	List<DataRow> contents = new ArrayList<DataRow>();
            	DataRow content = new DataRow();
            	content.set("title", sign_title);
                content.set("digest", sign_digest1);
                content.set("content", sign_content1);
                content.set("image_path", sign_image_path1);
                content.set("sourceurl", sign_sourceurl1);
            	String show_cover_pic = this.getStrParameter("sign_show_cover_pic1");	// 是否显示封面
            	// Any non-empty value stores 1; an empty or absent one stores 0.
            	if(StringHelper.isNotEmpty(show_cover_pic)){
            		content.set("show_cover_pic", 1);
            	}else{
            		content.set("show_cover_pic", 0);
            	}
            	contents.add(content);
                service.addMessageContent(dataRow, contents);
            }else{
            	dataRow.set("msg_type", "2");
            	List<DataRow> contents = new ArrayList<DataRow>();
            	// Each entry of msg_num_array is a suffix, so with {"2","7"} the loop reads
            	// title2, image_path2 and content2, then title7 and so on. The array must be
            	// non-null, and an empty array saves a type "2" message with no content rows.
            	for(int i = 0; i < msg_num_array.length; i++){
            		// temp numbers items by position for the error text, so a missing cover on the
            		// second entry reports item 2 even though its suffix is "7".
            		int temp = i + 1;
            		String title = this.getStrParameter("title" + msg_num_array[i]);	// 标题
                	String image_path = this.getStrParameter("image_path" + msg_num_array[i]);	// 封面
                	// Errors 3 and 4 abort the whole add at the first bad item; addMessageContent
                	// runs only after every item passes.
                	if(StringHelper.isEmpty(title)){ throw new InvokeException(getErrorNo(3),"图文" + temp + "标题不能为空");}
                	if(StringHelper.isEmpty(image_path)){ throw new InvokeException(getErrorNo(4),"请先上传图文" + temp + "封面");}
            		
            		DataRow content = new DataRow();
                	content.set("title", title);
                	content.set("content", this.getStrParameter("content" + msg_num_array[i]));
                	content.set("image_path", image_path);
                	content.set("sourceurl", this.getStrParameter("sourceurl" + msg_num_array[i]));
                	String show_cover_pic = this.getStrParameter("show_cover_pic" + msg_num_array[i]);	// 是否显示封面
                	if(StringHelper.isNotEmpty(show_cover_pic)){
                		content.set("show_cover_pic", 1);
                	}else{
                		content.set("show_cover_pic", 0);
                	}
                	contents.add(content);
            	}
            	service.addMessageContent(dataRow, contents);
            }

            result.setErrorNo(0);
            result.setErrorMsg("添加成功！");
        }catch(Exception ex){
            throw ex;
        }
        return result;
    }
}
