/*
 * Returns the inherited resultVo untouched for every request, with request signature validation
 * switched off by isValidate.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;

public class Function1105014 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		/**不进行签名验证 */
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		return resultVo;
	}
}
