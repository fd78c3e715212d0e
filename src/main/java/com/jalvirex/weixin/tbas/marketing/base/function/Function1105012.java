/*
 * Returns the details of one prize together with the caller's current points and whether the
 * caller can receive it. The customer row from getCustomer supplies zj_account. That account
 * drives both the points lookup in WeiXinIntegralService and the is_PrizeReceive check in
 * WeiXinPrizeService. A missing customer ends the call with error -90 before the prize is read.
 * Only prize_id is validated as required.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinPrizeService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.Prize;

/**   
 * 获取微信平台奖品信息   
 */
public class Function1105012 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		/**不进行签名验证 */
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		//获取请求参数
		String prize_id = getStrParameter("prize_id");
		String weixin_pk = getStrParameter("weixinpk");
		//公众号opid（可空）
    	String openid = getStrParameter("openid");
    	
		//prize_id不为空
		if (StringHelper.isEmpty(prize_id)){
			// prize_id is checked before any service is fetched or any customer is read.
			throw new InvokeException(getErrorNo(1), "奖品prize_id参数不能为空！");
		}
		
		//业务逻辑实现
        WeiXinPrizeService prizeservice = (WeiXinPrizeService)getWeixinService("QWeiXinPrizeService");
        WeiXinIntegralService weixinintegralservice = (WeiXinIntegralService)getWeixinService("QWeiXinIntegralService");
        String zj_account = "";
        String now_integral = "";
        DataRow customer = getCustomer();
        if (customer != null && customer.size() > 0){
			zj_account = customer.getString("zj_account");
			DataRow integralInfo = weixinintegralservice.queryIntegralByAccount(zj_account);
			// A missing points record is shown as "0"; otherwise the stored now_integral string is
			// echoed as is.
			now_integral = integralInfo == null ? "0" : integralInfo.getString("now_integral");
        }else{
        	throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
        }
		//获取奖品信息
		Prize prize = prizeservice.getPrizeById(prize_id);
        // A null or empty Prize counts as not found and is reported through the result, not
        // thrown.
        if(prize != null && prize.size() > 0){
        	DataRow dataOut = new DataRow();
    		//是否已领取该奖品
    		Result result = prizeservice.is_PrizeReceive(prize,zj_account);
    		dataOut.set("is_PrizeNo", result.getErr_no());
    		dataOut.set("is_PrizeInfo", result.getErr_info());
    		dataOut.set("prize_id", prize.getPrizeId());
    		dataOut.set("prize_name", prize.getPrizeName());
    		dataOut.set("prize_url", prize.getPrizeUrl());
    		dataOut.set("prize_brief", prize.getPrizeBrief());
    		dataOut.set("integral", prize.getIntegral());
    		dataOut.set("now_integral", now_integral);
    		// count is returned alongside the caller's points so the page can show both stock and
    		// affordability.
    		dataOut.set("count", prize.getCount());
        	resultVo.setResult(dataOut);
        	resultVo.setErrorNo(0);
            resultVo.setErrorMsg("调用成功！");
        }else{
        	// A missing prize takes its code from getErrorNo(0), while success uses the literal 0.
        	resultVo.setErrorNo(getErrorNo(0));
            resultVo.setErrorMsg("未查询到该奖品信息！");
        }
		return resultVo;
	}

}
