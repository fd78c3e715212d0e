/*
 * Returns binding statistics for one account over a date range, choosing the service query by the
 * type parameter. When both dates are empty, the range runs from DateHelper.getDataDiff(today, 30)
 * through today; if only one is empty, both are passed on as given.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.NewUserStatService;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description: 查询微信绑定、解绑机构统计数<br>
 * </p>
 */
public class Function903814 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		
		NewUserStatService newUserStatService = null;
		String type = this.getStrParameter("type");
		
		String startDate = this.getStrParameter("startDate");
		String endDate = this.getStrParameter("endDate");
		String weixinPk = this.getStrParameter("weixinPk");
		try {
		    if(StringHelper.isEmpty(startDate) && StringHelper.isEmpty(endDate)){
			   startDate = DateHelper.formatDate(DateHelper
				.getDataDiff(new Date(), 30), "yyyy-MM-dd");
			   endDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd");
		    }
			// findCustomerSet always runs first, and its list is returned when type is anything
			// other than "0" to "3", including a missing type. For those four values it is
			// replaced by the matching query's list. The literal-first equals calls accept a null
			// type.
			newUserStatService = new NewUserStatService();
			//默认查询客户集合
			List dataList = newUserStatService.findCustomerSet(weixinPk,startDate,endDate);
			//获取绑定类型
			if ("0".equals(type)) {
				dataList = newUserStatService.findBindingNum(weixinPk,startDate,endDate);
			}// 取消绑定类型
			else if ("1".equals(type)) {
				dataList = newUserStatService.findUNBindingNum(weixinPk,startDate,endDate);
			}// 网厅绑定类型
			else if ("2".equals(type)) {
				dataList = newUserStatService.findNetBindingNum(weixinPk,startDate,endDate);
			}// 总绑定类型
			else if ("3".equals(type)) {
				dataList = newUserStatService.findTotalBindingNum(weixinPk,startDate,endDate);
			}
			
			// Only the error number is set on success; no message is added here.
			result.setErrorNo(0);
			result.setResult(dataList);
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
