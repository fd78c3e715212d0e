/*
 * Returns the users of an account group as the pool for a group send, choosing one of four
 * WxListenerManagerService queries from two request flags. When verify is "1" the verified-user
 * variants are used. When sent_object is "1" the branch-user variants are used, and these also
 * take weixin_pk. Every variant takes group_id, and the chosen query's list becomes the result
 * with error number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WxListenerManagerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询公众号下用户
 */
public class Function903955 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WxListenerManagerService wxListenerManagerService = null;
        // All query inputs come from the parameter map returned by getArrayParameter; msg_id is
        // read separately.
        Map<String, String> msg = this.getArrayParameter();
        String msgId = this.getStrParameter("msg_id");
        List groupUserlList = new ArrayList();
        try {
            wxListenerManagerService = new WxListenerManagerService();
            // Only the exact string "1" counts, so a missing verify or any other value falls to
            // the unverified branch. For example, verify "1" with sent_object "0" calls
            // findGroupCustomerVerify(group_id).
            if("1".equals(msg.get("verify"))){// 如果查询范围为认证用户
                if("1".equals(msg.get("sent_object"))){// 机构用户
                    groupUserlList = wxListenerManagerService.fundBranchGroupUserVerify(msg.get("weixin_pk"),msg.get("group_id"));
                } else{
                    groupUserlList = wxListenerManagerService.findGroupCustomerVerify(msg.get("group_id"));
                }
            }else{
                if("1".equals(msg.get("sent_object"))){// 机构用户
                    groupUserlList = wxListenerManagerService.fundBranchGroupUser(msg.get("weixin_pk"),msg.get("group_id"));
                } else{
                    groupUserlList = wxListenerManagerService.findGroupCustomer(msg.get("group_id"));
                }
            }
            result.setErrorNo(0);
            result.setResult(groupUserlList);
            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
