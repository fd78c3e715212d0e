// Stand-in for the missing framework class com.jalvirex.weixin.base.tbas.WeixinBusClient: calls a function
// of another server through the bus. The two servers that this program calls are stand-ins too: the
// integral mall (gateway of the setting system.JFMallBusKey) and the red-packet sender (gateway TServer).
package com.jalvirex.weixin.base.tbas;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.base.WeiXinConfig;

public class WeixinBusClient {
    private final String busKey;

    public WeixinBusClient(String busKey) {
        this.busKey = busKey;
    }

    /** The answer of bus function funcNo on this gateway; err_no 0 means success. */
    public Result getResult(int funcNo, DataRow params) {
        if (busKey.equals(WeiXinConfig.getString("system.JFMallBusKey", "jfmall"))) {
            return IntegralMallServer.call(funcNo, params);
        }
        if (busKey.equals(Constants.WEIXIN_TSERVERBUS_NAME)) {
            return RedpackTServer.call(funcNo, params);
        }
        return error("no server on the bus gateway " + busKey);
    }

    public ResultVo getResultVo(int funcNo, DataRow params) {
        return getWeixinResultVo(funcNo, params);
    }

    public WeixinResultVo getWeixinResultVo(int funcNo, DataRow params) {
        Result result = getResult(funcNo, params);
        WeixinResultVo resultVo = new WeixinResultVo();
        resultVo.setErrorNo(result.getErr_no());
        resultVo.setErrorMsg(result.getErr_info());
        resultVo.setResult(result.getData());
        return resultVo;
    }

    static Result error(String info) {
        Result result = new Result();
        result.setErr_no(-1);
        result.setErr_info(info);
        return result;
    }
}
