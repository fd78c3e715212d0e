/*
 * Registers the current WeChat customer as the owner of an employee code and returns that
 * employee's image_path, emp_code and name. An existing registration for the customer and weixinpk
 * short-circuits the rest. Otherwise the manager found by emp_code is either already held by this
 * customer, held by another customer (error 2), or not yet registered and then bound through
 * addRegistration. A missing customer, an unknown code and a failed registration each throw their
 * own error.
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
 * Title:微信-员工绑定接口
 * </p>
 * <p>
 * Description: 根据员工编码进行登记绑定,返回员工编码和员工姓名
 * </p>
 */
public class Function1105006 extends WeixinTBASFunction {

    @Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		String emp_code = this.getStrParameter("emp_code");
		String weixinpk = this.getStrParameter("weixinpk");
		String openid = this.getStrParameter("openid");
		
		if( StringHelper.isEmpty(emp_code)){
			throw new InvokeException(this.getErrorNo(1), "员工编码emp_code参数不能为空!");
		}
		
		WeiXinActivityService userService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		WeiXinSpreadService weixinspreadservice = (WeiXinSpreadService) this.getWeixinService("QWeiXinSpreadService");
		
        //获取用户对象
        DataRow customer = this.getCustomer();
        if( customer == null || customer.size() == 0 ){
        	throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
        }
        String customer_id = customer.getString("id");
        
        //判断用户是否登记和绑定员工编码
	    DataRow dataRow = weixinspreadservice.isRegistration(customer_id,weixinpk);
	    boolean flag = false;
	    if( dataRow != null && dataRow.size() > 0 ) {
	    	flag = true;
	    } else {
	    	//根据员工编码获取登记的经理信息
		    dataRow = weixinspreadservice.getManagerByCode(emp_code,weixinpk);
	        if( dataRow == null || dataRow.size() <= 0) {
	        	throw new InvokeException(this.getErrorNo(4), "登记失败，未查询到该员工编码信息，请联系管理员！");
	        } else if( "1".equals(dataRow.getString("status"))){   //经理存在
	        	// Only a status of 1 means the code is taken, and then the stored customer_id must
	        	// match this customer: a row with customer_id 7 read for customer 8 throws error 2
	        	// naming the holder's nickname.
	        	if( !customer_id.equals(dataRow.getString("customer_id"))) {//已被他人绑定了
	        		throw new InvokeException(this.getErrorNo(2), "登记失败，该员工编码已经被[" +dataRow.getString("nickname")+"]"
	        				+ "登记了,请用此用户登录进行获取专属二维码,若不是您本人登记，请与管理员联系。");
	        	} else {
	        		flag = true;
	        	}
	        } else {
	        	boolean falg = weixinspreadservice.addRegistration( emp_code, weixinpk,customer_id );
	        	if( !falg ) {
	        		throw new InvokeException(this.getErrorNo(3), "登记失败，请稍后重试或联系管理员！");
	        	} else {
	        		flag = true;
	        	}
	        }
	    }
	   
	    // Every path that reaches here has set flag to true. dataRow then holds the existing
	    // registration or the manager row read before addRegistration, not a re-read after it.
	    if( flag ) {
	    	DataRow dataOut = new DataRow();
	    	if( dataRow != null && dataRow.size() > 0) {
	    		dataOut.set("image_path", dataRow.getString("image_path"));
	    		dataOut.set("emp_code", dataRow.getString("emp_code"));
	    		dataOut.set("name", dataRow.getString("name"));
	    	}
	    	resultVo.setResult(dataOut);
	    }
      return resultVo;
    }
}
