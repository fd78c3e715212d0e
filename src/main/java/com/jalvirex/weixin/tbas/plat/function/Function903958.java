/*
 * Checks whether a public account can still send a group message today. It counts the rows that
 * findSentMsgByWeixinPk returns for the weixin_pk and account_type pair. Reaching the limit throws
 * an InvokeException with getErrorNo(1); otherwise the result is error number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

/**
 * 
 * 查询当天是否还能群发消息
 * 
 */
public class Function903958 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgSentService weixinMsgSentService = null;
        String weixinPk = this.getStrParameter("weixin_pk");
        // 公众账号类型
        String accountType = this.getStrParameter("account_type");

        try {
            weixinMsgSentService = new WeixinMsgSentService();
            DataRow account = new DataRow();
            account.set("weixin_pk", weixinPk);
            account.set("account_type", accountType);
            // The limit depends on account_type: "0" allows 4 and any other value allows 1. For
            // example, type "0" with 4 rows throws and with 3 rows passes, while type "1" with 1
            // row throws.
            if (weixinMsgSentService.findSentMsgByWeixinPk(account).size() >= ("0".equals(accountType) ? 4 : 1)) {
                // 当天群发数量已达上限，无法群发
                throw new InvokeException(getErrorNo(1), "今天的群发数量已到，无法群发");
            }
            result.setErrorNo(0);
            result.setErrorMsg("可以正常发送");
            return result;
        } catch (Exception ex) {
            throw ex;
        }

    }

}
