/*
 * Creates a mass-send message record. It builds a DataRow from request parameters, stamps the
 * creator and the current formatted date, sets msg_state "0", picks the group id by target type,
 * copies the material's type and id, and stores the row through WeixinMsgSentService.addSentMsg. A
 * missing material aborts before anything is stored.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MaterialService;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

import java.util.Date;

public class Function903983 extends WeixinTBASFunction
{

    @Override
    public boolean isValidate()
    {
        return false;
    }

    /**
     * 新增群发消息
     */
    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception
    {
        ResultVo result = new ResultVo();
        String login_id = this.getStrParameter("login_id");
        String weixin_public_pk = this.getStrParameter("weixin_public_pk");
        String sent_object = this.getStrParameter("sent_object");
        String branch = this.getStrParameter("branch");
        String group = this.getStrParameter("group");
        String material_id = this.getStrParameter("material");

        try
        {
            WeixinMsgSentService service = new WeixinMsgSentService();
            MaterialService materialService = new MaterialService();
            DataRow dataRow = new DataRow();
            dataRow.set("weixin_public_pk", weixin_public_pk);
            dataRow.set("sent_object", sent_object);
            dataRow.set("create_by", login_id);
            dataRow.set("create_date", DateHelper.formatDate(new Date()));
            // Every record written here starts with msg_state "0".
            dataRow.set("msg_state", "0");
            // sent_object "1" takes group_id from "branch", and "2" takes it from "group". Any
            // other value leaves group_id unset. sent_object must be non-null because equals is
            // called on it.
            if (sent_object.equals("1"))
            {
                dataRow.set("group_id", branch);
            }
            else if (sent_object.equals("2"))
            {
                dataRow.set("group_id", group);
            }
            // The lookup runs after the row is built but before addSentMsg. A null material throws
            // getErrorNo(6), and no record is written.
            DataRow material = materialService.getMaterialById(material_id);
            if (material == null)
            {
                throw new InvokeException(getErrorNo(6), "没有找到素材！");
            }
            // msg_type mirrors the material's material_type, and other_id keeps the material id.
            // Function903985 later reads other_id back to find the material.
            dataRow.set("msg_type", material.getString("material_type"));
            dataRow.set("other_id", material_id);
            service.addSentMsg(dataRow);
            result.setErrorNo(0);
            result.setErrorMsg("添加成功！");
        }
        catch (Exception ex)
        {

            throw ex;
        }

        return result;
    }
}
