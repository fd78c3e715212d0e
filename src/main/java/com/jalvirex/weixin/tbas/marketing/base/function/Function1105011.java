/*
 * Lists the prizes set up for an official account and, for each one, the outcome of a receive
 * check, with signature validation off. weixinpk is required, and WeiXinPrizeService supplies both
 * the prize list and the per-prize is_PrizeReceive result. A null or empty list is not thrown as
 * an error; it is reported through the result's error number and message.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinPrizeService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.Prize;

import java.util.ArrayList;
import java.util.List;

/**   
 * 获取微信平台设置奖品   
 */
public class Function1105011 extends WeixinTBASFunction {

	/**
	 * Returning false switches off request signature checking for this function.
	 */
	@Override
	public boolean isValidate() {
		/**不进行签名验证 */
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		//获取请求参数
		String weixin_pk = getStrParameter("weixinpk");
		
		//weixinpk不为空
		if (StringHelper.isEmpty(weixin_pk)){
			throw new InvokeException(getErrorNo(1), "微信weixinpk参数不能为空！");
		}
		
		//业务逻辑实现
        WeiXinPrizeService prizeservice = (WeiXinPrizeService)getWeixinService("QWeiXinPrizeService");
				//获取奖品列表
				List<Prize> prizeList = prizeservice.getPrizeList(weixin_pk);
		        
		        if(prizeList != null && prizeList.size() > 0){
		        	List<DataRow> listOut = new ArrayList<DataRow>();
		        	for(Prize prize : prizeList){
		        		DataRow dataOut = new DataRow();
		        		//是否已领取该奖品
		        		Result result = prizeservice.is_PrizeReceive(prize,null);
		        		// The check's code and text are copied into every row rather than used to
		        		// filter prizes, so ineligible prizes are still listed.
		        		dataOut.set("is_PrizeNo", result.getErr_no());
		        		dataOut.set("is_PrizeInfo", result.getErr_info());
		        		dataOut.set("prize_id", prize.getPrizeId());
		        		dataOut.set("prize_name", prize.getPrizeName());
		        		dataOut.set("prize_url", prize.getPrizeUrl());
		        		dataOut.set("create_date", prize.getCreateDate());
		        		dataOut.set("start_time", prize.getStartTime());
		        		dataOut.set("end_time", prize.getEndTime());
		        		dataOut.set("integral", prize.getIntegral());
		        		listOut.add(dataOut);
		        	}
		        	resultVo.setResult("listOut", listOut);
		        	// A literal 0 marks success, and listOut holds one row per prize in the order
		        	// the service returned them.
		        	resultVo.setErrorNo(0);
		            resultVo.setErrorMsg("调用成功！");
		        }else{
		        	// The no-prize case takes its code from getErrorNo(0), not the literal 0 used
		        	// on success.
		        	resultVo.setErrorNo(getErrorNo(0));
		            resultVo.setErrorMsg("暂无任何可以兑换的奖品！");
		        }
		return resultVo;
	}

}
