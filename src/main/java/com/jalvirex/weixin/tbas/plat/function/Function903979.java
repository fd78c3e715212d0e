/*
 * Deletes one FAQ catalog by "id". It rejects an empty id and an id equal to "weixinpk", the
 * account root node, and turns a false return from FaqService.deleteFaqCatalog into an error.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.FaqService;

public class Function903979 extends WeixinTBASFunction
{

    @Override
    public boolean isValidate()
    {
        return false;
    }

    /**
     * 删除faq目录
     */
    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception
    {
        ResultVo result = new ResultVo();

        try
        {
            String id = this.getStrParameter("id");
            String weixinpk = this.getStrParameter("weixinpk");
            // Both guards throw getErrorNo(-1) before any service is created, so nothing is
            // deleted.
            if (StringHelper.isEmpty(id))
            {
                throw new InvokeException(getErrorNo(-1), "删除失败,栏目id为空！");
            }

            // The comparison ignores case, so "AB" and "ab" count as the same root id.
            if (id.equalsIgnoreCase(weixinpk))
            {
                throw new InvokeException(getErrorNo(-1), "公众号根节点无法删除！");
            }

            FaqService service = new FaqService();
            if (StringHelper.isNotEmpty(id))
            {
                boolean flag = service.deleteFaqCatalog(id);
                // A false return becomes an InvokeException with getErrorNo(1), so the success
                // message is sent only when the service reports true.
                if (!flag)
                {
                    throw new InvokeException(getErrorNo(1), "删除失败");
                }
            }

            result.setErrorNo(0);
            result.setErrorMsg("删除成功");
        }
        catch (Exception ex)
        {

            throw ex;
        }

        return result;
    }
}
