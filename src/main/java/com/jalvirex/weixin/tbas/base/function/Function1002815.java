/*
 * Stores one QR code scan record by copying every request parameter into a row for
 * QrcodeService.insertQrcodeStat. A true return gives error 0, and a false return raises error 99.
 * Nothing is validated here, so fields such as scantime reach the service in whatever form the
 * caller sent.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.QrcodeService;

import org.apache.log4j.Logger;

/**
* @param 函数名称 保存二维码扫描记录
* @param 功能描述 保存二维码扫描记录
* @param 参数说明<br>
* <table>
*  <tr><td>class_name</td><td>类名</td></tr>
*  <tr><td>object_name</td><td>对象名</td></tr>
*  <tr><td>public_src</td><td>公众号</td></tr>
*  <tr><td>function_id</td><td>功能号</td></tr>
*  <tr><td>login_type</td><td>登录类型</td></tr>
*  <tr><td>open_id</td><td>用户标识</td></tr>
*  <tr><td>ticket</td><td>二维码ticket</td></tr>
*  <tr><td>qrcode</td><td>二维码</td></tr>
*  <tr><td>qrcode_id</td><td>二维码id</td></tr>
*  <tr><td>scantime</td><td>扫描时间 格式为:yyyy-MM-dd HH:mm:ss</td></tr>
* </table>          
*/
public class Function1002815 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002815.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		DataRow qrcodestat = new DataRow();
		// The row is filled before the try, so an exception while copying parameters propagates
		// without being logged here.
		qrcodestat.putAll(this.getArrayParameter());
		try {
			QrcodeService qrcodeService = new QrcodeService();
			boolean flag = qrcodeService.insertQrcodeStat(qrcodestat);
			// Only a false return counts as a failed save; exceptions from the service go to the
			// general handler.
			if(!flag){
				throw new InvokeException(getErrorNo(99), "保存二维码扫描记录出错");
			}
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("保存二维码扫描记录成功");
			return resultVo;
		} catch (InvokeException e) {
			// Both handlers log and rethrow the original exception.
			logger.error("", e);
			throw e;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}
}
