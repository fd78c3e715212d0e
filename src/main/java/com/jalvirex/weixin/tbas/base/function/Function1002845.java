/*
 * Removes a watch-list stock for the weixinpk, openid, market and stockcode parameters through
 * OptionalService.remove, after checking that market and stockcode are present. It has no
 * isValidate override and reports through the resultVo inherited from WeixinTBASFunction.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.OptionalService;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 删除自选股
 *
 */
public class Function1002845 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002845.class);


    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        String weixinpk = getStrParameter("weixinpk");
        String openid = getStrParameter("openid");
        String market = getStrParameter("market");
        String stockcode = getStrParameter("stockcode");
        try {
            Map<String, String> unNULLParam = new HashMap<String, String>();
            unNULLParam.put("股票市场", market);
            unNULLParam.put("股票代码", stockcode);
            try {
                // A missing market or stockcode is turned into InvokeException -99 with the
                // validator's message before any removal is attempted.
                ParameterValidateUtils.validateParam(unNULLParam);
            } catch (ParameterNullException ex) {
                throw new InvokeException(-99, ex.getMessage());
            }
            OptionalService optionalService = new OptionalService();
            // No lookup precedes the removal, and nothing here checks whether a row was matched;
            // success is set as soon as remove returns.
            optionalService.remove(weixinpk, openid, market, stockcode);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("删除自选股成功");
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
        return resultVo;
    }
}
