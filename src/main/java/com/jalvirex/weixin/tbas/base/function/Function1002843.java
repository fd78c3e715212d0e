/*
 * Saves a customer location record built from every request parameter through
 * LocationService.saveCustomerLocation. Success with error number 0 is reported only when that
 * call returns true.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.LocationService;

import org.apache.log4j.Logger;

/**
 * 保存位置信息记录
 *
 */
public class Function1002843 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002843.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        DataRow loc = new DataRow();
        // No key is checked here; the whole parameter map is copied into the row handed to the
        // service.
        loc.putAll(getArrayParameter());
        try {
            LocationService locationService = new LocationService();
            boolean flag = locationService.saveCustomerLocation(loc);
            // A false return becomes an InvokeException with getErrorNo(99), which the next catch
            // logs and rethrows.
            if (!flag) {
                throw new InvokeException(getErrorNo(99), "保存位置信息记录出错");
            }
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("保存位置信息记录成功");
        } catch (InvokeException e) {
            logger.error("", e);
            throw e;
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }


        return resultVo;
    }

}
