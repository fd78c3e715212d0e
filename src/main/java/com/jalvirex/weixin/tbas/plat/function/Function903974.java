/*
 * Deletes template sends for each value in the request's "id" array parameter through one
 * TemplateMsgService, one deleteTemplateSend call per id in array order, and returns error number
 * 0 with a success message once every call has returned.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateMsgService;

public class Function903974 extends WeixinTBASFunction
{

    @Override
    public boolean isValidate()
    {
        return false;
    }

    /**
     * 删除模版
     */
    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception
    {
        ResultVo result = new ResultVo();

        TemplateMsgService service = null;
        try
        {
            String[] idAarry = this.getStrArrayParameter("id");

            service = new TemplateMsgService();

            // An empty array skips the loop, and success is still reported.
            for (int i = 0; i < idAarry.length; i++)
            {
                service.deleteTemplateSend(idAarry[i]);
            }

            result.setErrorNo(0);
            result.setErrorMsg("删除成功！");

        }
        catch (Exception ex)
        {

            // Rethrown unchanged; deletes made by earlier iterations are not undone here.
            throw ex;
        }

        return result;
    }

}
