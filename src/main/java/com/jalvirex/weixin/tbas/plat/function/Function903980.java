/*
 * Deletes template message queue entries listed comma-separated in "queue_id", making one
 * TemplateMsgService.deleteTemplateQueue call per entry in order, and reports success once all
 * calls have run.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateMsgService;

import org.apache.log4j.Logger;

public class Function903980 extends WeixinTBASFunction
{
    private Logger logger = Logger.getLogger(Function903980.class);

    @Override
    public boolean isValidate()
    {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception
    {
        ResultVo result = new ResultVo();
        try
        {
            TemplateMsgService msgService = new TemplateMsgService();
            String id = this.getStrParameter("queue_id");
            // An empty parameter still yields one empty entry, which is passed to the service.
            String [] ids = id.split(",");
            for(String s : ids){
                msgService.deleteTemplateQueue(s);
            }
            result.setErrorNo(0);
            result.setErrorMsg("删除成功");
        }
        catch (Exception ex)
        {

            // A failure stops the loop, and entries deleted before it are not restored here.
            throw ex;
        }
        
        return result;
    }
}
