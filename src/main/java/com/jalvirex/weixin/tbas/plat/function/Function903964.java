/*
 * Edits a QR code record and queues a republish task. It validates scene_id and checks that no
 * other code under the same weixin_pk uses that scene. It then saves the fields with
 * QrCodeService.editRrcode and adds a queue row of type 4 in state 0, keyed by weixin_pk and the
 * scene ID. Every failure is thrown as InvokeException, and only a completed run returns error
 * number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.QrCodeService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 修改二维码
 */
public class Function903964 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function903964.class);
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        //二维码id
        String code_id = this.getStrParameter("code_id");
        //场景值ID
        String scene_id = this.getStrParameter("scene_id");
        //二维码类型
        String action_name = this.getStrParameter("action_name");
        //二维码ticket
        String ticket = getStrParameter("ticket");
        //二维码图片路径
        String image_path = getStrParameter("image_path");
        //业务主键
        String weixin_pk = getStrParameter("weixin_pk");
        //二维码名称
        String title = getStrParameter("title");
        //素材组Id
        String material_id = this.getStrParameter("material_id");
        QrCodeService qrCodeService = null;

        try {
        	DataRow data = new DataRow();
        	data.set("code_id", code_id);
        	// scene_id is checked once as given and again after trimming, so a value made only of
        	// spaces also fails with getErrorNo(2). The trimmed value is the one stored and
        	// compared.
        	if(StringHelper.isEmpty(scene_id)){
        		throw new InvokeException(getErrorNo(2), "场景值ID不能为空");
        	}
        	scene_id = scene_id.trim();
        	if(StringHelper.isEmpty(scene_id)){
        		throw new InvokeException(getErrorNo(2), "场景值ID不能为空");
        	}
        	data.set("scene_id", scene_id);
        	data.set("action_name", action_name);
        	data.set("weixin_pk", weixin_pk);
        	data.set("title", title);
        	data.set("material_id", material_id);
        	qrCodeService = new QrCodeService();
        	// Scene IDs are unique per account. A row with the same weixin_pk and scene_id but a
        	// different code_id (ignoring case) gives getErrorNo(3), while finding this same code
        	// passes, so an unchanged scene is accepted.
        	DataRow dataRow = qrCodeService.findQrcodeByWeixinPkAndSceneId(weixin_pk,scene_id);
        	if(null != dataRow){
        		if(!dataRow.getString("code_id").equalsIgnoreCase(code_id)){
        			throw new InvokeException(getErrorNo(3), "场景值ID已经被占用");
        		}
        	}
        	// The edit is written before the queue insert, so a failed insert below throws
        	// getErrorNo(1) after this call has already run.
        	qrCodeService.editRrcode(data);
        	//加入任务队列
        	DataRow queue = new DataRow();
            queue.set("weixin_pk", data.getString("weixin_pk"));
            // The task's source is the trimmed scene ID read back from data, not code_id, so the
            // queue identifies the code by its scene within the account.
            queue.set("source_id", data.getString("scene_id"));
            queue.set("queue_type", 4);// 任务类型：4二维码管理
            queue.set("state",0);// 状态
            queue.set("create_date",DateHelper.formatDate(new Date()));
            WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
            boolean create = systemQueueService.add(queue);
            if(!create){
            	throw new InvokeException(getErrorNo(1), "修改失败");
            }
            result.setErrorNo(0);
        	result.setErrorMsg("修改成功");
            return  result;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
