/*
 * Runs three article analysis queries (flow, love and share) over the same account and date range
 * and returns all three lists together. The request values are passed on unchecked and no default
 * range is applied.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinArticleAnalysisService;

import java.util.List;

public class Function903815 extends WeixinTBASFunction{
	public boolean isValidate() {
		return false;
	}
	
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String startdate = this.getStrParameter("startDate");
		String enddate = this.getStrParameter("endDate");
		String weixinpk = this.getStrParameter("weixinPk");
		WeixinArticleAnalysisService service = new WeixinArticleAnalysisService();
			
		List<DataRow> articleFlowList = service.queryActicleFlow(weixinpk,startdate,enddate);
		
		List<DataRow> articleLoveList = service.queryActicleLove(weixinpk,startdate,enddate);
		
		List<DataRow> articleShareList = service.queryActicleShare(weixinpk,startdate,enddate);
		
		// Writes into the inherited resultVo rather than a new instance, putting each list under
		// its own key: love, flow and share.
		resultVo.setResult("love", articleLoveList);
		resultVo.setResult("flow", articleFlowList);	
		resultVo.setResult("share", articleShareList);
		resultVo.setErrorNo(0);
		resultVo.setErrorMsg("查询成功！");
		return resultVo;
	}
}
