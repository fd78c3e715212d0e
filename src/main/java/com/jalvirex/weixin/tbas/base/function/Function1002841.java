/*
 * Computes yesterday's statistics for public accounts. It formats the previous day as yyyy-MM-dd,
 * loads accounts from PublicAccountService, and for each account runs customer statistics and then
 * message statistics in DailyDataSetService. Success is reported only after the loop finishes; any
 * exception is logged and rethrown, and that ends the run at the failing account.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.DailyDataSetService;
import com.jalvirex.weixin.tbas.base.service.PublicAccountService;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 更新统计数据
 */
public class Function1002841 extends WeixinTBASFunction
{
    private Logger logger = Logger.getLogger(Function1002841.class);

    @Override
    public boolean isValidate()
    {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        try{
            Calendar cal = Calendar.getInstance();
            // Stepping back one DAY_OF_YEAR lets Calendar carry across month and year ends, so a
            // run on the first of a month yields the last day of the previous month.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            String statDate = DateHelper.formatDate(cal.getTime(),"yyyy-MM-dd");
            PublicAccountService publicAccountService = new PublicAccountService();
            DailyDataSetService dailyDataSetService = new DailyDataSetService();
            // All four filters are passed as null. The returned list is iterated directly, so it
            // must not be null.
            List publicAccountList = publicAccountService.findPublicAccount(null,null,null,null);
            Iterator iter = publicAccountList.iterator();
            while(iter.hasNext()){
                DataRow account = (DataRow)iter.next();
                //执行统计
                dailyDataSetService.customerStat(statDate,account);
                dailyDataSetService.messageStat(statDate,account);
            }
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("执行成功");
        }catch (Exception e){
            logger.error("",e);
            throw e;
        }
        return resultVo;
    }
}
