/*
 * Creates a red packet for a merchant. It first checks hb_businesskey and rejects any key already
 * used under the same mid, then builds the packet row from request values, with numeric defaults
 * of 0. Inside the try it looks up the merchant's weixin_pk, creates a user group named after the
 * packet, and stores the group id on the packet row. It then inserts the packet and, when that
 * returns a positive id, writes an operation log of type 4. A duplicate key is thrown to the
 * caller, while failures after that become error -90350807.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Description: 添加一个红包</p>
 */
public class Function903825 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function903825.class);
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        WeiXinSendRedpackService hbService = new WeiXinSendRedpackService();
        String create_by = this.getStrParameter("login_id");
        String hb_name = this.getStrParameter("hb_name");
        String hb_businesskey = this.getStrParameter("hb_businesskey");
        // mid defaults to "0" when absent, and that value drives both the duplicate-key check and
        // the weixin_pk lookup.
        String mid = this.getStrParameter("mid","0");
        String activity_id = this.getStrParameter("activity_id");
        String wishing = this.getStrParameter("wishing");
        String logo_imgurl = this.getStrParameter("logo_imgurl");
        String share_content = this.getStrParameter("share_content");
        String share_url = this.getStrParameter("share_url");
        String remark = this.getStrParameter("remark");
        String hb_type = this.getStrParameter("hb_type","0");
        String send_type = this.getStrParameter("send_type","0");
        String total_amount = this.getStrParameter("total_amount","0");
        String min_value = this.getStrParameter("min_value","0");
        String max_value = this.getStrParameter("max_value","0");
        int total_num = this.getIntParameter("total_num",0);
        int send_num = this.getIntParameter("send_num",0);
        String unit_amount = this.getStrParameter("unit_amount","0");

        // The key is checked before the duplicate scan and before anything is written.
        ParameterUtil.validateEmptyOrNull(hb_businesskey,getErrorNo(1),"红包key不允许为空");

        // Keys are compared exactly, with String.equals, and only against packets of the same mid,
        // so the same key under another merchant passes. A match throws -10000 outside the try, so
        // it reaches the caller rather than the -90350807 path.
        List<DataRow> list = hbService.getHbKeyByMid(mid);
        if (list != null && list.size() != 0){ //查询该商户下已有的红包key
            for (DataRow db : list){
                if (db.getString("hb_businesskey").equals(hb_businesskey)){
                    throw new InvokeException(-10000,"亲，该红包key已存在，请换其他红包key");
                }
            }
        }

        DataRow data = new DataRow();
        data.set("hb_name",hb_name);
        data.set("hb_businesskey",hb_businesskey);
        data.set("mid",mid);
        data.set("activity_id",activity_id);
        data.set("wishing",wishing);
        data.set("logo_imgurl",logo_imgurl);
        data.set("share_content",share_content);
        data.set("share_url",share_url);
        data.set("remark",remark);
        data.set("hb_type",hb_type);
        data.set("send_type",send_type);
        data.set("total_amount",total_amount);
        data.set("min_value",min_value);
        data.set("max_value",max_value);
        data.set("total_num",total_num);
        data.set("send_num",send_num);
        data.set("unit_amount",unit_amount);
        data.set("create_by",create_by);
        // client_ip is always stored as the loopback address, not the request's ip.
        data.set("client_ip","127.0.0.1");

        //先创建红包对应的用户分组，再保存红包信息
        String user_id = this.getStrParameter("user_id");
        String create_date = DateHelper.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
        try{
            // If queryWxPkByMid returns null, the getString call below throws before the group is
            // inserted, and the result is -90350807.
            DataRow wxPk = hbService.queryWxPkByMid(mid);
            DataRow dataRow = new DataRow();
            dataRow.set("name",hb_name);
            dataRow.set("description",wishing);
            dataRow.set("create_by",create_by);
            dataRow.set("create_date",create_date);
            dataRow.set("weixin_pk",wxPk.getString("weixin_pk"));
            dataRow.set("user_id",user_id);
            // The group is created with show_status 0, is_system 0 and usein 1. Its name and
            // description mirror the packet's hb_name and wishing.
            dataRow.set("show_status",0);
            dataRow.set("is_system",0);
            dataRow.set("usein",1);
            int group_id = hbService.addGroupInfo(dataRow);
            // A non-positive group id leaves group_id off the packet row, but the packet is still
            // inserted.
            if (group_id > 0){
                data.set("group_id",group_id);
            }
            int hbid = hbService.addHbInfo(data);
            // The log takes hb_id from the id entry of the packet row and group_id from the local
            // value, even when that value was not positive.
            if (hbid > 0){
                DataRow datar = new DataRow();
                datar.set("group_id",group_id);
                datar.set("operation_type","4");
                datar.set("hb_id",data.getString("id"));
                datar.set("operation_why","管理员创建一个红包！");
                datar.set("create_by",create_by);
                hbService.addHBOperationLog(datar);
            }
            // Success is reported whenever no exception occurs, even if hbid was not positive and
            // no log was written.
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("红包["+hb_name+"]添加成功！");
        }catch (Exception e){
            // Any exception from the lookup or the inserts lands here and is logged.
            resultVo.setErrorNo(-90350807);
            resultVo.setErrorMsg("添加失败！");
            logger.error("添加失败",e);
        }
        return resultVo;
    }
}
