/*
 * Updates one merchant. mid is read as an integer key. Six editable fields, plus login_id as
 * create_by, are put into a row that modifyMerInfoById applies. appid is not in the update row, so
 * this call cannot change it. Any exception from the update returns -90350803 and is logged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import org.apache.log4j.Logger;

/**
 * <p>Description: 修改商户信息</p>
 */
public class Function903824 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function903824.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        WeiXinSendRedpackService service = new WeiXinSendRedpackService();

        // mid is read with getIntParameter here, while the single-merchant query reads it as a
        // string.
        int mid = this.getIntParameter("mid");
        String mch_id = this.getStrParameter("mch_id");
        String sub_mch_id = this.getStrParameter("sub_mch_id");
        String nick_name = this.getStrParameter("nick_name");
        String send_name = this.getStrParameter("send_name");
        String notify_url = this.getStrParameter("notify_url");
        String paykey = this.getStrParameter("paykey");
        String create_by = this.getStrParameter("login_id");

        DataRow data = new DataRow();
        data.set("mch_id",mch_id);
        data.set("sub_mch_id",sub_mch_id);
        data.set("nick_name",nick_name);
        data.set("send_name",send_name);
        data.set("notify_url",notify_url);
        data.set("paykey",paykey);
        // create_by is filled from the current login_id on every update.
        data.set("create_by",create_by);

        try {
            // Only the service call is inside the try, so only its failures produce error
            // -90350803.
            service.modifyMerInfoById(data,mid);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("修改成功!");
        }catch (Exception e){
            resultVo.setErrorNo(-90350803);
            resultVo.setErrorMsg("修改商户信息出错！");
            logger.error("修改商户信息出错",e);
        }
        return resultVo;
    }
}
