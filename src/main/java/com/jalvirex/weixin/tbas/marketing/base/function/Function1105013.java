/*
 * Exchanges a prize for points. It validates the form fields, checks eligibility and points, and
 * then, under a class-wide lock, rereads stock, deducts points, lowers stock by one and records
 * the exchange. The customer row supplies zj_account and customer_id. WeiXinIntegralService holds
 * the points and WeiXinPrizeService holds the prize, its stock and the exchange flow. Only missing
 * parameters or a missing customer are thrown; every other outcome is returned as an error number
 * and message.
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
import com.jalvirex.weixin.tbas.marketing.base.service.bean.UserOperateType;

/**   
 * 奖品兑换功能   
 */
public class Function1105013 extends WeixinTBASFunction {

	/**
	 * A static lock shared by every instance in this JVM. It serializes the stock reread, points
	 * deduction and stock write, so two exchanges in the same process cannot both take the last
	 * unit.
	 */
	private static final Object PRIZE_LOCK = new Object();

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
    	String user_name = getStrParameter("user_name");
    	String phone = getStrParameter("phone");
    	String branchname = getStrParameter("branchname");
    	
		//必填参数校验
		if (StringHelper.isEmpty(prize_id)){
			// Each missing field has its own code, 11 to 14, so the caller can tell which input
			// was empty.
			throw new InvokeException(getErrorNo(11), "奖品prize_id参数不能为空！");
		}
		if(StringHelper.isEmpty(user_name)){
			throw new InvokeException(getErrorNo(12), "姓名不能为空！");
		}
		if(StringHelper.isEmpty(phone)){
			throw new InvokeException(getErrorNo(13), "手机号不能为空！");
		}
		if(StringHelper.isEmpty(branchname)){
			throw new InvokeException(getErrorNo(14), "营业部不能为空！");
		}
		
		//业务逻辑实现
        WeiXinPrizeService prizeservice = (WeiXinPrizeService)getWeixinService("QWeiXinPrizeService");
        WeiXinIntegralService weixinintegralservice = (WeiXinIntegralService)getWeixinService("QWeiXinIntegralService");
        //获取积分
        String zj_account = "";
        String customer_id = "";
        int now_integral = 0;
        DataRow customer = getCustomer();
        if (customer != null && customer.size() > 0){
        	//获取资金账号
			zj_account = customer.getString("zj_account");
			customer_id = customer.getString("id");
			//根据资金账号获取积分
			DataRow integralInfo = weixinintegralservice.queryIntegralByAccount(zj_account);
			// A missing points record counts as 0, so any prize that costs points then fails the
			// points check.
			now_integral = integralInfo == null ? 0 : integralInfo.getInt("now_integral");
        }else{
        	throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
        }
		//获取奖品信息
		Prize prize = prizeservice.getPrizeById(prize_id);
        if(prize != null && prize.size() > 0){
        	Result result = prizeservice.is_PrizeReceive(prize, zj_account);
        	// Only code 0 from the receive check proceeds; any other code is mapped through
        	// getErrorNo and its text returned unchanged.
        	if(0 == result.getErr_no()){
        		//判断是否可以兑换
        		int integral = Integer.parseInt(prize.getIntegral());
        		if(now_integral>=integral){
        		synchronized (PRIZE_LOCK) {
        		// The prize is read again inside the lock so that stock reflects exchanges
        		// completed just before this one.
        		Prize current = prizeservice.getPrizeById(prize_id);
        		int stock = current == null ? 0 : Integer.parseInt(current.getPrizeCount());
        		// Because of short-circuit evaluation, zero stock means reduceIntegral is never
        		// called and no points are taken.
        		boolean flag = stock > 0 && weixinintegralservice.reduceIntegral(integral,customer_id,UserOperateType.PRIZE,prize_id,zj_account);
        		if(flag){
        			//保存后库存减1
        			String prize_count = (stock-1)+"";
        			prizeservice.updatePrizeNumber(prize_id,prize_count);
        			//记录兑换流水
        			prizeservice.addPrizeReceiveFlow(customer_id,prize_id,zj_account,phone,user_name,branchname);
        			resultVo.setErrorNo(0);
                    resultVo.setErrorMsg("兑换成功！");
        		}else if(stock <= 0){
        			resultVo.setErrorNo(getErrorNo(1));
                    resultVo.setErrorMsg("奖品库存不足！");
        		}else{
        			resultVo.setErrorNo(getErrorNo(1));
                    resultVo.setErrorMsg("系统出现异常！");
        		}
        		}
        		}else{
        			resultVo.setErrorNo(getErrorNo(2));
                    resultVo.setErrorMsg("您的积分不够！");
        		}
        	}else{
        		resultVo.setErrorNo(getErrorNo(result.getErr_no()));
                resultVo.setErrorMsg(result.getErr_info());
        	}
        }else{
        	resultVo.setErrorNo(getErrorNo(4));
            resultVo.setErrorMsg("未查询到该奖品信息！");
        }
		return resultVo;
	}
}
