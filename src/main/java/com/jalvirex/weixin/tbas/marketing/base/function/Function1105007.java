/*
 * Links the current WeChat customer to a promoter chosen by phone number or by employee code,
 * without a QR code. It refuses customers who were already recommended, looks the promoter up
 * within weixinpk through the spread service, requires promoter status 1, and records the link
 * with addCustomerInfo. Its error numbers are 1 for already recommended, 2 for a failed link, 3
 * for an unregistered promoter and 4 for a promoter not found.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinSpreadService;

/**
 * <p>
 * Title:微信-员工手机号或工号推荐绑定接口
 * </p>
 * <p>
 * Description: 员工手机号或工号推荐绑定接口
 * </p>
 */
public class Function1105007 extends WeixinTBASFunction {

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {

        String phone = this.getStrParameter("phone");
        String emp_code = this.getStrParameter("emp_code");
        String weixinpk = this.getStrParameter("weixinpk");
        String openid = this.getStrParameter("openid");

        WeiXinActivityService userService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
        WeiXinSpreadService weixinspreadservice = (WeiXinSpreadService) this.getWeixinService("QWeiXinSpreadService");

        //获取用户对象
        DataRow customer = this.getCustomer();
        if (customer == null || customer.size() == 0) {
            throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
        }
        String customer_id = customer.getString("id");

        //判断用户是否被推荐过
        DataRow dataRow = weixinspreadservice.isRecommended(customer_id);
        if (dataRow != null && dataRow.size() > 0) {
            throw new InvokeException(this.getErrorNo(1), "您已被推广人[" + dataRow.getString("name") + "]推荐关注过了！");
        }

        //根据手机号或工号获取推广人信息
        DataRow manageRow = new DataRow();
        String error_info = "";
        // phone takes precedence and emp_code is used only when phone is empty. error_info is set
        // to match whichever lookup ran.
        if (StringHelper.isNotEmpty(phone)) {
            manageRow = weixinspreadservice.getManagerByPhone(phone, weixinpk);
            error_info = "该手机号码无效，请您核对后重新输入！";
        } else if (StringHelper.isNotEmpty(emp_code)) {
            manageRow = weixinspreadservice.getManagerByCode(emp_code, weixinpk);
            error_info = "该工号无效，请您核对后重新输入！";
        }
        // If neither phone nor emp_code was given, manageRow is still the empty row from above,
        // and error 4 is thrown with the empty error_info message.
        if (manageRow == null || manageRow.size() <= 0) {
            throw new InvokeException(this.getErrorNo(4), error_info);
        } else if (!"1".equals(manageRow.getString("status"))) {  //判断是否已经注册
            throw new InvokeException(this.getErrorNo(3), "该推广人还未登记，如有疑问请联系管理员！");
        }

        String emp_id = manageRow.getString("id");
        // Links the customer to the promoter's id, and the reply names the promoter from
        // manageRow.
        boolean falg = weixinspreadservice.addCustomerInfo(emp_id, customer_id);
        if (falg) {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("您的推广人是[" + manageRow.getString("name") + "]，感谢您的关注！");
        } else {
            throw new InvokeException(this.getErrorNo(2), "推荐关注失败,请稍后重试！");
        }

        return resultVo;
    }
}
