/*
 * Queues a customer-service reply to a fan and records it. It validates the message text, confirms
 * that the public account and the customer exist, and refuses the reply if the customer's latest
 * chat message is more than 48 hours old. It then adds a type 5 queue row through
 * WeixinSystemQueueService. Only after that add succeeds is the reply stored through
 * ReplyMsgService and the original message, identified by id, marked by updateMessageState. Each
 * validation failure is an InvokeException, with codes from getErrorNo(1) to getErrorNo(4).
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;
import com.jalvirex.weixin.tbas.plat.service.ReplyMsgService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;

/**
 * 添加客服会话消息
 */
public class Function903910 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        ReplyMsgService service = new ReplyMsgService();

        String create_ip        = getStrParameter("ip");                // 创建人ip
        String login_id         = getStrParameter("login_id");          // 创建人

        String id = getStrParameter("id");
        String public_weixin_pk = getStrParameter("public_weixin_pk");
        String open_id = getStrParameter("open_id");
        String message = getStrParameter("message");
        // reply_user repeats the login_id parameter, and the same value also goes to the queue row
        // as login_id.
        String reply_user = getStrParameter("login_id");

        try {
            if (StringHelper.isEmpty(message)) {
                throw new InvokeException(getErrorNo(1), "回复的消息不能为空！");
            }
            // The cap counts Java chars, so a 600-character message passes and a 601-character one
            // is rejected.
            if (message.length() > 600) {
                throw new InvokeException(getErrorNo(1), "回复的消息不能超过600字！");
            }

            PublicAccountService accountService = new PublicAccountService();

            DataRow publicAccout = accountService.findPublicAccountByWeinxinPk(public_weixin_pk);
            if (publicAccout == null) {
                throw new InvokeException(getErrorNo(1), "未知的公众账号！");
            }

            DataRow customer = service.findCustomer(public_weixin_pk, open_id);
            if (customer == null) {
                throw new InvokeException(getErrorNo(2), "未知到客户！");
            }

            String maxTime = service.findMaxChatMessageTime(open_id, public_weixin_pk);
            // The gap runs from the newest chat time, parsed as yyyy-MM-dd HH:mm:ss, to now.
            // 172800000 ms is 48 × 3600 × 1000, so a gap of 48 hours and 1 ms is refused.
            long times = DateHelper.getDateMiliDispersion(new Date(), DateHelper.parseString(maxTime, "yyyy-MM-dd HH:mm:ss"));

            // 48小时
            if (times > 172800000L) {
                throw new InvokeException(getErrorNo(3), "消息超过48小时不能进行回复");
            }

            boolean success = false;
            DataRow queue = new DataRow();
            queue.set("weixin_pk", public_weixin_pk);
            queue.set("source_id", open_id);
            queue.set("queue_type", 5);

            // A verify value of "1" addresses the queue row to the open_id. Any other value,
            // including a missing one, uses the customer's fakeid instead.
            if ("1".equals(publicAccout.getString("verify"))) {
                queue.set("touser", open_id);
            } else {
                queue.set("touser", customer.getString("fakeid"));
            }

            queue.set("message", message);
            queue.set("state", 0);
            queue.set("create_ip", create_ip);
            queue.set("login_id", login_id);
            queue.set("create_date", DateHelper.formatDate(new Date()));

            WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
            success = systemQueueService.add(queue);

            // A failed queue add throws before anything is written through ReplyMsgService, so no
            // reply record is stored for a message that was not queued.
            if (!success) {
                throw new InvokeException(getErrorNo(4), "回复失败，请重试!");
            }

            DataRow data = new DataRow();

            data.set("public_weixin_pk", public_weixin_pk);
            data.set("open_id", open_id);
            data.set("message", message);
            // create_time uses DateHelper.formatDate's default format, and msg_type is fixed to
            // "2" for every row this function writes.
            data.set("create_time", DateHelper.formatDate(new Date()));
            data.set("msg_type", "2");
            data.set("reply_user", reply_user);

            service.addReplyMsg(data);
            // updateMessageState runs with the id parameter only after the reply is stored, and id
            // is never checked for emptiness.
            service.updateMessageState(id);

            result.setErrorNo(0);
            result.setErrorMsg("添加回复任务成功！");
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

}
