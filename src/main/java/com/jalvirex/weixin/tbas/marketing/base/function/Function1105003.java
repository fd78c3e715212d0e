/*
 * Accepts a customer's answers to a risk questionnaire, scores them and stores the result. The
 * answers parameter is URL-decoded as GBK and split into entries of the form
 * "answer_id,question_id,sub_id,mark". From these it builds an answer string to store and a list
 * of tuples to score. It then rejects an expired theme, a missing customer and a repeat
 * submission, in that order, before computing the total mark and saving.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;

import java.net.URLDecoder;

import org.apache.log4j.Logger;

/**
 * 风险问卷调查提交接口
 */
public class Function1105003 extends WeixinTBASFunction {

	private static Logger logger = Logger.getLogger(Function1105003.class);

	public  ResultVo doWeixinExecute() throws InvokeException, Exception {
		String answers = getStrParameter("answers");
		if(StringHelper.isEmpty(answers) ){
			throw new InvokeException(getErrorNo(1), "客户作答参数answers不能为空!");
		}
		WeiXinActivityService weixinactivityservice = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		// Decoding with GBK must match the client's encoding, or multibyte characters will be
		// garbled; the split runs on the decoded text.
		answers=URLDecoder.decode(answers,"GBK");
		String[] value=answers.split("@");
		logger.info("answers:"+answers);
		String[] id =null;
		String db_answer="";
		int question_id=0;
		int answer_id=0;
		int sub_id=0;
		int oder_line=0;
		int answer_mark=0;
		String answer_context="";
		for (int i=0;i<value.length;i++){
			// Each entry needs at least four integer fields; fewer fields throw an
			// ArrayIndexOutOfBoundsException, and non-numeric fields throw a
			// NumberFormatException, with no catch here.
			id=value[i].split(",");
			answer_id=Integer.parseInt(id[0]);
			question_id=Integer.parseInt(id[1]);
			sub_id=Integer.parseInt(id[2]);
			answer_mark=Integer.parseInt(id[3]);
			if(i==value.length-1){
				// The "@" separator is left off the last entry; for example, "5,2,7,1@9,3,7,2"
				// gives "5,2@9,3".
				answer_context = answer_context +answer_id+","+question_id;
			}else {
				answer_context = answer_context +answer_id+","+question_id+"@";
			}
			// Tuples are joined with no separator and oder_line is always 0; the same example
			// gives "(2,5,7,0,1)(3,9,7,0,2)".
			db_answer=db_answer + "("+question_id+","+answer_id+","+sub_id+","+oder_line+","+answer_mark+")";
		}
		// sub_id holds the value from the last entry, so all entries are expected to carry the
		// same theme.
		boolean isOut = weixinactivityservice.isOutTheme(sub_id);//判断是否为过期的主题
		if (isOut) {
			this.resultVo.setErrorNo(2);
			this.resultVo.setErrorMsg("抱歉，该问卷已经结束，无法继续提交！");
			return this.resultVo;
		}
		// The customer is checked only after the expiry check, so an expired theme returns error 2
		// even when no customer is present.
		if (getCustomer()==null) {
			throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
		}
		String customer_id = getCustomer().getString("id");
		boolean flag = weixinactivityservice.isSubmit(customer_id,sub_id);
		if (flag) {
			this.resultVo.setErrorNo(1);
			this.resultVo.setErrorMsg("亲！该问卷您已经提交过了，请勿重复提交！");
			return this.resultVo;
		}
		// The total mark is computed from the tuple string built above and saved as riskvalue
		// together with the stored answer string.
		int riskvalue = weixinactivityservice.getTotalMark(db_answer);
		DataRow param=new DataRow();
		param.set("sub_id", sub_id);
		param.set("answercontext", answer_context);
		param.set("riskvalue",riskvalue);
		param.set("customer_id",customer_id);
		boolean state = weixinactivityservice.updateRiskAnswer(param);
		if (state) {
			this.resultVo.setErrorNo(0);
			this.resultVo.setErrorMsg("问卷提交成功，感谢您的参与！");
		}else{
			this.resultVo.setErrorNo(-1);
			this.resultVo.setErrorMsg("系统异常,提交问卷失败！");
		}
		return resultVo;
	}
	
	
}
