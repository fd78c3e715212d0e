/*
 * Resends red packets to customers in one or more groups. The comma-separated id parameter is
 * split, and each group's customer rows are fetched. Rows whose status is 0 or -1 are counted as
 * not resendable; every other row triggers resendHbByUser and an operation-log entry of type 3.
 * The red-packet id is looked up once, from the first resendable row's group, and reused for all
 * later rows. When at least one row was resent, the packet's status is set to 1 and a system-queue
 * entry with queue_type 14 is added. The result carries hbid, mun (rows resent) and count (rows
 * skipped).
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Description: 再次发送红包</p>
 */
public class Function903819 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function903819.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        // id holds one or more group ids separated by commas, so "5,8" gives two passes of the
        // outer loop. A null id makes split throw, and the catch turns that into error -90350819.
        String id = this.getStrParameter("id");
        String create_ip = this.getStrParameter("ip");
        String login_id = this.getStrParameter("login_id");

        List<DataRow> dataList = null;

        // Stays empty until the first resendable row is found. If no row qualifies, it is returned
        // empty and no status update or queue entry is made.
        String hbid = "";
        // status and cus_send are not changed anywhere below, so every resendHbByUser call
        // receives 0 and -1.
        int status = 0;
        try {
            WeiXinSendRedpackService redpackService = new WeiXinSendRedpackService();
            String[] ids = id.split(",");
            int count = 0;
            int mun = 0;
            int cus_send = -1;
            // String.split drops trailing empty strings, so an id made only of commas yields an
            // empty array. In that case the inherited resultVo is returned without being set here.
            if (ids.length > 0) {
                for (int i = 0; i < ids.length; i++) {
                    dataList = redpackService.queryCusGroupListById(ids[i]);

                    for (int j = 0; j < dataList.size(); j++) {
                        String state = dataList.get(j).getString("status");

                        //状态为0或-1的不可重新发送，跳过
                        if ("0".equals(state) || "-1".equals(state)) {
                            count++;
                            continue;
                        }
                        // The call takes the group id, not the row, so it runs once per resendable
                        // row in that group with the same arguments.
                        redpackService.resendHbByUser(ids[i], status, cus_send);

                        if (StringHelper.isEmpty(hbid)) {
                            DataRow hbData = redpackService.queryHbIdByGroupId(dataList.get(j).getString("group_id"));
                            hbid = hbData.getString("id");
                        }

                        DataRow data = new DataRow();
                        data.set("group_id", dataList.get(j).getString("group_id"));
                        data.set("operation_type", "3");
                        data.set("hb_id", hbid);
                        // The reason text depends on state: 1 and 2 get different messages, and
                        // any other state leaves operation_why unset.
                        if ("1".equals(state)) {
                            data.set("operation_why", "管理员给发送失败用户重发！");
                        } else if ("2".equals(state)) {
                            data.set("operation_why", "管理员给发送成功用户重发！");
                        }
                        data.set("customer_id", dataList.get(j).getString("customer_id"));
                        data.set("create_by", login_id);
                        redpackService.addHBOperationLog(data);
                        mun++;
                    }
                }

                // With 4 rows resent and 2 skipped, the message reads 已再次发送[4]人,[2]人不可再次发送！. The
                // skipped part is appended only when count is positive.
                String info = "已再次发送[" + mun + "]人";
                if (count > 0) {
                    info += ",[" + count + "]人不可再次发送！";
                }

                // The packet is marked status 1 and queued only after at least one resend.
                // findHbInfo runs after modifyHbInfo so the queue row can take the packet's
                // weixin_pk.
                if (mun > 0) {
                    DataRow data = new DataRow();
                    data.set("status", "1");
                    redpackService.modifyHbInfo(data, hbid);

                    DataRow redpack = redpackService.findHbInfo(hbid);

                    DataRow queue = new DataRow();
                    queue.set("weixin_pk", redpack.getString("weixin_pk"));
                    queue.set("source_id", hbid);
                    queue.set("queue_type", 14);
                    queue.set("state", 0);
                    queue.set("create_ip", create_ip);
                    queue.set("login_id", login_id);
                    queue.set("create_date", DateHelper.formatDate(new Date()));

                    WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
                    systemQueueService.add(queue);
                }

                DataRow dRow = new DataRow();
                dRow.set("hbid", hbid);
                dRow.set("mun", mun);
                dRow.set("count", count);
                resultVo.setResult(dRow);
                resultVo.setErrorNo(0);
                resultVo.setErrorMsg(info);
            }
        } catch (Exception e) {
            // Any exception inside the loops or the queueing ends the whole batch with this code
            // and is logged. hbid, mun and count are then not returned.
            resultVo.setErrorNo(-90350819);
            resultVo.setErrorMsg("发送失败!");
            logger.error("重新发送红包失败",e);
        }
        return resultVo;
    }
}
