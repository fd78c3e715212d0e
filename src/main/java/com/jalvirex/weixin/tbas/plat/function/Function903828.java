/*
 * Adds the customers in a comma-separated list to a listener group and gives each new member a
 * red-packet amount taken from the group's packet. It loads the packet by group id. Type 0 uses
 * the fixed unit_amount, and any other type draws a random value between min_value and max_value.
 * A customer already in the group is counted and skipped, while every other customer gets a
 * relation row with status 0. Any exception returns -90350812, and rows added before it remain.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import org.apache.log4j.Logger;

public class Function903828 extends WeixinTBASFunction {

  private Logger logger = Logger.getLogger(Function903828.class);

  @Override
  public boolean isValidate() {
    return false;
  }

  @Override
  public ResultVo doWeixinExecute() throws InvokeException, Exception {
    WeiXinSendRedpackService hbService = new WeiXinSendRedpackService();
    String groupId = this.getStrParameter("group_id");
    String customer_id = this.getStrParameter("customer_id");
    logger.info("点击保存传过来的参数为groupId=" + groupId + "customer_id=" + customer_id);
    // 创建人
    String create_by = this.getStrParameter("login_id");
    // 刚添加进监听器组里面的客服，红包状态全部设置为0
    int status = 0;
    try {
      // 根据群组id查询对应的红包信息
      DataRow hbInfo = hbService.queryHbIdByGroupId(groupId);
      // 判断红包类型(0是固定，其他为随机)
      int hb_type = hbInfo.getInt("hb_type");
      // 如果是固定红包，那么人员金额就是该监听器组下面红包的单个金额
      double cus_amount;
      // 如果是固定红包
      if (hb_type == 0)
        cus_amount = hbInfo.getDouble("unit_amount");
      else {
        // 如果是随机红包，那么人员金额就是在随机区间[min_value,max_value]随机产生的金额。
        String min_value = hbInfo.getString("min_value");
        String max_value = hbInfo.getString("max_value");
        // 先转成double
        double l_min_value = Double.parseDouble(min_value);
        double l_max_value = Double.parseDouble(max_value);
        // 区间随机
        cus_amount = l_min_value + Math.random() * (l_max_value - l_min_value);
      }
      // For a non-null string, split always returns at least one element, so the length check
      // below always passes. An empty customer_id yields one empty id.
      String[] cusIds = customer_id.split(",");
      int count = 0;
      int sum = 0;
      if (cusIds.length > 0) {
        for (int i = 0; i < cusIds.length; i++) {
          boolean mun = hbService.isCusGroupById(cusIds[i], groupId);
          if (!mun) {
            DataRow data = new DataRow();
            data.set("group_id", groupId);
            data.set("customer_id", cusIds[i]);
            data.set("create_by", create_by);
            data.set("status", status);
            // Random-type packets draw again for each customer, so each member gets its own
            // amount. The first draw above is then used only for the fixed type.
            if (hb_type != 0)
              cus_amount = Double.parseDouble(hbInfo.getString("min_value")) + Math.random() * (Double.parseDouble(hbInfo.getString("max_value")) - Double.parseDouble(hbInfo.getString("min_value")));
            data.set("cus_amount", cus_amount);
            hbService.addCusGroupRelation(data);
            count++;
          } else
            sum++;
        }
      }
      String info = "";
      // 如果有存在客服的计数
      if (sum > 0)
        info = "成功添加[" + count + "]人,[" + sum + "]人已经存在,请勿重复添加！";
      else
        info = "成功添加[" + count + "]人！";

      resultVo.setErrorNo(0);
      resultVo.setErrorMsg(info);
    } catch (Exception e) {
      resultVo.setErrorNo(-90350812);
      resultVo.setErrorMsg("添加失败！");
      logger.error("添加失败", e);
    }
    return resultVo;
  }

}
