/*
 * Finds QR code records by code_id, scene_id, ticket and weixin_pk through
 * QrcodeService.findQrcode and returns the matching list. All filters are optional and passed as
 * they are. An empty match still reports error 0; exceptions are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.QrcodeService;

import java.util.List;

import org.apache.log4j.Logger;

/**
* @param 函数名称 查询二维码
* @param 功能描述 查询二维码
* @param 参数说明<br>
* <table>
*  <tr><td>code_id</td><td>唯一标识</td></tr>
*  <tr><td>scene_id</td><td>二维码对应的id</td></tr>
*  <tr><td>ticket</td><td>二维码唯一标识</td></tr>
*  <tr><td>weixin_pk</td><td>所属公司</td></tr>
* </table>          
*/
public class Function1002814 extends WeixinTBASFunction {
	
	private Logger logger = Logger.getLogger(Function1002814.class);

	@Override
	public boolean isValidate() {
		return false;
	}
	
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();		
		String code_id = this.getStrParameter("code_id");
		String scene_id = this.getStrParameter("scene_id");
		String ticket = this.getStrParameter("ticket");
		String weixin_pk = this.getStrParameter("weixin_pk");
		try{
			QrcodeService qrcodeService = new QrcodeService();
			// Arguments go in the same order as they are read: code_id, scene_id, ticket,
			// weixin_pk.
			List list = qrcodeService.findQrcode(code_id, scene_id, ticket, weixin_pk);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询对应的二维码成功");
			// The result is set only when the list is non-null and non-empty.
			if(list != null && list.size() > 0){
				resultVo.setResult(list);
			}
			return resultVo;
		}catch(Exception e){
			logger.error("", e);
			throw e;
		}
	}
}
