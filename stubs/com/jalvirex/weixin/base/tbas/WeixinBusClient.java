// Stand-in for the missing framework class com.jalvirex.weixin.base.tbas.WeixinBusClient: calls a function
// of another server through the bus. The three servers that this program calls are stand-ins too: the
// integral mall (gateway of the setting system.JFMallBusKey), the red-packet sender (gateway TServer) and
// the reminder server (gateway thinkbus).
package com.jalvirex.weixin.base.tbas;

import java.util.List;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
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
        if (busKey.equals(Constants.WEIXIN_THINKBUS_NAME)) {
            return ThinkbusServer.call(funcNo, params);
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

    /** Checks that the required fields are given, records a copy of the call and answers it back. */
    static Result record(List<DataRow> records, DataRow params, String... required) {
        for (String field : required) {
            if (StringHelper.isEmpty(params.getString(field))) {
                return error(field + " is required");
            }
        }
        DataRow record = new DataRow();
        record.putAll(params);
        records.add(record);
        Result result = new Result();
        result.getData().putAll(record);
        return result;
    }

    static Result error(String info) {
        Result result = new Result();
        result.setErr_no(-1);
        result.setErr_info(info);
        return result;
    }
}
