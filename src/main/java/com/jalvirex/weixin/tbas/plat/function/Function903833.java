/*
 * Creates a customer-service account for a public account and can attach it to groups. The full
 * kf_account is the entered account plus "@" plus the account name looked up by weixin_pk. The
 * input must pass a format check, a password match, required-field checks and a duplicate check
 * before addCustomer runs. addGroup is then called once for each listed group id. Both success and
 * failure replies carry error number 0; the message tells them apart.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

import java.util.List;
import java.util.regex.Pattern;

public class Function903833 extends WeixinTBASFunction {

  @Override
  public boolean isValidate() {

    return false;
  }

  @Override
  public ResultVo doWeixinExecute() throws InvokeException,
      Exception {
    String weixinpk = this.getStrParameter("weixin_pk");
    String account_id = this.getStrParameter("account_id");
    String name = this.getStrParameter("name");
    String accounnt = this.getStrParameter("kf_account");
    String icon = this.getStrParameter("icon");
    String password1 = this.getStrParameter("password1");
    String password2 = this.getStrParameter("password2");
    WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");
    String weixin_account = customerservice.getWeixinAccount(weixinpk);
    String kf_account = accounnt + "@" + weixin_account;
    // 正则校验
    Pattern pattern =
        Pattern.compile("^[0-9a-zA-Z]{1,10}$*");
    // matches() requires the whole input to fit: 1 to 10 ASCII letters or digits. For example,
    // "kf01" passes and "kf_01" fails.
    if (!pattern.matcher(accounnt).matches()) {
      throw new InvokeException(getErrorNo(1), "账户只能与数字或字母组成，且长度最多为10位!");
    }

    // 校验两次密码是否相同
    if (!password1.equals(password2)) {
      throw new InvokeException(getErrorNo(1), "两次输入密码不相同!");
    }
    // When both passwords are empty, the bare account (without the "@" suffix) becomes the
    // password, so "kf01" gets "kf01".
    if ((password1 == null || password1.equals(""))
        && (password2 == null || password2.equals(""))) {
      password1 = accounnt;

    }
    ParameterUtil.validateEmptyOrNull(accounnt, getErrorNo(1), "客户账号不允许为空");
    ParameterUtil.validateEmptyOrNull(name, getErrorNo(1), "名称不允许为空");
    ParameterUtil.validateEmptyOrNull(account_id, getErrorNo(1), "微信公众号id不能为空");
    // The duplicate check compares the full kf_account with every existing row as an exact,
    // case-sensitive string.
    List<DataRow> customerlist = customerservice.getCustomerservices();
    // 查询一下记录是否已经存在
    if (customerlist != null && customerlist.size() != 0) {
      for (DataRow db : customerlist) {
        if (db.getString("kf_account").equals(kf_account)) {
          throw new InvokeException(getErrorNo(-1), "亲，很抱歉!账号["
              + kf_account + "]已存在!");
        }
      }
    }
    boolean flag1 = false;
    int customer_id = customerservice.addCustomer(account_id, weixinpk, name,
        kf_account, icon, password1);
    // A return of -1 means the customer was not added. flag1 then stays false, and the message set
    // here is overwritten by "增加失败2！" below.
    if (customer_id != -1) {
      String group_ids = this.getStrParameter("group_id");
      if (group_ids != null && !(group_ids.equals(""))) {
        String group[] = StringHelper.split(group_ids, ",");

        for (int i = 0; i < group.length; i++) {
          // addGroup is called first, so every group is attempted even after a failure. "i == 0"
          // lets the first result start the chain, so results true, false, true leave flag1 false.
          flag1 = customerservice.addGroup(customer_id, group[i]) && (i == 0 || flag1);
        }
      } else {
        // With no group ids, adding the customer alone counts as success.
        flag1 = true;
      }
    } else {
      resultVo.setErrorMsg("增加失败1！");
    }
    if (flag1) {
      resultVo.setErrorNo(0);
      resultVo.setErrorMsg("增加成功！");
    } else {
      resultVo.setErrorNo(0);
      resultVo.setErrorMsg("增加失败2！");
    }
    return resultVo;
  }
}
