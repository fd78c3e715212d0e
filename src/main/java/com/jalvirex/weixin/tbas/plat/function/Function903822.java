/*
 * Adds one merchant record. Seven request values, plus login_id stored as create_by, are put into
 * a row and passed to addMerchantInfo. Success returns errorNo 0 and 添加成功！. Any exception from the
 * insert returns -903822 and is logged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import org.apache.log4j.Logger;

/**
 * 903822 - 添加一个商户信息
 */
public class Function903822 extends WeixinTBASFunction{
    private Logger logger = Logger.getLogger(Function903822.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        WeiXinSendRedpackService service = new WeiXinSendRedpackService();
        String create_by = this.getStrParameter("login_id");

        String appid = this.getStrParameter("appid");
        String mch_id = this.getStrParameter("mch_id");
        String sub_mch_id = this.getStrParameter("sub_mch_id");
        String nick_name = this.getStrParameter("nick_name");
        String send_name = this.getStrParameter("send_name");
        String notify_url = this.getStrParameter("notify_url");
        String paykey = this.getStrParameter("paykey");

        // No field is checked here, so empty or missing values reach the service exactly as
        // getStrParameter returned them.
        DataRow data = new DataRow();
        data.set("mch_id",mch_id);
        data.set("sub_mch_id",sub_mch_id);
        data.set("appid",appid);
        data.set("nick_name",nick_name);
        data.set("send_name",send_name);
        data.set("create_by",create_by);
        data.set("notify_url",notify_url);
        data.set("paykey",paykey);
        try {
            // Only this insert sits inside the try, so only its failures become error -903822.
            service.addMerchantInfo(data);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("添加成功！");
        }catch (Exception ex){
            resultVo.setErrorNo(-903822);
            resultVo.setErrorMsg("添加失败！");
            logger.error("添加商户信息失败",ex);
        }
        return resultVo;
    }
}
