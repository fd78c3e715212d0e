/*
 * Supplies menu tree nodes in the same two-level pattern. With no "id", it lists every account
 * from MenuService and sets "isparent" on each account to whether findMenuTreeByWeixinPk returns
 * rows for that account's "id". With an "id", it returns that account's menu rows unchanged. The
 * class is marked deprecated.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 菜单列表查询
 * 
 */
@Deprecated
public class Function903982 extends WeixinTBASFunction
{
    private Logger logger = Logger.getLogger(Function903982.class);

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
        
            
            MenuService service = new MenuService();

            List<DataRow> list = null;
            
            //第一次加载所有节点时需将各公众号的id以及名称取出，因此先将id设为空加载
            if(StringHelper.isEmpty(pid))
            {
                //获得所有公众号
                list = service.queryAccountList();
                
                // When queryAccountList returns null, the loop is skipped and null becomes the
                // result.
                if (list != null)
                {
                    int n = list.size();
                    for (int i = 0; i < n; i++)
                    {
                        // One menu query per account, only to learn whether children exist. The
                        // child rows are discarded after the check.
                        List<DataRow> children = service.findMenuTreeByWeixinPk(list.get(i).get("id").toString());
                        // Null and empty lists both count as no children. For example, an account
                        // with 4 menu rows gets true, and one with none gets false.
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
                //根据公众号id获得树结构数据
                list = service.findMenuTreeByWeixinPk(pid);

            }
            result.setErrorNo(0);
            // The result is either the flagged account rows or the menu rows of one account, never
            // both.
            result.setResult(list);

        }
        catch (Exception ex)
        {

            throw ex;
        }

        return result;
    }
}
