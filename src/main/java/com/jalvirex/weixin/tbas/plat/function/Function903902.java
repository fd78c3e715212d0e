/*
 * Looks up one public account by the weixin_pk parameter through PublicAccountService and returns
 * that row as the result with error number 0. Exceptions are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;

import org.apache.log4j.Logger;

/**
 * 获取微信公共帐号
 */
public class Function903902 extends WeixinTBASFunction {
    private static final Logger logger = Logger.getLogger(Function903902.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        DataRow data = new DataRow();

        try {
            String weixinPk = getStrParameter("weixin_pk");

            PublicAccountService service = new PublicAccountService();

            // The empty DataRow created above is replaced by the lookup's return value, which is
            // passed on as is with no check.
            data = service.findPublicAccountByWeinxinPk(weixinPk);

            result.setErrorNo(0);
            result.setResult(data);

        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }

        return result;
    }
}
