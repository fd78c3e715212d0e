/*
 * Reports the current customer's sign-in state for the QR code given by scene_id, together with
 * the event title and the customer's nickname and user_name. Nothing is written. isParticipateSign
 * decides whether the customer took part, the customer's user_name decides between states 1 and 2,
 * and getSignQrcodeBySceneId supplies the title. The result row always carries state, item_name,
 * nickname and user_name.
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
 * Title:微信-查询员工签到信息接口
 * </p>
 * <p>
 * Description: 查询员工签到信息接口
 * </p>
 */
public class Function1105008 extends WeixinTBASFunction {
	
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		String scene_id = this.getStrParameter("scene_id");
		String weixinpk = this.getStrParameter("weixinpk");
		String openid = this.getStrParameter("openid");
		
		if( StringHelper.isEmpty(scene_id)){
			throw new InvokeException(this.getErrorNo(1), "二维码scene_id参数不能为空！");
		}
		
		WeiXinActivityService weixinactivityservice = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		
        //获取用户对象
        DataRow customer = this.getCustomer();
        WeiXinSpreadService weixinspreadservice = (WeiXinSpreadService) this.getWeixinService("QWeiXinSpreadService");
        
        if( customer == null || customer.size() == 0 ){
        	throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
        }
        DataRow data = new DataRow();
        String nickname = customer.getString("nickname");
        String user_name = customer.getString("user_name");
        
        //判断是否已经参与签到
        boolean flag = weixinspreadservice.isParticipateSign(scene_id,weixinpk,openid);
        
        DataRow daRow = weixinspreadservice.getSignQrcodeBySceneId(scene_id);
        
        //0:未签到过;1.已签到，未登记姓名；2.已签到过
        if( flag ){
	        // For a participant, an empty user_name gives state 1 and any other value gives state
	        // 2. Non-participants get 0 whatever their user_name.
	        if( StringHelper.isEmpty(user_name)){
	        	data.set("state", 1);
	        } else {
	        	data.set("state", 2);
	        }
        }else{
        	data.set("state", 0);
        }
        
        // When the code row is missing or empty, the title falls back to the fixed text 活动.
        if( daRow != null && daRow.size() > 0 ){
        	data.set("item_name", daRow.getString("title"));
        }  else {
        	data.set("item_name", "活动");
        }
        data.set("nickname", nickname);
        data.set("user_name", user_name);
        resultVo.setResult(data);
      return resultVo;
    }
}
