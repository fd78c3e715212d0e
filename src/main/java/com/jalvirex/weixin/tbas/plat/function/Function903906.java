/*
 * Registers a QR code record for a public account and queues its generation. It validates
 * scene_id, rejects one already used under the same weixin_pk, and inserts the record through
 * QrCodeService. It then adds a type 4 queue row, keyed by weixin_pk and scene_id, through
 * WeixinSystemQueueService. The queue add's boolean outcome, not an exception, decides between
 * error code 1 and 0 in the result. Validation and service exceptions are rethrown unchanged.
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

/**
 * 添加公众账号二维码
 */
public class Function903906 extends WeixinTBASFunction{
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        // ip and login_id are written only to the queue row, never to the QR code record.
        String create_ip        = getStrParameter("ip");                // 创建人ip
        String login_id         = getStrParameter("login_id");          // 创建人

        String scene_id         = getStrParameter("scene_id");
        String action_name      = getStrParameter("action_name");
        String ticket           = getStrParameter("ticket");
        String image_path       = getStrParameter("image_path");
        String weixin_pk        = getStrParameter("weixin_pk");
        String title            = getStrParameter("title");
        String material_id      = getStrParameter("material_id");

        QrCodeService qrCodeService = null;
        try {
            DataRow data = new DataRow();

            if (StringHelper.isEmpty(scene_id)) {
                throw new InvokeException(getErrorNo(3), "场景值ID不能为空");
            }

            // Trimming before the second emptiness check also rejects a scene_id made only of
            // spaces, and both the record and the queue row get the value without surrounding
            // blanks.
            scene_id = scene_id.trim();

            if (StringHelper.isEmpty(scene_id)) {
                throw new InvokeException(getErrorNo(3), "场景值ID不能为空");
            }

            data.set("scene_id", scene_id);

            data.set("action_name", action_name);
            data.set("ticket", ticket);
            data.set("image_path", image_path);
            data.set("weixin_pk", weixin_pk);
            data.set("title", title);
            data.set("material_id", material_id);

            qrCodeService = new QrCodeService();

            // 检查SCENE_ID被占用的情况
            DataRow dataRow = qrCodeService.findQrcodeByWeixinPkAndSceneId(weixin_pk, scene_id);
            // A scene_id counts as taken only when the lookup returns a non-null row with at least
            // one column.
            if (dataRow != null && dataRow.size() > 0) {
                throw new InvokeException(getErrorNo(2), "场景值ID已经被占用");
            }

            qrCodeService.addQrCode(data);

            // 生成二维码
            DataRow queue = new DataRow();
            // source_id carries the trimmed scene_id, which ties the queue entry to the record
            // just added under the same weixin_pk. queue_type 4 and state 0 are fixed for every
            // row this function creates.
            queue.set("weixin_pk", data.getString("weixin_pk"));
            queue.set("source_id", data.getString("scene_id"));
            queue.set("queue_type", 4);
            queue.set("state", 0);
            queue.set("create_ip", create_ip);
            queue.set("login_id", login_id);
            queue.set("create_date", DateHelper.formatDate(new Date()));

            WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
            boolean create = systemQueueService.add(queue);

            // A false return from add is reported through the result with getErrorNo(1) rather
            // than thrown, so callers must check the error number.
            if (!create) {
                result.setErrorNo(getErrorNo(1));
                result.setErrorMsg("添加失败");
            } else {
                result.setErrorNo(0);
                result.setErrorMsg("添加成功");
            }

        } catch (Exception ex) {
            throw ex;
        }
        return result;
    }
}
