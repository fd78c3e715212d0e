/*
 * Creates a public account record from request parameters. Each value is copied into a DataRow
 * under the key the service expects, and PublicAccountService.addPublicAccount stores the row. Its
 * boolean result selects either error number 0 with a success message or getErrorNo(1) with a
 * failure message. Exceptions from the service reach the caller unchanged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;

/*
 * 
 * 添加公众账号
 */
public class Function903959 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        DataRow publicaccount = new DataRow();
        
        try {
            //获取公众号信息
            publicaccount.set("weixin_account", getStrParameter("weixinaccount"));//微信号
            publicaccount.set("public_account", getStrParameter("publicaccount"));//公众帐号
            publicaccount.set("password", getStrParameter("password"));//密码
            publicaccount.set("account_type", getStrParameter("accounttype"));//账户类型
            publicaccount.set("account_name", getStrParameter("accountname"));//名称
            publicaccount.set("weixin_pk", getStrParameter("weixinpk"));//标识
            publicaccount.set("orderline", getStrParameter("orderline"));//排序
        	publicaccount.set("branch_id", getStrParameter("branchid"));//营业部编号
            publicaccount.set("verify", getStrParameter("werify"));//是否验证（0，1）
            publicaccount.set("account_vesting", getStrParameter("accountvesting"));//公众号归属关系
            publicaccount.set("appid", getStrParameter("appid"));//公众号AppID
            publicaccount.set("appsecret", getStrParameter("appsecret"));//公众号AppSecret
            publicaccount.set("callback_domain", getStrParameter("callbackdomain"));//网页授权回调域名
            publicaccount.set("encodingaeskey", getStrParameter("encodingaeskey"));//EncodingAESKey 消息加密密钥
            //公众号logo
            if(StringHelper.isNotEmpty(getStrParameter("logo_url"))){
                publicaccount.set("logo_url", getStrParameter("logo_url"));//公众号logo
            }
            PublicAccountService accountService = new PublicAccountService();
            // A false return is reported in the result, not thrown, so callers must check the
            // error number to detect failure.
            boolean flag = accountService.addPublicAccount(publicaccount);
            if(flag){
            	result.setErrorNo(0);
            	result.setErrorMsg("添加公众账号成功");
            }else {
            	result.setErrorNo(getErrorNo(1));
            	result.setErrorMsg("添加公众账号失败");
            }
            return  result;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
