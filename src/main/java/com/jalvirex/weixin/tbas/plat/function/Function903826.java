/*
 * Updates one red packet's stored settings from request parameters and then records the change in
 * an operation log. doWeixinExecute reads the packet's fields and the caller's login id, packs
 * them into a DataRow with the current time, and hands the row and the packet id to ModifyHbInfo.
 * After that it writes a log row with operation type "5". A failure in either service call is
 * caught, logged and reported as error -90350808, and the result object is returned either way.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

public class Function903826 extends WeixinTBASFunction {

  private Logger logger = Logger.getLogger(Function903826.class);

  @Override
  public boolean isValidate() {
    return false;
  }

  @Override
  public ResultVo doWeixinExecute() throws InvokeException, Exception {
    WeiXinSendRedpackService hbService = new WeiXinSendRedpackService();
    String update_by = this.getStrParameter("login_id");
    // Built from the current milliseconds, so update_time keeps the time of day as well as the
    // date; the object set into the row is still a java.sql.Timestamp.
    Date update_time = new Timestamp((new Date()).getTime());
    // 红包id
    String id = this.getStrParameter("id");

    DataRow data = new DataRow();
    String hb_name = this.getStrParameter("hb_name");
    int mid = this.getIntParameter("mid");

    String activity_id = this.getStrParameter("activity_id");

    String wishing = this.getStrParameter("wishing");
    String logo_imgurl = this.getStrParameter("logo_imgurl");
    String share_content = this.getStrParameter("share_content");
    String share_url = this.getStrParameter("share_url");
    String remark = this.getStrParameter("remark");
    String hb_type = this.getStrParameter("hb_type");
    String send_type = this.getStrParameter("send_type");
    // The amount values stay as the raw parameter strings and are stored without parsing; only
    // mid, total_num and send_num are read as ints.
    String total_amount = this.getStrParameter("total_amount");
    String min_value = this.getStrParameter("min_value");
    String max_value = this.getStrParameter("max_value");
    int total_num = this.getIntParameter("total_num");
    int send_num = this.getIntParameter("send_num");
    String unit_amount = this.getStrParameter("unit_amount");
    data.set("hb_name", hb_name);
    data.set("mid", mid);

    data.set("activity_id", activity_id);
    data.set("wishing", wishing);
    data.set("logo_imgurl", logo_imgurl);
    data.set("share_content", share_content);
    data.set("share_url", share_url);
    data.set("remark", remark);
    data.set("hb_type", hb_type);
    data.set("send_type", send_type);
    data.set("total_amount", total_amount);
    data.set("min_value", min_value);
    data.set("max_value", max_value);
    data.set("total_num", total_num);
    data.set("send_num", send_num);
    data.set("unit_amount", unit_amount);
    data.set("update_by", update_by);
    data.set("update_time", update_time);
    try {
      // The update runs before the log insert. If the update throws, no log row is written. If the
      // log insert fails after a successful update, the caller gets "修改失败！" and nothing here
      // undoes the update.
      hbService.ModifyHbInfo(data, id);
      DataRow datar = new DataRow();
      // 操作类型5：修改
      datar.set("operation_type", "5");
      datar.set("hb_id", id);
      datar.set("operation_why", "管理员修改一个红包！");
      datar.set("create_by", update_by);
      // 将操作记录插入数据库
      hbService.addHBOperationLog(datar);

      resultVo.setErrorNo(0);
      // The message names the packet by the hb_name request parameter, not by a value read back
      // from storage.
      resultVo.setErrorMsg("红包[" + hb_name + "]修改成功！");
    } catch (Exception e) {
      resultVo.setErrorNo(-90350808);
      resultVo.setErrorMsg("修改失败！");
      logger.error("修改出错", e);
    }
    return resultVo;
  }

}
