/*
 * Stops one red packet. It loads the packet by the id parameter and asks the service to stop
 * sending it. On success it adds a system-queue entry with queue_type 13, then an operation-log
 * entry of type 2. A missing packet and a false result from stopSendRedpack both yield error -1,
 * each with its own message. It builds and returns its own ResultVo, and it lets exceptions
 * propagate to the caller.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;

/**
 * 停用一个红包
 */
public class Function903820 extends WeixinTBASFunction {
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        String hbid = this.getStrParameter("id");
        String create_ip = this.getStrParameter("ip");
        String login_id = this.getStrParameter("login_id");

        try {
            WeiXinSendRedpackService redpackService = new WeiXinSendRedpackService();
            DataRow data = redpackService.findHbInfo(hbid);
            // A null or empty row means no packet exists with that id, and the stop is then not
            // attempted.
            if (data != null && data.size() > 0) {
                boolean flag = redpackService.stopSendRedpack(hbid);
                // The queue and log entries are written only when stopSendRedpack reports success,
                // and in that order.
                if(flag){
                    DataRow queue = new DataRow();
                    queue.set("weixin_pk", data.getString("weixin_pk"));
                    queue.set("source_id", hbid);
                    queue.set("queue_type", 13);
                    queue.set("state", 0);
                    queue.set("create_ip", create_ip);
                    queue.set("login_id", login_id);
                    queue.set("create_date", DateHelper.formatDate(new Date()));

                    WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
                    systemQueueService.add(queue);

                    DataRow datar = new DataRow();
                    // This log row records operate_ip and carries no group_id.
                    datar.set("operation_type", "2");
                    datar.set("hb_id", hbid);
                    datar.set("operate_ip", create_ip);
                    datar.set("operation_why", "停用一个红包！");
                    datar.set("create_by", login_id);
                    redpackService.addHBOperationLog(datar);
                    result.setErrorNo(0);
                    // The message names the packet through the hb_name read before stopping.
                    result.setErrorMsg("红包["+data.getString("hb_name")+"]已停用，正在发送的红包也将停止发送！");
                }else{
                    result.setErrorNo(-1);
                    result.setErrorMsg("停用失败！");
                }
            } else {
            	result.setErrorNo(-1);
                result.setErrorMsg("发送失败,没有查询到红包信息！");
            }
            return result;
        } catch (Exception ex) {
            // The exception is rethrown unchanged, so service errors reach the caller instead of
            // becoming an error code.
            throw ex;
        }
    }
}
