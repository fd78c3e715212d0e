/*
 * Loads one customer-service account by id and returns selected fields under the result key "out".
 * The kf_account value is cut at its "@", so the caller gets only the part the user typed when the
 * account was created.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

public class Function903834 extends WeixinTBASFunction {

  @Override
  public boolean isValidate() {

    return false;
  }

  @Override
  public ResultVo doWeixinExecute() throws InvokeException,
      Exception {
    String id = this.getStrParameter("id");
    ParameterUtil.validateEmptyOrNull(id,getErrorNo(1),"请先勾选");
    WXCustomerService customerservice = (WXCustomerService)this.getWeixinService("WXCustomerService");
    DataRow db = customerservice.getACustomerservice(id);
    DataRow out = new DataRow();
    // For example, "kf01@gh" gives index 4 and account "kf01". If the value has no "@", indexOf
    // returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException, which nothing here
    // catches.
    int m = db.getString("kf_account").indexOf("@");
    String account = db.getString("kf_account").substring(0, m);
    out.set("id",db.getString("id"));
    out.set("name", db.getString("name"));
    out.set("kf_account", account);
    // The stored column is read as "weixinpk" and returned under the same key, not "weixin_pk" as
    // the add function's parameter is named.
    out.set("weixinpk", db.getString("weixinpk"));
    out.set("icon", db.getString("icon"));
    resultVo.setErrorNo(0);
    resultVo.setErrorMsg("查询成功！");
    resultVo.setResult("out",out);
    return resultVo;
  }

}
