/*
 * Links the current WeChat customer to the promoter behind a scanned QR code. It requires scene_id
 * and a non-empty customer from getCustomer, and it refuses customers who were already
 * recommended. It resolves the code through the spread service and records the link with
 * addCustomerInfo only when that promoter's status is 1. Each failure throws an InvokeException
 * with its own error number, and success sets error 0 with a message naming the promoter.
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
 * Title:微信-员工推荐扫码关注接口
 * </p>
 * <p>
 * Description: 员工推荐扫码关注接口
 * </p>
 */
public class Function1105005 extends WeixinTBASFunction {

    @Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		String scene_id = this.getStrParameter("scene_id");
		String  weixinpk = this.getStrParameter("weixinpk");
		String openid = this.getStrParameter("openid");
		
		if( StringHelper.isEmpty(scene_id)){
			throw new InvokeException(this.getErrorNo(1), "推荐失败,二维码scene_id参数不能为空！");
		}
		
		WeiXinActivityService userService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		WeiXinSpreadService weixinspreadservice = (WeiXinSpreadService) this.getWeixinService("QWeiXinSpreadService");
		
        //获取用户对象
        DataRow customer = this.getCustomer();
        if( customer == null || customer.size() == 0 ){
        	throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
        }
        String customer_id = customer.getString("id");
        
        //判断用户是否被推荐过
	    DataRow dataRow = weixinspreadservice.isRecommended(customer_id);
	    if( dataRow != null && dataRow.size() > 0){
	    	throw new InvokeException(this.getErrorNo(2), "您已被推广人["+dataRow.getString("name")+"]推荐关注过了！");
	    } 
	    
	    //获取二维码信息
	    dataRow = weixinspreadservice.getQrcodeBySceneId( scene_id );
        if( dataRow == null || dataRow.size() <= 0) {
        	throw new InvokeException(this.getErrorNo(5), "该推广二维码已无效，如有疑问请联系管理员！");
        }
        if( !"1".equals(dataRow.getString("status"))){  //判断是否已经注册
        	throw new InvokeException(this.getErrorNo(4), "该推广人还未登记，如有疑问请联系管理员！");
        }
       
    	String emp_id = dataRow.getString("id");
    	// A false result throws error 3, so resultVo is only touched on success.
    	boolean falg = weixinspreadservice.addCustomerInfo(emp_id, customer_id );
    	if( falg ) { 
    		resultVo.setErrorNo(0);
			resultVo.setErrorMsg("您的推广人是["+dataRow.getString("name")+"]，感谢您的关注！"); 
    	} else {
    		throw new InvokeException(this.getErrorNo(3), "推荐关注失败,请稍后重试！");
    	}   
	   
      return resultVo;
    }
}
