/*
 * Reads the token row named by the name parameter through UpdateTokenService.findAccessToken and
 * returns it with error number 0. Its body matches the access-token lookup, so the value returned
 * depends only on the name the caller sends.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.UpdateTokenService;

/**
 * 获取微信jsapi_ticket
 */
public class Function903904 extends WeixinTBASFunction {
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        String name = getStrParameter("name");

        try {
            UpdateTokenService tokenService = new UpdateTokenService();

            // The same findAccessToken lookup serves here, and the name parameter alone picks the
            // row.
            DataRow data = tokenService.findAccessToken(name);

            result.setErrorNo(0);
            result.setResult(data);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }
}
