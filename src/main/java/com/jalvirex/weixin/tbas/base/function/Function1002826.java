/*
 * Saves an access token: appid, appsecret and accesstoken are read and passed to
 * UpdateTokenService.updateAccessToken. A false return becomes an InvokeException with
 * getErrorNo(99), while true gives error number 0 and a success message.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.UpdateTokenService;

import org.apache.log4j.Logger;

/**
 * 功能号：1002826
 * 功能描述 ：保存AccessToken
 */
public class Function1002826 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002826.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        try {
            // Unlike the token lookup function, no parameter is checked for emptiness, so values
            // go to the service as read.
            String appid = getStrParameter("appid");
            String appsecret = getStrParameter("appsecret");
            String accesstoken = getStrParameter("accesstoken");
            UpdateTokenService tokenService = new UpdateTokenService();
            boolean flag = tokenService.updateAccessToken(appid,appsecret,accesstoken);
            if (!flag){
                throw new InvokeException(getErrorNo(99), "保存AccessToken失败");
            }
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("保存AccessToken成功");
            return resultVo;
        } catch (InvokeException e){
            logger.error("", e);
            throw e;
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
    }
}
