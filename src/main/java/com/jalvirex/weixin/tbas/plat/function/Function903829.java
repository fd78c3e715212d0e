/*
 * Removes members from listener groups by deleting each relation id in the comma-separated id
 * parameter through deleteCusGroupRelation. An exception partway through returns -90350818, and
 * earlier deletions remain.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import org.apache.log4j.Logger;

public class Function903829 extends WeixinTBASFunction {

  private Logger logger = Logger.getLogger(Function903829.class);

  @Override
  public boolean isValidate() {
    return false;
  }

  @Override
  public ResultVo doWeixinExecute() throws InvokeException, Exception {
    WeiXinSendRedpackService hbService = new WeiXinSendRedpackService();
    String id = this.getStrParameter("id");
    try {
      String[] ids = id.split(",");
      if (ids.length > 0) {
        for (int i = 0; i < ids.length; i++) {
          hbService.deleteCusGroupRelation(ids[i]);
        }
        resultVo.setErrorNo(0);
        // The count is the number of ids sent, not the number of rows confirmed deleted. For
        // example, "4,7" reports "已成功移除[2]人".
        resultVo.setErrorMsg("已成功移除[" + ids.length + "]人！");
      }
    } catch (Exception e) {
      resultVo.setErrorNo(-90350818);
      resultVo.setErrorMsg("删除失败！");
      logger.error("删除失败", e);
    }

    return resultVo;
  }

}
