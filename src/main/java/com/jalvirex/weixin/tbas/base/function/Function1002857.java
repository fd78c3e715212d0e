/*
 * Records a public-account payment order. It builds an order number, reads about twenty request
 * parameters, and requires ptypeid, openid, total_fee and type_key. It then copies the values into
 * one row and hands that row to the pay service. Only when the insert reports success does it
 * write a pay-order log with the passed error code and description and return the order number;
 * otherwise it sets getErrorNo(1) and no result.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WXPayService;
import com.jalvirex.weixin.tbas.exception.ParameterException;
import com.jalvirex.weixin.tbas.utils.PayUtil;

import org.apache.log4j.Logger;

/**
 * 
 *     描述：公众号微信支付下单接口
 *
 */
public class Function1002857 extends WeixinTBASFunction{

	 private Logger logger = Logger.getLogger(Function1002857.class);

	    /** 权限校验 */
	    public boolean isValidate(){
	        return false;
	    }

	    @Override
	    public ResultVo doWeixinExecute() throws InvokeException, Exception {
	    	 // This method fills the inherited resultVo field rather than a local one.
	    	 try {
	            //订单号 ：可sytemTime + 14位随机数
	            String out_trade_nos = PayUtil.getCurrTime() + PayUtil.getNumberString(14);
	            // The generated number serves only as the default passed to getStrParameter; a
	            // supplied out_trade_no takes its place.
	            String out_trade_no = this.getStrParameter("out_trade_no", out_trade_nos); //订单号
	            String product_id = this.getStrParameter("product_id"); //商品ID
	            String order_id = this.getStrParameter("order_id"); //订单id
	            String ptypeid = this.getStrParameter("ptypeid"); //类型
	            String type_key = this.getStrParameter("type_key"); //商品组ID
	            String body = this.getStrParameter("body"); //商品描述
	            String detail = this.getStrParameter("detail"); //商品详情
	            String attach = this.getStrParameter("attach");

	            String openid = this.getStrParameter("openid");

	            String fee_type = this.getStrParameter("fee_type");
	            //交易金额
	            String total_fee = this.getStrParameter("total_fee");

	            String device_info = this.getStrParameter("device_info");
	            //交易类型
	            String trade_type = this.getStrParameter("trade_type");
	            String spbill_create_ip = this.getStrParameter("spbill_create_ip");
	            String code_url = this.getStrParameter("code_url");
	            String time_start = this.getStrParameter("time_start");
	            String time_expire = this.getStrParameter("time_expire");
	            String prepay_id = this.getStrParameter("prepay_id");
	            String goods_tag = this.getStrParameter("goods_tag");
	            // state uses "0" as its default value.
	            String state = this.getStrParameter("state", "0");
	            String mch_id = this.getStrParameter("mch_id");//商户号

	            // err_code and err_code_des are not stored in the order row; they go only into the
	            // pay-order log written after a successful insert.
	            String err_code = this.getStrParameter("err_code"); //返回值
	            String err_code_des = this.getStrParameter("err_code_des"); //返回值

	            // The checks run in this order and stop at the first empty value, so a request
	            // missing both ptypeid and openid reports only ptypeid.
	            if (StringHelper.isEmpty(ptypeid)){
	                throw new ParameterException("参数ptypeid不能为空！");
	            }
	            if (StringHelper.isEmpty(openid)){
	                throw new ParameterException("参数openid不能为空！");
	            }
	            if (StringHelper.isEmpty(total_fee)){
	                throw new ParameterException("参数total_fee不能为空！");
	            }
	            if (StringHelper.isEmpty(type_key)){
	                throw new ParameterException("参数type_key不能为空！");
	            }

	            // The keys here are the column names the pay service receives; total_fee stays the
	            // caller's string, with no numeric check.
	            DataRow dataRow = new DataRow();
	            dataRow.set("out_trade_no", out_trade_no); //订单号
	            dataRow.set("order_id", order_id);
	            dataRow.set("product_id", product_id);
	            dataRow.set("ptypeid", ptypeid);
	            dataRow.set("type_key", type_key); //商品组ID
	            dataRow.set("body", body); //商品描述
	            dataRow.set("detail", detail); //商品详情
	            dataRow.set("attach", attach);
	            
	            dataRow.set("openid", openid);

	            dataRow.set("total_fee", total_fee);
	            dataRow.set("fee_type", fee_type);
	            dataRow.set("device_info", device_info);
	            dataRow.set("trade_type", trade_type);
	            dataRow.set("spbill_create_ip", spbill_create_ip);
	            dataRow.set("code_url", code_url);

	            dataRow.set("time_start", time_start);

	            dataRow.set("time_expire", time_expire);
	            dataRow.set("prepay_id", prepay_id);
	            dataRow.set("goods_tag", goods_tag);
	            dataRow.set("state", state);

	            dataRow.set("mch_id", mch_id); //商户号

	            //记录订单
	            WXPayService wxpayservice = new WXPayService();
	            // false means the order was not recorded, and no log is written on that path.
	            boolean trade = wxpayservice.addPayTradeOrder(dataRow);

	            if (trade) {
	               
	                //记录支付结果
	                wxpayservice.savePayOrderLog(out_trade_no, err_code, err_code_des);

	                // The response carries only the order number, whether it was generated or
	                // supplied.
	                DataRow data = new DataRow();
	                data.set("out_trade_no", out_trade_no);

	                resultVo.setErrorNo(0);
	                resultVo.setErrorMsg("下单成功！");
	                resultVo.setResult(data);
	            }else{
	            	resultVo.setErrorNo(this.getErrorNo(1));
		            resultVo.setErrorMsg("下单失败！");
	            }
	           
	        }catch (Exception e){
	            // Every failure, including the ParameterException from a missing required value,
	            // is logged with this message and rethrown unchanged.
	            logger.error("微信支付下单错误！", e);
	            throw e;
	        }

	        return resultVo;
	    }
}
