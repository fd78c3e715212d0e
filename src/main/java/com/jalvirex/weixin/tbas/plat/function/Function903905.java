/*
 * Overwrites a stored token value. It packs name and cur_value into a DataRow, hands it to
 * UpdateTokenService.updateAccessToken, and returns a fixed success text as the result.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.UpdateTokenService;

/**
 * 修改微信accessToken、jsapi_ticket
 */
public class Function903905 extends WeixinTBASFunction {
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        String name = getStrParameter("name");
        String cur_value = getStrParameter("cur_value");

        try {
            DataRow data = new DataRow();
            // name and cur_value go to the service exactly as read, with no emptiness check here.
            data.set("name", name);
            data.set("cur_value", cur_value);

            UpdateTokenService tokenService = new UpdateTokenService();

            tokenService.updateAccessToken(data);

            result.setErrorNo(0);
            // The success text is placed in the result field, not in the error message as the
            // other functions here do.
            result.setResult("更新成功！");
        } catch (Exception e) {
            throw e;
        }
        return result;
    }
}
