/*
 * Looks up the stored access-token records for an appid and appsecret pair through
 * UpdateTokenService.findAccessToken. Both values are required, and an empty one raises an
 * InvokeException with getErrorNo(1); the rows found are returned in a ResultVo under error number
 * 0.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.UpdateTokenService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002825
 * 功能描述 ：根据appid，appsecret查询指定AccessToken记录
 */
public class Function1002825 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002825.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String appid = getStrParameter("appid");
        String appsecret = getStrParameter("appsecret");
        try {
            // appid is checked first, so a request missing both reports appid.
            if (StringHelper.isEmpty(appid)) {
                throw new InvokeException(getErrorNo(1), "【appid】不能为空！");
            }
            if (StringHelper.isEmpty(appsecret)) {
                throw new InvokeException(getErrorNo(1), "【appsecret】不能为空！");
            }
            UpdateTokenService tokenService = new UpdateTokenService();
            List list = tokenService.findAccessToken(appid,appsecret);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询AccessToken成功");
            if (list != null && list.size() > 0){
                resultVo.setResult(list);
            }
            return resultVo;
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
    }
}
