/*
 * Stores upstream-message statistics for one account, chosen by the type parameter, by turning a
 * JSON array into DataRow rows and passing each row to the matching DataAnalysisService add
 * method. The plain daily type also fills gaps. It reads the latest stored date for the account
 * and writes one row per following day, up to seven days and stopping before today. Counts come
 * from the JSON when it has a row for that day, and zero counts are written otherwise. The other
 * types copy every JSON element as it stands, and any exception is logged and rethrown unchanged.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.BeanUtils;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.DataAnalysisService;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 插入公众号数据分析数据
 */
public class Function1002867 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002867.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    /**
     *type: getupstreammsg, 补齐最新统计日期之后（最多7天）的消息发送数据 参数：type, 对应的jsonStr
     *      getupstreammsghour, 消息发送分时数据 参数：type, 对应的jsonStr
     *      getupstreammsgweek, 消息发送周数据 参数：type, 对应的jsonStr
     *      getupstreammsgmonth, 消息发送月数据 参数：type, 对应的jsonStr
     *      getupstreammsgdist, 消息发送分布数据 参数：type, 对应的jsonStr
     *      getupstreammsgdistweek, 消息发送分布周数据 参数：type, 对应的jsonStr
     *      getupstreammsgdistmonth, 消息发送分布月数据 参数：type,对应的jsonStr
     */
    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();

        // type and weixin_pk are required; jsonStr may be empty, which only the daily type
        // handles, by writing zero rows for every day it fills.
        String type = getStrParameter("type");
        String jsonStr = getStrParameter("jsonStr");
        String weixin_pk = getStrParameter("weixin_pk");
        // The type check comes first, so a request missing both type and weixin_pk reports error
        // 1.
        if(StringHelper.isEmpty(type)){
            throw new InvokeException(getErrorNo(1),"type参数不能为空！");
        }
        if(StringHelper.isEmpty(weixin_pk)){
            throw new InvokeException(getErrorNo(3),"weixin_pk参数不能为空！");
        }
        try {
            DataAnalysisService dataanalysi = new DataAnalysisService();
            if ("getupstreammsg".equalsIgnoreCase(type)) {
                // The latest stored date comes back as yyyy-MM-dd text, and every filled day is
                // counted from it.
                String ref_date = dataanalysi.getUpstreamMsgNewDate(weixin_pk);
                if(StringHelper.isEmpty(jsonStr)){
                	Date dates=DateHelper.parseString(ref_date,"yyyy-MM-dd");
                	int length=0;
                	long time1 = new Date().getTime();
        			long time2 = dates.getTime();
        			long diff = time1 - time2;
        			// Whole days between now and midnight of the latest date, truncated; if now is
        			// three days and a few hours after that midnight, value is 3.
        			int value = new Long(diff / (24 * 60 * 60 * 1000)).intValue();
        			// The fill is capped at seven days; otherwise value-1 days are filled, so with
        			// value 3 the loop writes the two days after the latest date and leaves today
        			// out, and with value 0 or 1 the length is zero or negative and nothing is
        			// written.
        			if(value>7){
        				length=7;
	        		}else{
	            		length=value-1;
	            	}
                	String gdate = "";
                	// i stays below 7, so the millisecond offset 86400000*(i+1) peaks at 604800000
                	// and fits in int.
                	for(int i=0;i<length;i++){
                		// For this one stored date the first filled day is the stored date itself
                		// (offset i); for any other date filling starts the day after (offset
                		// i+1).
                		if(ref_date.equals("2014-12-02")){
                			gdate = DateHelper.formatDate(new Date(dates.getTime()+86400000*i), "yyyy-MM-dd");
                		}else{
                			gdate = DateHelper.formatDate(new Date(dates.getTime() + 86400000*(i+1)), "yyyy-MM-dd");
                		}
                		//没数据的补0
                		DataRow insert=new DataRow();
                		insert.set("ref_date", gdate);
                        insert.set("msg_type", "0");
                        insert.set("msg_user", "0");
                        insert.set("msg_count", "0");
                        insert.set("weixin_pk",weixin_pk);
                	    dataanalysi.addUpstreamMsgData(insert);
                	}
                }else{
                // Parsed once before the loop; each filled day scans the whole list, so the work
                // is days times elements.
                List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);

                Date dates=DateHelper.parseString(ref_date,"yyyy-MM-dd");//最新统计日期

            	int length=0;
            	long time1 = new Date().getTime();
    			long time2 = dates.getTime();
    			long diff = time1 - time2;
    			
    			int value = new Long(diff / (24 * 60 * 60 * 1000)).intValue();
    			if(value>7){
    				length=7;
        		}else{
            		length=value-1;
            	}
            	
            	// Same day count as the empty-JSON path, but here filling always starts the day
            	// after the latest date.
            	for(int i=0;i<length;i++){
            		String gdate1=null;
            		gdate1=DateHelper.formatDate(new Date(dates.getTime() + 86400000*(i+1)), "yyyy-MM-dd");
            		
            		// insert stays empty unless some element matched, and its size then decides
            		// whether the zero row below is needed.
            		DataRow insert=new DataRow();
            		// Matching is exact string equality on ref_date, so JSON dates must be in
            		// yyyy-MM-dd form to be found; every element dated that day is written through
            		// the same DataRow, its fields overwritten each time.
            		for (DataRow data : listData) {
                		if(gdate1.equals(data.getString("ref_date"))){
                			
                			insert.set("ref_date",data.getString("ref_date"));
                    		insert.set("msg_type", data.getString("msg_type"));
          	           		insert.set("msg_user", data.getString("msg_user"));
          	           		insert.set("msg_count", data.getString("msg_count"));
                            insert.set("weixin_pk",weixin_pk);
                    	    dataanalysi.addUpstreamMsgData(insert);
            			}   		      		            
            		}     	
            		// A matching row was already written, so this day gets no zero row.
            		if(insert.size()>0){
            			continue;
            		}
            		// No element had this date, so a zero row keeps the daily series without
            		// holes.
            		insert.set("ref_date",gdate1);
            		insert.set("msg_type", "0");
      	           	insert.set("msg_user", "0");
      	           	insert.set("msg_count", "0");
                    insert.set("weixin_pk",weixin_pk);
            	    dataanalysi.addUpstreamMsgData(insert);
            	}
            }               
            }else if ("getupstreammsghour".equalsIgnoreCase(type)) {
                // Hourly rows also carry ref_hour; each element is written as is, with no date
                // window or gap filling.
                List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
                for (DataRow data : listData) {
	                    DataRow insert =new DataRow();
	                    insert.set("ref_date", data.getString("ref_date"));
	                    insert.set("ref_hour", data.getString("ref_hour"));
	                    insert.set("msg_type", data.getString("msg_type"));
	                    insert.set("msg_user", data.getString("msg_user"));
	                    insert.set("msg_count", data.getString("msg_count"));
	                    insert.set("weixin_pk", weixin_pk);
	                    dataanalysi.addUpstreamMsgHourData(insert);
		            }
            } else if ("getupstreammsgweek".equalsIgnoreCase(type)) {
                // Weekly and monthly rows use the same fields as daily rows and differ only in the
                // service method they are written with.
                List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
                for (DataRow data : listData) {
	                    DataRow insert =new DataRow();
	                    insert.set("ref_date", data.getString("ref_date"));
	                    insert.set("msg_type", data.getString("msg_type"));
	                    insert.set("msg_user", data.getString("msg_user"));
	                    insert.set("msg_count", data.getString("msg_count"));
	                    insert.set("weixin_pk", weixin_pk);
	                    dataanalysi.addUpstreamMsgWeekData(insert);		  
		            }
            } else if ("getupstreammsgmonth".equalsIgnoreCase(type)) {
                List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
                for (DataRow data : listData) {
	                    DataRow insert =new DataRow();
	                    insert.set("ref_date", data.getString("ref_date"));
	                    insert.set("msg_type", data.getString("msg_type"));
	                    insert.set("msg_user", data.getString("msg_user"));
	                    insert.set("msg_count", data.getString("msg_count"));
	                    insert.set("weixin_pk", weixin_pk);
	                    dataanalysi.addUpstreamMsgMonthData(insert);
		            }
            } else if ("getupstreammsgdist".equalsIgnoreCase(type)) {
                // Distribution rows carry count_interval and msg_user only, with no msg_type or
                // msg_count.
                List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
                for (DataRow data : listData) {
	                    DataRow insert =new DataRow();
	                    insert.set("ref_date", data.getString("ref_date"));
	                    insert.set("count_interval", data.getString("count_interval"));
	                    insert.set("msg_user", data.getString("msg_user"));
	                    insert.set("weixin_pk", weixin_pk);
	                    dataanalysi.addUpstreamMsgDistData(insert);
		            }
            }else if ("getupstreammsgdistweek".equalsIgnoreCase(type)) {
                List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
                for (DataRow data : listData) {
	                    DataRow insert =new DataRow();
	                    insert.set("ref_date", data.getString("ref_date"));
	                    insert.set("count_interval", data.getString("count_interval"));
	                    insert.set("msg_user", data.getString("msg_user"));
	                    insert.set("weixin_pk", weixin_pk);
	                    dataanalysi.addUpstreamMsgDistWeekData(insert);
		            }
            }else if ("getupstreammsgdistmonth".equalsIgnoreCase(type)) {
                List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
                for (DataRow data : listData) {
	                    DataRow insert =new DataRow();
	                    insert.set("ref_date", data.getString("ref_date"));
	                    insert.set("count_interval", data.getString("count_interval"));
	                    insert.set("msg_user", data.getString("msg_user"));
	                    insert.set("weixin_pk", weixin_pk);
	                    dataanalysi.addUpstreamMsgDistMouData(insert);
		            }
            }
            // Returned without a result body; an unrecognised type matches no branch and also
            // lands here, having written nothing.
            return resultVo;
        } catch (Exception e) {
            // Logs with an empty message and rethrows the same exception, so callers still see the
            // original failure.
            logger.error("", e);
            throw e;
        }
    }
}
