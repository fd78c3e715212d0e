/*
 * Builds one page of per-day article read, share and follow statistics for a date range, and fills
 * any day that has no stored row with zeros. doWeixinExecute first settles the whole range. It
 * then uses page and numPerPage to cut a window of numPerPage days out of that range and queries
 * WeixinDataAnalyticsService for rows inside the window. It walks the window from its last day
 * back to its first, emitting one row per day. The returned DBPage counts every day of the whole
 * range as a row, so paging runs over calendar days rather than over stored rows.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinDataAnalyticsService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Function903813 extends WeixinTBASFunction{
	public boolean isValidate() {
		return false;
	}
	/**
	 * Parses day as yyyy-MM-dd and moves it by dayAddNum whole 24-hour spans, so the first of a
	 * month moved by 9 gives the tenth. If parsing fails, the stack trace is printed and nowDate
	 * stays null, so getTime then throws.
	 */
	public static String  getDateStr(String day, int dayAddNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = nowDate.getTime();
        time += (24 * 60 * 60 * 1000L) * dayAddNum;

        Date newDate2 = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
        		"yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String start_date = this.getStrParameter("startDate");
		String end_date = this.getStrParameter("endDate");	
		String weixinPk = this.getStrParameter("weixinPk");
		String msgid = this.getStrParameter("msgid");	
		String page = this.getStrParameter("page");	
		String numPerPage = this.getStrParameter("numPerPage");
		 
		// Only startDate is checked, and an empty startDate replaces both ends: yesterday becomes
		// the end and the same day one month back becomes the start, both built without zero
		// padding.
		if(StringHelper.isEmpty(start_date)){
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -1);
			int	year=calendar.get(Calendar.YEAR);
			int	month=calendar.get(Calendar.MONTH) + 1;
			int	day=calendar.get(Calendar.DATE);
			end_date = year+"-"+month+"-"+day;
			
			Calendar calendar1 = Calendar.getInstance();
			calendar1.add(Calendar.MONTH, -1);
			int	year1=calendar1.get(Calendar.YEAR);
			int	month1=calendar1.get(Calendar.MONTH) + 1;
			int	day1=calendar1.get(Calendar.DATE);
			start_date = year1+"-"+month1+"-"+day1;
		}
		
		long date4 = DateHelper.parseString(end_date, "yyyy-MM-dd").getTime();
		long date3 = DateHelper.parseString(start_date, "yyyy-MM-dd").getTime();
		// Whole days between the range ends; the +1 applied later gives the inclusive day count,
		// so day 1 to day 30 gives 29 and a total of 30 rows.
		Long longDate = new Long((date4-date3)/86400000);
		//确定当前页数据开始时间：
		String startDate = getDateStr(start_date,(Integer.parseInt(page)-1)*Integer.parseInt(numPerPage));
		
		//确定当前页数据截至时间：
		String endDate = getDateStr(startDate,Integer.parseInt(numPerPage)-1);
	
		//判断当前截至时间是否大于最大时间；
		long d1 = DateHelper.parseString(endDate, "yyyy-MM-dd").getTime();
		long d2 = DateHelper.parseString(end_date, "yyyy-MM-dd").getTime();
		// Each page is a window of numPerPage days: page 3 with numPerPage 7 starts 14 days after
		// start_date and ends 6 days later. The last page's window is clipped to end_date here,
		// and a page past the range ends up with endDate before startDate.
		if(d1>d2){
			endDate = end_date;
		}
		//.计算是否为其补充数据：
		try{
			WeixinDataAnalyticsService service = new WeixinDataAnalyticsService();
			List<DataRow> datalist = new ArrayList<DataRow>();
			List<DataRow> outlist = new ArrayList<DataRow>();
			
			// Paging is already done by the date window, so the query always asks for its first
			// page of numPerPage rows.
			DBPage dbPage = service.getArticlesTitleDbPage(weixinPk, startDate, endDate, msgid, 1, Integer.parseInt(numPerPage));
			datalist = dbPage.getData();
			 
			long date1 = 0;
			long date2 = 0;
			if(StringHelper.isEmpty(startDate)){
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MONTH, -1);
				int	year=calendar.get(Calendar.YEAR);
				int	month=calendar.get(Calendar.MONTH) + 1;
				int	day=calendar.get(Calendar.DATE);
				String date = year+"-"+month+"-"+day;
				date1 = DateHelper.parseString(date, "yyyy-MM-dd").getTime();
			}else{
				date1 = DateHelper.parseString(startDate, "yyyy-MM-dd").getTime();
			}							
			if(StringHelper.isEmpty(endDate)){
				date2 = DateHelper.parseString(DateHelper.formatDate(new Date()), "yyyy-MM-dd").getTime(); 
			}else{
				date2 = DateHelper.parseString(endDate, "yyyy-MM-dd").getTime();
			}
			
			// Days in the window minus one, so the loops below run length+1 times: a 7-day window
			// gives 6 and seven output rows. A window clipped below its start gives a negative
			// value and an empty outlist.
			Long longValue = new Long((date2-date1)/86400000);
			int length = longValue.intValue();			
			
		    if(datalist != null && datalist.size()>0){
		    	
		    	// Days are emitted newest first, from date1 plus length days down to date1, one
		    	// output row per day.
		    	for(int i = length; i >= 0 ; i--){	
		    		
		    		boolean flag = false;
		    		DataRow insert = new DataRow();
		    		String gdate = DateHelper.formatDate(new Date(date1+86400000L*i), "yyyy-MM-dd");
				   
				    for(DataRow data : datalist){
					    // Matching is an exact string comparison, so ref_date must use the same
					    // zero-padded yyyy-MM-dd form as gdate; only the first matching row is
					    // copied.
					    if(data.getString("ref_date").equals(gdate)){
						    insert.set("ref_date", data.getString("ref_date"));
					    	insert.set("int_page_read_user", data.getString("int_page_read_user"));
					    	insert.set("int_page_read_count", data.getString("int_page_read_count"));	
					    	insert.set("ori_page_read_user", data.getString("ori_page_read_user"));
					    	insert.set("ori_page_read_count", data.getString("ori_page_read_count"));
					    	insert.set("share_user", data.getString("share_user"));
					    	insert.set("share_count", data.getString("share_count"));
					    	insert.set("add_user", data.getString("add_user"));
					    	insert.set("add_count", data.getString("add_count"));					    	
					    	flag = true;
					    	break;
					    }
				    }
				    
				    // Days without a matching row get numeric zeros, while matched days carry the
				    // stored values as strings.
				    if(flag == false){				    	
				    	insert.set("ref_date", gdate);
				    	insert.set("int_page_read_user", 0);
				    	insert.set("int_page_read_count", 0);	
				    	insert.set("ori_page_read_user", 0);
				    	insert.set("ori_page_read_count", 0);
				    	insert.set("share_user", 0);
				    	insert.set("share_count", 0);
				    	insert.set("add_user", 0);
				    	insert.set("add_count", 0);
				    }
				    outlist.add(insert);	   
			    }	    	
		    }else{
		    	// With no stored rows, the whole window is zero-filled in the same newest-first
		    	// order.
		    	for(int i = length ; i >= 0; i--){
		    		DataRow insert = new DataRow();
				    
				    String gdate = DateHelper.formatDate(new Date(date1+86400000L*i), "yyyy-MM-dd");
				    insert.set("ref_date", gdate);
				    insert.set("int_page_read_user", 0);
			    	insert.set("int_page_read_count", 0);	
			    	insert.set("ori_page_read_user", 0);
			    	insert.set("ori_page_read_count", 0);
			    	insert.set("share_user", 0);
			    	insert.set("share_count", 0);
			    	insert.set("add_user", 0);
			    	insert.set("add_count", 0);
				
				    outlist.add(insert);
		    	}
		    }		 
		    			    	    
		    DBPage db = new DBPage(Integer.parseInt(page), Integer.parseInt(numPerPage));
		    // The total comes from the full range rather than from outlist, so the client sees one
		    // row per day across every page.
		    db.setTotalRows(longDate.intValue() + 1);
		    db.setData(outlist);
		    resultVo.setResult(db);
		    resultVo.setErrorNo(0);
		    resultVo.setErrorMsg("查询成功！");
		}catch (Exception ex) {
			throw ex;
		} 
		return resultVo;
	}
}
