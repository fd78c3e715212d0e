/*
 * Lists the customers of the group named by groupId, filtered by a state parameter, through
 * CustomerService.findGroupCustomer. The rows are returned in a ResultVo with error number 0, and
 * exceptions are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.CustomerService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 *
 *查询分组用户
 */
public class Function1002837 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002837.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String groupId = getStrParameter("groupId");
        // When the request gives no state, the two-argument getStrParameter falls back to "0", so
        // a call with only groupId queries state "0".
        String state = getStrParameter("state","0");
        try {
            CustomerService userService = new CustomerService();
            List list = userService.findGroupCustomer(groupId,state);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询分组用户成功");
            // An empty or null list leaves the result unset while success is still reported.
            if(list != null && list.size()>0){
                resultVo.setResult(list);
            }
        }catch (Exception e){
            logger.error("",e);
            throw e;
        }
        return resultVo;
    }
}
