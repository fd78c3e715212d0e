/*
 * Reads materialId, fetches the list from MaterialService.findImgMsgList and returns it under
 * error number 0 with a success message; on any exception it logs the stack trace and rethrows.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.MaterialService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002818
 * 功能描述 ：查询图文类型素材
 */
public class Function1002818 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002818.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        // There is no emptiness check here, so a missing materialId goes to the service as
        // whatever getStrParameter returns.
        String materialId = getStrParameter("materialId");
        try {
            MaterialService materialService = new MaterialService();
            List list = materialService.findImgMsgList(materialId);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询图文类型模板成功");
            // A null or empty list leaves the result unset while still reporting success.
            if (list != null && list.size() > 0){
                resultVo.setResult(list);
            }
            return resultVo;
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
    }
}
