/*
 * Runs a keyword search through FaqService.findFaqList, which takes keyword, weixinpk and
 * catalog_id in that order, and returns the matches in a ResultVo under error number 0; exceptions
 * are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.FaqService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002819
 * 功能描述 ：在知识库中查询关键字
 */
public class Function1002819 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002819.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String keyword = getStrParameter("keyword");
        String weixinpk = getStrParameter("weixinpk");
        String catalog_id = getStrParameter("catalog_id");
        // None of the three parameters is checked for emptiness, so each is passed on exactly as
        // read.
        try {
            FaqService faqService = new FaqService();
            List list = faqService.findFaqList(keyword,weixinpk,catalog_id);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("根据关键字查询知识库成功");
            // No hits gives success with no result rather than an error.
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
