/*
 * Inserts a menu row under a public-account node with no validation at all. Every parameter, plus
 * login_id as create_by and today's date, goes straight into MenuService.addMenu. Unlike the
 * checked menu add above, parent_id is read as an int, no key, depth or count rule is applied, and
 * no weixin_pk is stored. The class is marked deprecated.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuService;

import java.util.Date;

/**
 * 在微信公众号下面添加菜单
 */
@Deprecated
public class Function903907 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        
        // parent_id is read as a number and there is no emptiness check on it, so the row is
        // inserted whatever value comes back.
        int parent_id = getIntParameter("parent_id"); //公众账号节点ID
        String menu_name = getStrParameter("menu_name");
        String orderline = getStrParameter("orderline");
        String menu_type = getStrParameter("menu_type");
        String menu_key = getStrParameter("menu_key");
        String material_id = getStrParameter("material_id"); //回复的图文素材ID
        String login_id = getStrParameter("login_id");        //创建人
        MenuService service = null;
        try{
        	DataRow data = new DataRow();
        	data.set("parent_id", parent_id);
        	data.set("menu_name", menu_name);
        	data.set("orderline", orderline);
        	data.set("menu_type", menu_type);
        	data.set("menu_key", menu_key);
        	data.set("material_id", material_id);
        	data.set("create_by", login_id);
        	// create_date holds only the day, in yyyy-MM-dd form.
        	data.set("create_date", DateHelper.formatDate(new Date(), "yyyy-MM-dd"));
        	
        	service = new MenuService();
        	service.addMenu(data);
        	
        	result.setErrorNo(0);
        	result.setErrorMsg("添加菜单["+menu_name+"]成功！");
        }catch(Exception ex){
        	throw ex;
        }

        return result;
    }

}
