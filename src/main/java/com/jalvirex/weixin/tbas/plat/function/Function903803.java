/*
 * Adds a message template for an account, refusing a template_key that isTemplateByWeiXinPk
 * already reports for that weixin_pk. When no weixin_template_mark is supplied, a type 8
 * system-queue row is written first, carrying template_key as source_id with state 0. The template
 * row is then inserted with the request values, and the boolean from addTemplate sets error number
 * 0 or -1.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateMsgService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;

public class Function903803 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        try {
            String create_ip = getStrParameter("ip");
            String login_id = getStrParameter("login_id");
            String template_name = getStrParameter("template_name");
            String weixin_template_mark = getStrParameter("weixin_template_mark");
            String topcolor = getStrParameter("topcolor");
            String weixin_pk = getStrParameter("weixin_pk");
            String template_key = getStrParameter("template_key");
            String type = getStrParameter("type");
            String state = getStrParameter("state");
            String orderline = getStrParameter("orderline");


            TemplateMsgService templatemsgservice = new TemplateMsgService();

            //根据模板编码weixin_pk 检查当前模板是否存在
            if( templatemsgservice.isTemplateByWeiXinPk(template_key,weixin_pk)){
                throw new InvokeException(getErrorNo(0), "添加失败！当前模板已经存在。");
            }

            if(StringHelper.isEmpty(weixin_template_mark)){
                //模版消息队列
                DataRow queue = new DataRow();
                queue.set("weixin_pk", weixin_pk);
                queue.set("source_id", template_key);
                queue.set("queue_type", 8);
                queue.set("state", 0);
                queue.set("create_ip", create_ip);
                queue.set("login_id", login_id);
                // No pattern is passed, so the helper's default date format applies here.
                queue.set("create_date", DateHelper.formatDate(new Date()));
                WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
                systemQueueService.add(queue);
            }

            DataRow template=new DataRow();
            template.set("template_name", template_name);
            template.set("weixin_template_mark", weixin_template_mark);
            template.set("topcolor", topcolor);
            template.set("template_key", template_key);
            template.set("weixin_pk", weixin_pk);
            template.set("type", type);
            template.set("state", state);
            template.set("orderline", orderline);

            //添加模板数据
            boolean flag = templatemsgservice.addTemplate(template);

            // A false return is reported in the result, not thrown, so callers must read the error
            // number.
            if(flag){
                result.setErrorNo(0);
                result.setErrorMsg("添加模板成功！");
            }else{
                result.setErrorNo(-1);
                result.setErrorMsg("添加模板失败！");
            }

        } catch (Exception ex) {
            throw ex;
        }
		return result;
    }
}
