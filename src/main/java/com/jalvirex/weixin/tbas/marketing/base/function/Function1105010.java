/*
 * Registers the calling WeChat customer against a staff phone number for one official account,
 * then returns that registration's image path, phone and name. WeiXinSpreadService is first asked
 * whether this customer already has a registration for weixinpk. If not, the manager row is looked
 * up by phone. A phone already claimed by the same customer is accepted, one claimed by another
 * customer is rejected, and an unclaimed phone gets a new registration. The customer comes from
 * getCustomer, and a null or empty row ends the call with error -90.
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
 * 微信用户注册
 * @function    根据客户id和注册手机号，写入登记表，进行登记
 * 
 */
public class Function1105010 extends WeixinTBASFunction{

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
    	//手机号
    	String phone = getStrParameter("phone");
    	//微信公众号
    	String weixinpk = getStrParameter("weixinpk");
    	//公众号opid（可空）
    	String openid = getStrParameter("openid");
    	//判定请求数据不为空
    	if (StringHelper.isEmpty(phone)){
    		// An empty phone ends the call before any service or customer lookup happens.
    		throw new InvokeException(getErrorNo(1), "手机号码phone参数不能为空！");
    	}
    	WeiXinActivityService userService = (WeiXinActivityService)getWeixinService("QWeiXinActivityService");
    	WeiXinSpreadService weixinspreadservice = (WeiXinSpreadService)getWeixinService("QWeiXinSpreadService");
    	DataRow customer = getCustomer();
		if ( customer != null && customer.size() != 0) {
			String customer_id = customer.getString("id");
			DataRow dataRow = weixinspreadservice.isRegistration(customer_id,weixinpk);
			boolean flag = false;
			// An existing registration for this customer and account skips the phone lookup, and
			// its row becomes the source of the output fields.
			if (dataRow != null && dataRow.size() > 0 ){
				flag = true;
			}else {
				//按手机号查找投资经理
        		dataRow = weixinspreadservice.getManagerByPhone(phone,weixinpk);
				if ( dataRow != null && dataRow.size() > 0 ) {
       			  // Status "1" marks a phone that is already claimed; only the customer_id stored
       			  // on that row may reuse it.
       			  if("1".equals(dataRow.getString("status"))){
            		//该手机号已被登记
            		if (!customer_id.equals(dataRow.getString("customer_id"))){
            			throw new InvokeException(getErrorNo(2),"登记失败，该手机号码已经被["+dataRow.getString("nickname")+"]登记了,请用此用户登录进行获取专属二维码,若不是您本人登记，请与管理员联系。");
        	           }else{
            			flag = true;
        	           }
                 }else {
                	 // After a successful add, dataRow still holds the manager row found by phone,
                	 // so the output is built from that row.
                	 boolean success = weixinspreadservice.addRegistrationByPhone(phone, weixinpk, customer_id);
                	 if(!success){
                		 throw new InvokeException(getErrorNo(3), "登记失败，请稍后重试或联系管理员！");
                	 }else{
                		 flag = true;
                	 }
    	          } 
	          }else{
	          	 // No manager row for this phone and account means there is nothing to register
	          	 // against.
	          	 throw new InvokeException(getErrorNo(4), "登记失败，未查询到该员工手机号码信息，请联系管理员！");
	          }
	      }
		 // Every path that reaches here without throwing has set flag, so a completed call always
		 // carries a result row.
		 if (flag) {
			DataRow dataOut = new DataRow();
			if (dataRow != null && dataRow.size() > 0 ) {
			    dataOut.set("image_path",dataRow.getString("image_path"));
			    dataOut.set("phone",dataRow.getString("phone"));
			    dataOut.set("name",dataRow.getString("name"));
			}
			resultVo.setResult(dataOut);
		}
 	}else {
	 	throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
	}
	return resultVo;
 }
}
