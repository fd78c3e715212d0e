/*
 * Unbinds an account for one user: openid and weixin_pk are both required, CustomerService.outBind
 * makes the change, and its int return decides the outcome. Missing input raises an
 * InvokeException with getErrorNo(1), a return below 1 raises one with getErrorNo(99), and every
 * exception is logged before it is rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.CustomerService;

import org.apache.log4j.Logger;

/**
 * 功能号：1002820
 * 功能描述 ：用户解绑资金账号
 */
public class Function1002820 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002820.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String openid = getStrParameter("openid"); // 用户身份
        String weixin_pk = getStrParameter("weixin_pk");
        try {
            // openid is checked before weixin_pk, so when both are empty the message names openid.
            if (StringHelper.isEmpty(openid)) {
                throw new InvokeException(getErrorNo(1), "【openid】不能为空！");
            }
            if (StringHelper.isEmpty(weixin_pk)) {
                throw new InvokeException(getErrorNo(1), "【weixin_pk】不能为空！");
            }
            CustomerService userService = new CustomerService();
            int flag = userService.outBind(openid,weixin_pk);
            // Any value under 1 counts as failure: outBind returning 0 gives error 99, while 1 or
            // more gives error number 0.
            if (flag < 1) {
                throw new InvokeException(getErrorNo(99), "解绑用户资金账号出错");
            }
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("解绑用户资金账号成功");
            return resultVo;
        } catch (InvokeException e) {
            logger.error("", e);
            throw e;
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
    }
}
