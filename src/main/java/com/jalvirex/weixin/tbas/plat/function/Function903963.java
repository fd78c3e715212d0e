/*
 * Updates a WeChat menu entry. It reads the new values from the request, loads the stored row by
 * id, validates them, copies them into that row and saves it with MenuService.updateWeixinMenu.
 * menu_type drives the extra handling: "1" is a link menu, and "2" also stores catalog_id and
 * artical_num. Validation failures are thrown as InvokeException with distinct error numbers,
 * while an unknown id returns getErrorNo(4) in the result. The reply notes that the change needs
 * publishing before clients see it.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuService;

/**
 * 修改微信菜单
 */
public class Function903963 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        
        try {
            // 菜单ID
        	String id = getStrParameter("id");
            //公众节点
            String weixinpk = this.getStrParameter("weixin_pk");
            //菜单名称
            String menu_name = this.getStrParameter("menu_name");
            //显示顺序
            String orderline = this.getStrParameter("orderline");
            //菜单类型
            String menu_type = this.getStrParameter("menu_type");
            //菜单key值
            String menu_key = this.getStrParameter("menu_key");
            //链接地址
            String menu_link = this.getStrParameter("menu_link");
          //图文素材id
            String material_id = this.getStrParameter("material_id");
          //最新新闻目录ID
            String catalog_id = this.getStrParameter("catalog_id");
            //最新新闻目录数量
            int artical_num = this.getIntParameter("artical_num");
            //是否授权
            String isoauth = this.getStrParameter("isoauth");
            MenuService menuService = new MenuService();
            // The row is loaded before the account-node check, so even a rejected request performs
            // this lookup.
            DataRow menu = menuService.findMenuById(id);
            // The public account node is the one whose id equals weixin_pk, ignoring case. It is
            // refused before any field is changed.
            if(id.equalsIgnoreCase(weixinpk)) {
            	throw new InvokeException(getErrorNo(1), "公众账号节点不能修改");
            }
            if(menu !=null){
            	// For types "0" and "2" with a non-empty key, the key must be unique within the
            	// account. If another row under the same weixin_pk holds it, the request fails
            	// with getErrorNo(2). Finding this same menu is allowed, so saving an unchanged
            	// key passes.
            	if(("0".equalsIgnoreCase(menu_type) || "2".equalsIgnoreCase(menu_type)) && StringHelper.isNotEmpty(menu_key)) {
            		DataRow tmp = menuService.findMenuInfoByKey(menu_key, weixinpk);
            		if(tmp !=null && !tmp.getString("id").equalsIgnoreCase(menu.getString("id"))) {
            			throw new InvokeException(getErrorNo(2), "修改微信菜单失败，菜单key重复");
            		}
            	}
            	menu.set("menu_name", menu_name);
            	menu.set("orderline", orderline);
            	menu.set("menu_type", menu_type);
            	// For type "1" this value is overwritten below with the link, so a link menu's
            	// menu_key holds its URL.
            	menu.set("menu_key", menu_key);
            	if("1".equalsIgnoreCase(menu_type)){
            	    // 链接地址
            	    if (StringHelper.isEmpty(menu_link)) {
            	        throw new InvokeException(getErrorNo(6), "链接地址不能为空！");
            	    } else if (!menu_link.startsWith("http://")
                            && !menu_link.startsWith("https://")) {
                        throw new InvokeException(getErrorNo(6), "链接地址必须以http://或者https://开头！");
            	    }
            	    
            		menu.set("menu_key", menu_link);
                    // isoauth is stored as "1" whenever the parameter is non-empty, whatever its
                    // text, and as "0" otherwise.
                    if (StringHelper.isNotEmpty(isoauth)) {
                        menu.set("isoauth", "1");
                    } else {
                        menu.set("isoauth", "0");
                    }
            	} else if("2".equalsIgnoreCase(menu_type)){
            	    // artical_num is clamped to 1..8: 0 or a negative value becomes 1, 12 becomes
            	    // 8, and 5 stays 5.
            	    if(artical_num <= 0){
            	        artical_num = 1;
            	    } else if(artical_num > 8){
            	        artical_num = 8;
            	    }
            	    menu.set("artical_num",artical_num);
            	    menu.set("catalog_id",catalog_id);
            	}
            	// material_id is written for every menu type, taking whatever the request sent
            	// even when the type does not use it.
            	menu.set("material_id", material_id);
            	menuService.updateWeixinMenu(menu);
            	result.setErrorNo(0);
            	result.setErrorMsg("菜单["+menu_name+"]修改成功,但需要发布才能更新到微信客户端。");
            }else {
            	result.setErrorNo(this.getErrorNo(4));
        		result.setErrorMsg("修改失败！");
            }
            
            return  result;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
