/*
 * Reads one merchant by the mid parameter and returns six of its fields in a new row: mch_id,
 * sub_mch_id, nick_name, send_name, notify_url and paykey. mid, appid and the audit columns are
 * left out. If the lookup returns null, the first getString call throws and the catch turns that
 * into error -90350802.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import org.apache.log4j.Logger;

/**
 * <p>Description: 查询单条商户信息</p>
 */
public class Function903823 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function903823.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        WeiXinSendRedpackService service = new WeiXinSendRedpackService();
        String mid = this.getStrParameter("mid");
        DataRow data = null;
        try {
            data = service.queryMerInfoById(mid);
            // A fresh row is built so only the fields copied below reach the caller.
            DataRow dataRow = new DataRow();
            String mch_id = data.getString("mch_id");
            String sub_mch_id = data.getString("sub_mch_id");
            String nick_name = data.getString("nick_name");
            String send_name = data.getString("send_name");
            String notify_url = data.getString("notify_url");
            String paykey = data.getString("paykey");
            dataRow.set("mch_id", mch_id);
            dataRow.set("sub_mch_id", sub_mch_id);
            dataRow.set("nick_name", nick_name);
            dataRow.set("send_name", send_name);
            dataRow.set("notify_url", notify_url);
            dataRow.set("paykey", paykey);
            resultVo.setErrorNo(0);
            resultVo.setResult(dataRow);
        } catch (Exception e) {
            // Any failure in the lookup or the copying returns this code with no result set, and
            // the cause is logged.
            resultVo.setErrorNo(-90350802);
            resultVo.setErrorMsg("查询单条商户信息出错");
            logger.error("查询单条商户信息出错",e);
        }
        return resultVo;
    }
}
