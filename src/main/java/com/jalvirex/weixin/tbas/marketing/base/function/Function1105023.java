/*
 * Returns the current points ranking. Each ranked row from the points service is copied into a
 * smaller output row holding id, points, display name and avatar. The display name is the bound
 * user's name when there is one, otherwise the WeChat nickname.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取积分排行
 * 
 */
public class Function1105023 extends WeixinTBASFunction {
	@Override
	public boolean isValidate() {
		return false;
	}
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		WeiXinIntegralService integralservice = (WeiXinIntegralService) getWeixinService("QWeiXinIntegralService");
		// No customer or parameters are read, so every caller gets the same ranking.
		List<DataRow> integral = integralservice.getNowIntegralRanking();
		if (integral != null && integral.size() > 0) {
			List<DataRow> listOut = new ArrayList<DataRow>();
			for (DataRow dataRow : integral) {
				DataRow dataOut = new DataRow();
				dataOut.set("customer_id", dataRow.getString("customer_id"));
				dataOut.set("now_integral", dataRow.getString("now_integral"));
				// user_name is shown only when both user_name and zj_account are non-empty;
				// otherwise the row's nickname is used, even if that is empty.
				if(!StringHelper.isEmpty(dataRow.getString("user_name")) && !StringHelper.isEmpty(dataRow.getString("zj_account"))){
					dataOut.set("nickname",dataRow.getString("user_name"));
				}else{
					dataOut.set("nickname", dataRow.getString("nickname"));
				}
				dataOut.set("headimgurl", dataRow.getString("headimgurl"));
				listOut.add(dataOut);
			}
			resultVo.setErrorNo(0);
			// Results go under the "listOut" key in the same order the service returned them.
			resultVo.setResult("listOut", listOut);
		} else {
			// A null or empty ranking is an error rather than an empty list.
			resultVo.setErrorNo(getErrorNo(0));
			resultVo.setErrorMsg("未查询到用户积分榜单信息！");
		}
		return resultVo;
	}
}
