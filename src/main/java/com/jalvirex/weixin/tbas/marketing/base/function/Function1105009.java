/*
 * Signs the current WeChat customer into a meeting found by meeting_id or through a scene_id code,
 * then grants the meeting's integral points. The meeting row drives the checks: is_bind 1 requires
 * a bound zj_account, isMeetingSignFlow rejects a second sign-in, and canSign can refuse it with
 * one of four codes. Points are added and the meeting row is returned with the signer's user_name
 * only after addMeetingSignFlow succeeds. Failures before the write throw InvokeException, while a
 * failed write returns an error number in resultVo instead.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeixinFlowCountService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.Meeting;

/**
 * <p>
 * Title:微信-会议签到接口
 * </p>
 * <p>
 * Description: 会议签到接口
 * </p>
 */
public class Function1105009 extends WeixinTBASFunction {
	
	@Override
	public boolean isValidate() {
		return false;
	}

    @Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		String scene_id = this.getStrParameter("scene_id");
		String meeting_id = this.getStrParameter("meeting_id");
		
		// Either id is enough. Both empty fails with error 1, the same number used later for an
		// unknown scene code.
		if( StringHelper.isEmpty(meeting_id) && StringHelper.isEmpty(scene_id)){
			throw new InvokeException(this.getErrorNo(1), "场景值id或会议id参数不能为空！");
		}
		
        //获取用户对象
        DataRow customer = this.getCustomer();
        if( customer == null || customer.size() == 0 ){
        	throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
        }
        WeixinFlowCountService weixinflow = (WeixinFlowCountService) this.getWeixinService("QWeixinFlowCountService");
        WeiXinIntegralService weixinintegralservice = (WeiXinIntegralService) this.getWeixinService("QWeiXinIntegralService");
        
        String customer_id = customer.getString("id");
        Meeting meeting = new Meeting();
        // The scene_id path runs only when meeting_id is empty and goes from scene to code_id to
        // meeting. When both are sent, meeting_id is used.
        if( StringHelper.isEmpty(meeting_id)){
        	DataRow codeRow = weixinflow.getCode(scene_id);
        	if( codeRow == null || codeRow.size() == 0 ){
        		throw new InvokeException(this.getErrorNo(1), "无效的二维码！"); 
        	}
        	meeting = weixinflow.getMeetingByCId( codeRow.getString("code_id"));
        } else {
        	meeting = weixinflow.getMeetingById(meeting_id);
        }
        if (meeting == null || meeting.size() == 0 ) {
        	throw new InvokeException(this.getErrorNo(2), "无效的会议签到！");
        } 
        // Read from the row so that the scene_id path, which arrived without a meeting_id, has one
        // for the sign-in and points calls below.
        meeting_id = meeting.getString("id");
        String zj_account = customer.getString("zj_account");
        String user_name = customer.getString("user_name");
        String user_phone = customer.getString("phone");
        // With is_bind 1, an unbound customer is turned away with -88. Otherwise an unbound
        // customer signs in under the WeChat nickname instead of user_name.
        if( "1".equals(meeting.getString("is_bind"))){
        	if(StringHelper.isEmpty(zj_account)){
        		throw new InvokeException(-88, "抱歉，请先绑定账号再签到！");
        	}
        } else {
        	if( StringHelper.isEmpty(zj_account)){
        		user_name = customer.getString("nickname");
        	}
        }
        //判断是否已经签到过
	    boolean flag = weixinflow.isMeetingSignFlow(customer_id,meeting_id);
	    boolean falg = false;
	    if( flag ){
	    	throw new InvokeException(this.getErrorNo(3), "您已经签到过！");
	    }else {
	    	Result result = weixinflow.canSign(meeting);
	    	// canSign codes 1 to 4 map to error numbers 4 to 7; for example, err_no 2 throws
	    	// getErrorNo(5) with canSign's own message. Any other code lets the sign-in go ahead.
	    	if (result.getErr_no() == 1 ) {
	    		throw new InvokeException(this.getErrorNo(4), result.getErr_info());
	    	} else if (result.getErr_no() == 2 ) {
	    		throw new InvokeException(this.getErrorNo(5), result.getErr_info());
	    	} else if (result.getErr_no() == 3 ) {
	    		throw new InvokeException(this.getErrorNo(6), result.getErr_info());
	    	} else if (result.getErr_no() == 4 ) {
	    		throw new InvokeException(this.getErrorNo(7), result.getErr_info());
	    	}
	    	falg = weixinflow.addMeetingSignFlow( meeting_id,customer_id,zj_account,user_name,user_phone );
	    }
        
		if( falg ){
			int integral = meeting.getInt("integral");
			// Points are skipped when the meeting's integral is zero or less or the customer has
			// no zj_account, while the sign-in itself stays recorded.
			if( integral > 0 && StringHelper.isNotEmpty(zj_account)) {
				weixinintegralservice.addIntegral(integral, customer_id,4,meeting_id,zj_account );
			}
			meeting.set("user_name", user_name);
			resultVo.setResult(meeting);
			resultVo.setErrorMsg("签到成功！");
			resultVo.setErrorNo(0);
		}else {
			resultVo.setErrorMsg("签到失败,请稍后重试！");
			resultVo.setErrorNo(this.getErrorNo(0));
		}
      return resultVo;
    }
}
