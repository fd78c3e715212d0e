/*
 * Supplies FAQ catalog tree nodes in two levels. Without an "id", it returns the account list for
 * "user_id" and sets an "isparent" flag on each account that says whether FaqService finds catalog
 * entries for it. With an "id", it returns that account's catalog entries. The chosen list goes
 * into the ResultVo unchanged apart from the flags.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.FaqService;

import java.util.List;

public class Function903978 extends WeixinTBASFunction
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
            String pid = this.getStrParameter("id");
            String userId = this.getStrParameter("user_id");

            FaqService service = new FaqService();

            List<DataRow> list = null;

            // An empty id marks the first-level load of accounts. A non-empty id asks for one
            // account's children.
            if (StringHelper.isEmpty(pid))
            {
                // 获得所有公众号
                list = service.queryAccountList(userId);
                if (list != null)
                {
                    int n = list.size();
                    for (int i = 0; i < n; i++)
                    {
                        // Runs one catalog query per account, so n accounts cost n+1 service
                        // calls. Each account row needs a non-null "id" for toString.
                        List<DataRow> children = service.findFaqCatalogByWeixinPk(list.get(i).get("id").toString());
                        // A null list and an empty list both give false. For example, an account
                        // with 2 catalog rows gets true.
                        if (children != null && children.size() != 0)
                        {
                            list.get(i).put("isparent", true);
                        }
                        else
                        {
                            list.get(i).put("isparent", false);
                        }
                    }
                }
            }
            else
            {
                // 根据公众号id获得树结构数据
                list = service.findFaqCatalogByWeixinPk(pid);
            }

            result.setErrorNo(0);
            // A null list from the service is passed on as the result.
            result.setResult(list);
        }
        catch (Exception ex)
        {

            throw ex;
        }

        return result;
    }
}
