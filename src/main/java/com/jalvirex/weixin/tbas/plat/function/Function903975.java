/*
 * Deletes one customer group named by "group_id" through CustomrManageService, and refuses an
 * empty id or the id "0", which the reply message treats as the public-account root node.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.CustomrManageService;

public class Function903975 extends WeixinTBASFunction
{

    @Override
    public boolean isValidate()
    {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception
    {
        ResultVo result = new ResultVo();

        try
        {
            String group_id = this.getStrParameter("group_id");
            // Both conditions must hold. For example, "" or "0" go to the else branch and nothing
            // is deleted, while "12" calls delGroup("12").
            if (StringHelper.isNotEmpty(group_id) && !"0".equals(group_id))
            {
                CustomrManageService service = new CustomrManageService();
                service.delGroup(group_id);
                result.setErrorNo(0);
                result.setErrorMsg("删除成功！");
            }
            else
            {
                // The refusal comes back as a normal result with error number -1. It is not thrown
                // as an exception.
                result.setErrorNo(-1);
                result.setErrorMsg("公众号根节点无法删除！");
            }
        }
        catch (Exception ex)
        {

            throw ex;
        }

        return result;
    }
}
