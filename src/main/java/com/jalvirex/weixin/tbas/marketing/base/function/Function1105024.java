/*
 * Returns one page of the bound customer's points history. Each service row is copied into a fixed
 * set of fields. Depending on operate_type, the fields that do not apply are blanked and a sign-in
 * label is built. The reshaped rows are put back into the same DBPage, so its paging details go
 * back to the caller along with the data.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取积分历史
 * 
 *
 */
public class Function1105024 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// Requires a customer with a bound zj_account; the history is looked up by account, not by
		// customer id.
		if (this.getCustomer() == null) {
			throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
		}
		String zj_account = this.getCustomer().getString("zj_account");
		if (StringHelper.isEmpty(zj_account)) {
			throw new InvokeException(-88, "抱歉，您还没有绑定账号！");
		}
		WeiXinIntegralService integralservice = (WeiXinIntegralService) this
				.getWeixinService("QWeiXinIntegralService");
		// Page number and page size come from the request through the base class.
		DBPage dbpage = integralservice.getIntegralHistoryByAccount(zj_account, this.getPage(),this.getPageSize());
		List<DataRow> integral=dbpage.getData();
		if (integral != null && integral.size() > 0) {
			List<DataRow> listOut = new ArrayList<DataRow>();
			for (DataRow dataRow : integral) {
				DataRow dataOut = new DataRow();
				dataOut.set("customer_id", dataRow.getString("customer_id"));
				dataOut.set("operate_type", dataRow.getString("operate_type"));
				dataOut.set("operate_id", dataRow.getString("operate_id"));
				dataOut.set("amount", dataRow.getString("amount"));
				dataOut.set("status", dataRow.getString("status"));
				dataOut.set("create_date", dataRow.getString("create_date"));
				dataOut.set("video_name", dataRow.getString("video_name"));
				dataOut.set("title", dataRow.getString("title"));
				dataOut.set("sub_name", dataRow.getString("sub_name"));
				// sign_name defaults to an empty string and is filled in only for type "4" rows.
				dataOut.set("sign_name", "");
				String operate_type=dataRow.getString("operate_type");
				// For sign-in rows, a name that already contains 签到 is used as is. Any other
				// non-empty name gets 签到 appended, so 周末 becomes 周末签到, and an empty name becomes
				// 每日签到. The other three name fields are blanked.
				if("4".equals(operate_type)){
					if(StringHelper.isNotEmpty(dataRow.getString("name"))){
						if(dataRow.getString("name").indexOf("签到")!=-1){
							dataOut.set("sign_name",dataRow.getString("name"));
						}else{
							dataOut.set("sign_name",dataRow.getString("name")+"签到");
						}
					}else{
						dataOut.set("sign_name","每日签到");
					}
					dataOut.set("video_name","");
					dataOut.set("title","");
					dataOut.set("sub_name","");
				}
				// For type "3" only title is kept, for "6" only video_name, and for "7" only
				// sub_name; other types keep all three fields as the service returned them.
				if("3".equals(operate_type)){
					dataOut.set("video_name","");
					dataOut.set("sub_name","");
				}
				if("6".equals(operate_type)){
					dataOut.set("title","");
					dataOut.set("sub_name","");
				}
				if("7".equals(operate_type)){
					dataOut.set("video_name","");
					dataOut.set("title","");
				}
				listOut.add(dataOut);
			}
			// Replacing the data in the original page keeps the paging details the service
			// returned.
			dbpage.setData(listOut);
			resultVo.setErrorNo(0);
			resultVo.setResult("listOut",dbpage);
		} else {
			// An empty page is reported as an error rather than as an empty list.
			resultVo.setErrorNo(this.getErrorNo(0));
			resultVo.setErrorMsg("未查询到用户积分历史信息！");
		}
		return resultVo;
	}

}
