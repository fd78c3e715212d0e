/*
 * Returns one page of customer-service reception statistics. Paging defaults to page 1 with 20
 * rows, and the count type defaults to "2". The account key, name and date range go unchanged to
 * getCustomerConut. Each returned row is rebuilt with the count, the date-or-name label, the
 * session count, and total and average reception time cut to whole numbers. Only the row list is
 * returned, under "dbPage".
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询客服接待统计
 */
public class Function903839 extends WeixinTBASFunction
{
	@Override
	public boolean isValidate()
	{
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception
	{
        //每页数量
        int numPerPage = this.getIntParameter("numPerPage");
        //页码
        int page = this.getIntParameter("page");
        
        // A value of 0 is treated as not given. Negative values pass through unchanged.
        if (page == 0)
        {
            page = 1;
        }
        if (numPerPage == 0)
        {
            numPerPage = 20;
        }
        //统计类型，未传时默认为2
        String conuttype = this.getStrParameter("conuttype");
        // isEmpty covers both a missing and a blank parameter, so either case falls back to "2".
        if(StringHelper.isEmpty(conuttype))
        {
            conuttype = "2";
        }
        //微信账号
        String weixin_pk = this.getStrParameter("weixin_pk");
        //客服帐号--名称
        String name = this.getStrParameter("name");
        //自定义开始日期
        String start_time = this.getStrParameter("start_time");
        //自定义结束日期
        String end_time = this.getStrParameter("end_time");
        
		WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");
		DBPage db = customerservice.getCustomerConut(weixin_pk,conuttype,name,start_time,end_time,page,numPerPage);
		
		// The query's rows are not returned as they are. Each is copied field by field into a new
		// row, so only the six fields set below reach the caller.
		List<DataRow> list = db.getData();
		List<DataRow> out = new ArrayList<DataRow>();
		
		for(DataRow data:list)
		{
		    DataRow paramer= new DataRow();
		    //接待数量
		    paramer.set("num", data.getString("num"));
		    //日期--客服名称
		    paramer.set("timeandname", data.getString("timeandname"));
		    //接待总时长
		    double double1 = Double.parseDouble(data.getString("suntime"));
		    //平均接待时长
            double double2 = Double.parseDouble(data.getString("avgtime")); 
            //接待时长
            paramer.set("suntime", (int)double1);
            //平均时长
            paramer.set("avgtime", (int)double2);
            //会话数量
            paramer.set("sessionnum", data.getString("sessionnum"));
            out.add(paramer);
		}
        resultVo.setErrorNo(0);
        resultVo.setErrorMsg("查询成功！");
        // Only the copied rows are set, so any paging totals held by the DBPage are not passed on.
        resultVo.setResult("dbPage",out);
		
		return resultVo;
	}

}
