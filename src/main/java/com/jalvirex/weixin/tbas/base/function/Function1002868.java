/*
 * Records one H5 page view for an account. It builds a row from the request parameters and the
 * current server time, then inserts a new record or updates an existing one, depending on whether
 * analysistimeout or webAnalysisId is supplied, and returns the record id in the result.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.H5AnalysisService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class Function1002868 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002868.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {

		ResultVo resultVo = new ResultVo();

		String page_code = this.getStrParameter("page_code");
		String page_title = this.getStrParameter("page_title");
		String weixin_pk = this.getStrParameter("weixin_pk");
		String openid = this.getStrParameter("openid");
		String source = this.getStrParameter("source");
		String page_url = this.getStrParameter("page_url");
		String ip = this.getStrParameter("ip");
		String analysistimeout =  this.getStrParameter("analysistimeout");
		String webAnalysisId = this.getStrParameter("webAnalysisId");
		
		try {
			H5AnalysisService h5Service = new H5AnalysisService();
			// A new SimpleDateFormat is made per call, and create_date uses server local time.
			SimpleDateFormat    df   = new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			String create_date = df.format(new Date());

			DataRow insert = new DataRow();
			insert.set("page_code",page_code);
			insert.set("page_title",page_title);
			insert.set("weixin_pk",weixin_pk);
			// An empty openid is stored as the guest label 游客 instead, so anonymous views still
			// get a value.
			if( StringHelper.isEmpty(openid) ) openid = "游客";
			insert.set("openid",openid);
			insert.set("source",source);
			insert.set("page_url",page_url);
			// Every row starts with stay_time 0, including rows passed to the update.
			insert.set("stay_time",0);
			insert.set("ip",ip);
			insert.set("create_date",create_date);

			// Both empty means a first visit and a new row; either one present switches to an
			// update.
			if(analysistimeout.isEmpty() && webAnalysisId.isEmpty()){
				String id = h5Service.addH5AnalysisData(insert);
				DataRow data = new DataRow();
				data.set("id",id);
				resultVo.setResult(data);
			}else{
				insert.set("analysistimeout",analysistimeout);
				insert.set("webAnalysisId",webAnalysisId);
				String id = h5Service.updateH5AnalysisData(insert);
				// The service returns "-1" when the update did not apply; the response then
				// carries error 2 (user has switched page) and no id.
				if(id.equals("-1")){
					resultVo.setErrorNo(2);
					resultVo.setErrorMsg("用户已切换页面");
					return resultVo;
				}
				DataRow data = new DataRow();
				data.set("id",id);
				resultVo.setResult(data);
			}

			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("添加到用户对H5访问成功");
			return resultVo;
		} catch (Exception e) {
			this.logger.error("", e);
			// Marks the result as failed before rethrowing; the exception still reaches the
			// caller.
			resultVo.setErrorNo(-1);
			resultVo.setErrorMsg("添加到用户对H5访问失败");
			throw e;
		}
	}
}
