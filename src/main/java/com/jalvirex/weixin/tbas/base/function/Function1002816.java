/*
 * Reads the weixin_pk parameter, asks LocationService for the matching location records and
 * returns them in a ResultVo with error number 0 and a success message; any exception is logged
 * and rethrown unchanged.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.LocationService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002816
 * 功能描述 ：微信定位记录查询
 */
public class Function1002816 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002816.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String weixin_pk = getStrParameter("weixin_pk");
        try {
            LocationService locationService = new LocationService();
            List list = locationService.findLocationSet(weixin_pk);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询位置服务成功");
            // The result is set only for a non-empty list, so no match (null or size 0) still
            // reports success but leaves the result unset.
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
