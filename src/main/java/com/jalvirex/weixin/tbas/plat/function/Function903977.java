/*
 * Deletes library templates whose keys arrive comma-separated in "template_key", making one
 * TemplateLibraryService.deleteTemplate call per key in order, then reports success with error
 * number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.TemplateLibraryService;

import org.apache.log4j.Logger;

public class Function903977 extends WeixinTBASFunction
{
    private Logger logger = Logger.getLogger(Function903977.class);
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
            String id = this.getStrParameter("template_key");
            
            // String.split drops only trailing empty strings. So "a,b," yields two keys, "a,,b"
            // passes an empty key in the middle, and an empty parameter yields one empty key.
            String[] ids = id.split(",");
            if (ids != null)
            {
 
                TemplateLibraryService service = new TemplateLibraryService();
             
                int n = ids.length;
                for (int i = 0; i < n; i++)
                {
                    String tid = ids[i]; 
                    service.deleteTemplate(tid);
                }
              
            }
            // Reached only when no deleteTemplate call threw.
            result.setErrorNo(0);
            result.setErrorMsg( "删除成功！");
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // Any ArrayIndexOutOfBoundsException in the try is turned into an InvokeException with
            // getErrorNo(1) and the delete-failed message.
            throw new InvokeException(getErrorNo(1), "删除失败");
        }
        catch (Exception ex)
        {

            throw ex;
        }
        
       
        
        return result;
    }
}
