/*
 * Creates a customer-service rule from name, rule_id and weixin_pk through
 * WXCustomerService.addRule, after checking that rule_id and name are not empty. The service is
 * fetched by name through getWeixinService, and weixin_pk is passed through without a check.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

public class Function903830 extends WeixinTBASFunction {

  @Override
  public boolean isValidate() {

    return false;
  }

  @Override
  public ResultVo doWeixinExecute() throws InvokeException, Exception {
    String name = this.getStrParameter("name");
    String rule_id = this.getStrParameter("rule_id");
    String weixin_pk = this.getStrParameter("weixin_pk");
    WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");

    // rule_id is checked before name, so when both are missing the reply reports the missing rule.
    ParameterUtil.validateEmptyOrNull(rule_id,getErrorNo(1),"所属规则不允许为空");
    ParameterUtil.validateEmptyOrNull(name,getErrorNo(1),"名称不允许为空");
    boolean flag = customerservice.addRule(name, rule_id,weixin_pk);
    if (flag) {
      resultVo.setErrorNo(0);
      resultVo.setErrorMsg("增加成功！");
    } else {
      // Failure also sets error number 0, so a caller can tell the outcome only from the message.
      resultVo.setErrorNo(0);
      resultVo.setErrorMsg("增加失败！");
    }
    return resultVo;
  }

}
