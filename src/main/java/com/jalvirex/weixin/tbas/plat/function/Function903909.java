/*
 * Serves a two-level tree of fan groups. Without an id, it lists all public accounts and flags
 * each with isparent according to whether it has any custom groups. With an id, it returns that
 * account's groups directly. Both branches use one CustomrManageService and return the list as the
 * result. The class is deprecated.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.CustomrManageService;

import java.util.List;

/**
 * 查询粉丝分组列表
 */
@Deprecated
public class Function903909 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        String pid = getStrParameter("id"); // 公众账号节点ID

        CustomrManageService service = null;
        try {
            service = new CustomrManageService();

            List<DataRow> list = null;
            if (StringHelper.isEmpty(pid)) {
                list = service.queryAccountList();

                for (int i = 0; i < list.size(); i++) {
                    // Each account's id column is passed as the weixin_pk for the group lookup, so
                    // the top level costs one extra query per account.
                    List<DataRow> children = service.findCustomGroupByWeixinPk(list.get(i).get("id").toString());
                    if(children.size()!=0){
                        list.get(i).put("isparent", true);
                    }else{
                        list.get(i).put("isparent", false);
                    }
                }
            } else {
                // Rows returned in this branch get no isparent flag.
                list = service.findCustomGroupByWeixinPk(pid);
            }

            result.setErrorNo(0);
            result.setResult(list);
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

}
