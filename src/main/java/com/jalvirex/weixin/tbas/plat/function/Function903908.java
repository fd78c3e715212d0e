/*
 * Adds an instruction node under a public-account node and then updates the tree. It inserts the
 * row through OrderService, asks the service for the new row's route, and stores that route with a
 * level derived from it. Finally it sets the parent's node_type to "0". The order matters, because
 * the route lookup relies on addOrder having put the new id into the data row.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.OrderService;

import org.apache.log4j.Logger;

/**
 * 在微信公众号下面添加指令
 */
public class Function903908 extends WeixinTBASFunction {

    private Logger logger = Logger.getLogger(Function903908.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        String parent_id = getStrParameter("parent_id"); // 公众账号节点ID
        String weixin_pk = getStrParameter("weixin_pk"); // 微信公众号
        String name = getStrParameter("name");
        String order_key = getStrParameter("order_key");
        String order_intro = getStrParameter("order_intro");
        String material_id = getStrParameter("material_id");

        try {
            DataRow d = new DataRow();
            d.putAll(this.getArrayParameter());

            if(StringHelper.isEmpty(parent_id)){
                throw new InvokeException(getErrorNo(1),"请选择公众账号节点添加");
            }

            DataRow data = new DataRow();
            data.set("parent_id", parent_id);
            data.set("weixin_pk", weixin_pk);
            data.set("name", name);
            data.set("order_key", order_key);
            // The new node starts with node_type "1" and is_order "1"; the parent is switched to
            // node_type "0" further down.
            data.set("node_type", "1");
            data.set("order_intro", order_intro);
            data.set("material_id", material_id);
            data.set("is_order", "1");

            OrderService service = new OrderService();

            service.addOrder(data);

            // data.getString("id") reads the id set during addOrder, and without it the route
            // lookup has no key.
            String route = service.getRoute(data.getString("id"));

            // 更新order_level及route
            DataRow temp = new DataRow();
            temp.set("id", data.getString("id"));
            temp.set("route", route);

            String[] routeStrs = StringHelper.split(route, "|");
            // The level is the number of route pieces minus one: for example, a route that splits
            // into three pieces gives order_level 2.
            temp.set("order_level", routeStrs.length - 1);

            service.updateWeixinOrder(temp);

            // 更新父菜单的类型
            DataRow parentData = new DataRow();
            parentData.set("id", data.getString("parent_id"));
            parentData.set("node_type", "0");

            // The parent update runs on every add, so adding a second child simply writes
            // node_type "0" again.
            service.updateWeixinOrder(parentData);

            result.setErrorNo(0);
            result.setErrorMsg("添加指令[" + name + "]成功！");
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

}
