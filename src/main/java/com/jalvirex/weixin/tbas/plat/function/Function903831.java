/*
 * Updates an existing rule's name and rule_id by primary key through WXCustomerService.updateRule.
 * It checks id, rule_id and name in that order before calling the service. A false result gives
 * the code from getErrorNo(-1) with "修改失败！".
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

public class Function903831 extends WeixinTBASFunction {

  @Override
  public boolean isValidate() {
    
    return false;
  }

  @Override
  public ResultVo doWeixinExecute() throws InvokeException,
      Exception {
    String id =this.getStrParameter("id");
    String name =this.getStrParameter("name");
    String rule_id =this.getStrParameter("rule_id");
    WXCustomerService customerservice =
        (WXCustomerService) this.getWeixinService("WXCustomerService");
    ParameterUtil.validateEmptyOrNull(id,getErrorNo(1),"主键不能为空");
    ParameterUtil.validateEmptyOrNull(rule_id,getErrorNo(1),"所属规则不允许为空");
    ParameterUtil.validateEmptyOrNull(name,getErrorNo(1),"名称不允许为空");
    boolean flag = false;
    // The catch rethrows the same exception, so service errors leave this method instead of
    // becoming a result code.
    try{
    flag = customerservice.updateRule(id,name,rule_id);
    }
    catch(Exception e){
      throw e;
    }
    if(flag){
      resultVo.setErrorNo(0);
      resultVo.setErrorMsg("修改成功！");
    }
    else{
      // Unlike the add function, a failed update reports a non-zero error number.
      resultVo.setErrorNo(this.getErrorNo(-1));
      resultVo.setErrorMsg("修改失败！"); 
    }
    return resultVo;
  }

}
