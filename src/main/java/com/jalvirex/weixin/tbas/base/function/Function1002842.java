/*
 * Updates branch coordinates from a URL-encoded JSON array in the lantjsonlist parameter. For each
 * element, branchid, lat and lnt are copied into a DataRow and passed to BranchService.update,
 * with one call per element in array order. It writes to the resultVo inherited from
 * WeixinTBASFunction, because no local one is declared.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.BranchService;

import java.net.URLDecoder;

import org.apache.log4j.Logger;

public class Function1002842  extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002842.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        try{
            String lantjsonlist = getStrParameter("lantjsonlist");
            // With an empty parameter nothing is decoded or updated, and no error number or
            // message is set on the returned resultVo.
            if(StringHelper.isNotEmpty(lantjsonlist)){
                // The parameter arrives percent-encoded, so it is decoded as UTF-8 before parsing;
                // for example %5B%5D becomes [] and leads to zero updates.
                lantjsonlist = URLDecoder.decode(lantjsonlist,"utf-8");
                logger.info("更新营业部经纬度JSON:"+lantjsonlist);
                JSONArray jsonArray = JSONArray.parseArray(lantjsonlist);
                logger.info("更新营业部经纬度JSON長度:"+jsonArray.size());
                BranchService branchService = new BranchService();
                logger.info("更新营业部经纬度开始");
                for(int i=0;i<jsonArray.size();i++){
                    DataRow data = new DataRow();
                    // Each element must be a JSON object, or the cast throws. That exception ends
                    // the loop after the earlier elements have already been passed to update.
                    JSONObject salejson = (JSONObject)jsonArray.get(i);
                    // Values are read as strings, so {"branchid":"12","lat":31.2} gives lat "31.2"
                    // and a null lnt when lnt is absent.
                    String branchId = salejson.getString("branchid");
                    String lat = salejson.getString("lat");
                    String lnt = salejson.getString("lnt");
                    data.set("branchid",branchId);
                    data.set("lat",lat);
                    data.set("lnt",lnt);
                    branchService.update(data);
                }
                resultVo.setErrorNo(0);
                resultVo.setErrorMsg("执行成功");
            }
        }catch (Exception e){
            logger.error("", e);
            throw e;
        }
        return resultVo;
    }

}
