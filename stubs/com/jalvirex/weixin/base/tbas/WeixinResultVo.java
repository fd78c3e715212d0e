// Stand-in for the missing framework class com.jalvirex.weixin.base.tbas.WeixinResultVo: the answer of a
// bus call.
package com.jalvirex.weixin.base.tbas;

import com.jalvirex.server.ResultVo;

public class WeixinResultVo extends ResultVo {
}
