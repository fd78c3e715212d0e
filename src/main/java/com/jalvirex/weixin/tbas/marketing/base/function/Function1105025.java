/*
 * Builds the bound customer's points status. The status holds a flag saying whether today's
 * registration record exists, the current point total and a display name. Alongside it goes one
 * page of in-progress study records, taken from the flow-count, points and user-operation
 * services. Each study record is reshaped by its type into a common id, name and points form, and
 * the results go back under two keys, "study_list" and "dataOut".
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinUserOperateService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeixinFlowCountService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取我的积分状态
 * 
 *
 */
public class Function1105025 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		DataRow customer = this.getCustomer();
		// A customer row that is present but empty is treated the same as a missing one.
		if (customer == null || customer.size()==0) {
			throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
		}
		String zj_account=customer.getString("zj_account");
		if(StringHelper.isEmpty(zj_account)){
			throw new InvokeException(-88,"抱歉，您还没有绑定账号！");
		}
		// 微信服务
		WeixinFlowCountService flowcountservice = (WeixinFlowCountService) getWeixinService("QWeixinFlowCountService");

		WeiXinUserOperateService useroperateservice = (WeiXinUserOperateService) getWeixinService("QWeiXinUserOperateService");

		WeiXinIntegralService integralservice = (WeiXinIntegralService) this.getWeixinService("QWeiXinIntegralService");
		// 客户id
		String customer_id = customer.getString("id");
		// 查询今天是否注册过
		DataRow register = flowcountservice.getRegisterFlow(customer_id, zj_account);
		//查询用户当前总分数
		DataRow integral = integralservice.queryIntegralByAccount(zj_account);
		//查找用户进行中的学习记录
		DBPage dbpage=useroperateservice.getUnderwayStudy(customer_id,zj_account,this.getPage(),this.getPageSize());
		
		DataRow dataOut = new DataRow();
		List<DataRow> listOut = new ArrayList<DataRow>();
		if (register != null && register.size() > 0) {
			String dateStr = register.getString("create_date");
			String sysdate = DateHelper.formatDate(new Date());
			// Both dates are cut to yyyy-MM-dd before the difference is taken, so a record made at
			// any time today gives 0 and "1". Any nonzero difference gives "0".
			int mun = DateHelper.getDateDiff(DateHelper.parseString(sysdate,
					"yyyy-MM-dd"), DateHelper.parseString(dateStr,
					"yyyy-MM-dd"));
			String is_register = mun == 0 ? "1" : "0";
			dataOut.set("is_register",is_register);
		} else {
			// This branch stores the integer 0, while the other branch stores the string "0" or
			// "1".
			dataOut.set("is_register", 0);
		}
		if(integral!=null && integral.size()>0){
			dataOut.set("now_integral", integral.getString("now_integral"));
		}else{
			// A customer with no points record is shown 0 points rather than an error.
			dataOut.set("now_integral", "0");
		}
		// zj_account was already checked to be non-empty, so in practice this test depends only on
		// user_name.
		if(!StringHelper.isEmpty(customer.getString("user_name")) && !StringHelper.isEmpty(zj_account)){
			dataOut.set("nickname", customer.getString("user_name"));
		}else{
			dataOut.set("nickname", customer.getString("nickname"));
		}
		List<DataRow> underwaystudy=dbpage.getData();
		if(underwaystudy!=null && underwaystudy.size()>0){
			for (DataRow data : underwaystudy) {
				DataRow daRow=new DataRow();
				if("1".equals(data.getString("type"))){
					// Article points come from getUserLearningOperate, not from the row itself,
					// and this lookup runs again for every article row.
					DataRow dr = useroperateservice.getUserLearningOperate();
					daRow.set("id", data.getString("article_id"));
					daRow.set("name", data.getString("title"));
					daRow.set("integral", dr.getString("amount"));
				}else if("2".equals(data.getString("type"))){
					daRow.set("id", data.getString("video_id"));
					daRow.set("name", data.getString("video_name"));
					daRow.set("integral", data.getString("video_integral"));
				}else if("3".equals(data.getString("type"))){
					daRow.set("id", data.getString("sub_id"));
					daRow.set("name", data.getString("sub_name"));
					daRow.set("integral", data.getString("sub_integral"));
				}
				daRow.set("study_type", data.getString("type"));
				daRow.set("create_date", data.getString("create_date"));
				daRow.set("study_time", data.getString("study_time"));
				daRow.set("percent", data.getString("percent"));
				listOut.add(daRow);
			}
			// The page's data is replaced only when it has rows; otherwise the page is returned as
			// the service gave it.
			dbpage.setData(listOut);
		}
		resultVo.setErrorNo(0);
		resultVo.setResult("study_list", dbpage);
		resultVo.setResult("dataOut", dataOut);
		return resultVo;
	}
}
