/*
 * Queues a publish task for a public account node. When the selected id equals weixin_pk, it
 * builds a queue row of type 1 in state 0 with the caller's IP, login ID and current date, and
 * stores it through WeixinSystemQueueService.add. The add result selects success or getErrorNo(1).
 * Any other selected node gets getErrorNo(2) and the queue is not touched.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;

/*
 * 添加公众账号节点的发布任务
 */
public class Function903960 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        try {
            //选中节点id
            String id = this.getStrParameter("id");
        	//微信节点
            String weixinpk = this.getStrParameter("weixin_pk");
            //创建ip
            String create_ip = this.getStrParameter("ip");
            //登陆ID
            String login_id = this.getStrParameter("login_id");
            
            // The comparison ignores case, so an id of "ABC" matches weixin_pk "abc".
            // equalsIgnoreCase is called on id, so a null id throws NullPointerException.
            if(id.equalsIgnoreCase(weixinpk)) {
                DataRow queue = new DataRow();
                queue.set("weixin_pk", weixinpk);
                // For an account publish the source is the account itself, so weixin_pk and
                // source_id hold the same value.
                queue.set("source_id", weixinpk);
                queue.set("queue_type", 1);// 任务类型
                queue.set("state",0);// 状态
                queue.set("create_ip",create_ip);// 操作IP
                queue.set("login_id",login_id);// 操作ID
                // create_date holds the current time formatted by DateHelper.formatDate at the
                // moment the task is built.
                queue.set("create_date",DateHelper.formatDate(new Date()));
                WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
                boolean create = systemQueueService.add(queue);
                if (create) {
                    result.setErrorNo(0);
                    result.setErrorMsg("添加发布任务成功！");
                } else {
                    result.setErrorNo(getErrorNo(1));
                    result.setErrorMsg("发布失败！");
                }
            }else {
            	result.setErrorNo(getErrorNo(2));
            	result.setErrorMsg("请选择公众账号节点发布！");
            }
            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
