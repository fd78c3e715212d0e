/*
 * Deletes a template message through TemplateMsgService.deleteTemplate using the template_id
 * parameter. A true result gives error number 0 with a success message, and false gives
 * getErrorNo(1) with a failure message. Exceptions from the service reach the caller unchanged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateMsgService;

import org.apache.log4j.Logger;

/**
 * 删除模板消息
 */
public class Function903961 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function903961.class);
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        
        try {
        	String templateid = getStrParameter("template_id");
        	
        	TemplateMsgService msgService = new TemplateMsgService();
            // A false return goes into the result instead of an exception, so the caller must read
            // the error number to tell that nothing was deleted.
            boolean flag = msgService.deleteTemplate(templateid);
            if(flag){
            	result.setErrorNo(0);
            	result.setErrorMsg("删除模板消息成功");
            }else {
            	result.setErrorNo(this.getErrorNo(1));
            	result.setErrorMsg("删除失败");
            }
            
            return  result;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
