/*
 * Moves one or more red packets to the recycle bin by setting their status to -1, and logs each
 * move. For each id in the id array, it looks the packet up with queryGroupIdByHbId and handles
 * only ids that return a non-empty row. Each handled id is status-updated, logged with operation
 * type "-1", and its name is added to the reply text. An exception stops the loop with error
 * -90350809, and packets already handled stay deleted.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import org.apache.log4j.Logger;

public class Function903827 extends WeixinTBASFunction {

  private Logger logger = Logger.getLogger(Function903827.class);

  @Override
  public boolean isValidate() {

    return false;
  }

  @Override
  public ResultVo doWeixinExecute() throws InvokeException, Exception {

    WeiXinSendRedpackService hbService = new WeiXinSendRedpackService();
    // 红包状态，-1为删除状态
    int hbStatu = -1;
    String update_by = this.getStrParameter("login_id");
    String[] ids = this.getStrArrayParameter("id");
    DataRow hbStatus = null;
    try {
      String hb_name = "";
      for (int i = 0; i < ids.length; i++) {
        hbStatus = hbService.queryGroupIdByHbId(ids[i]);
        // An empty row means no match for the id; the id is skipped without a message.
        if (hbStatus.size() > 0) {
          // 将红包状态修改为删除
          hbService.deleteHbInfo(ids[i], hbStatu, update_by);
          DataRow datar = new DataRow();
          // 操作类型-1：删除
          datar.set("operation_type", "-1");
          datar.set("hb_id", ids[i]);
          datar.set("operation_why", "管理员删除一个红包！");
          datar.set("create_by", update_by);
          // 将操作记录插入数据库
          hbService.addHBOperationLog(datar);
          // 这边是将要删除的红包名称拿出来显示给管理员
          if (hb_name.length() > 0) {
            hb_name = hb_name + "|" + hbStatus.getString("hb_name");
          } else
            hb_name = hb_name + hbStatus.getString("hb_name");
        }
      }
      resultVo.setErrorNo(0);
      resultVo.setErrorMsg("红包[" + hb_name + "]已经移至红包回收站！");
    } catch (Exception e) {
      resultVo.setErrorNo(-90350809);
      resultVo.setErrorMsg("删除红包失败！");
      logger.error("删除红包失败！", e);
    }
    return resultVo;
  }
}
