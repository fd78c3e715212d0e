/*
 * Updates a customer-service account from the request parameters, then rebuilds its group links.
 * The Weixin account name comes from WXCustomerService and is joined to the short account as the
 * stored kf_account value. After format and emptiness checks, the change is rejected only when
 * that joined value differs from the row's current one and another row already holds it. Then
 * updateCustomer runs. If it succeeds, deleteGroup is called for the id before each id in the
 * comma-separated group_id is added back, so the groups sent replace the earlier ones.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.ParameterUtil;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 修改微信客服
 */
public class Function903835 extends WeixinTBASFunction
{
    @Override
    public boolean isValidate()
    {
        return false;
    }
    
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception
	{
        //主键id
        String id = this.getStrParameter("id");
        //微信账号id
        String weixinpk = this.getStrParameter("weixin_pk");
        //客服账号id
        this.getStrParameter("account_id");
        //客服昵称
        String name = this.getStrParameter("name");
        //客服账号
        String accounnt = this.getStrParameter("kf_account");
        //头像
        String icon = this.getStrParameter("icon");
        //密码
        String password1= this.getStrParameter("password1");
		
        // The service is looked up by name and cast, so the object registered under that name must
        // be a WXCustomerService.
        WXCustomerService customerservice = (WXCustomerService) this.getWeixinService("WXCustomerService");
        //查询微信账号
        String weixin_account = customerservice.getWeixinAccount(weixinpk);
        
        // Example: short account "kf01" on Weixin account "demo" gives "kf01@demo". This joined
        // form is what the duplicate check and the update below use.
        String kf_account = accounnt + "@" + weixin_account;
        
      //利用正则表达式判断名称输出是否在10个字符以内，且是数字或者混合字母
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z]{1,10}$*");
        // The pattern is applied to the short account alone, before the suffix is added. "kf01"
        // passes, while "kf-01" or an 11-character value throws error 1 with the format message.
        if(!pattern.matcher(accounnt).matches())
        {
            throw new InvokeException(this.getErrorNo(1),"账户只能与数字或字母组成，且长度最多为10位!");
        }
        
        ParameterUtil.validateEmptyOrNull(accounnt, this.getErrorNo(1), "客户账号不允许为空");
        ParameterUtil.validateEmptyOrNull(name, this.getErrorNo(1), "名称不允许为空");
        ParameterUtil.validateEmptyOrNull(id, this.getErrorNo(1), "主键不能为空");
        
        boolean flag = false;
        //判断账号是否存在
        DataRow customer = customerservice.getACustomerservice(id);
        // The duplicate scan is skipped when the joined value equals the row's stored kf_account,
        // so saving a row without changing its account never conflicts with itself.
        if(!customer.getString("kf_account").equals(kf_account))
        {
            // Every row from getCustomerservices is compared exactly. The first row whose
            // kf_account equals the new joined value throws error -1 before anything is written.
            List<DataRow> customerlist = customerservice.getCustomerservices();
            if(customerlist != null && customerlist.size() != 0)
            {
                for(DataRow db:customerlist)
                {
                    if(db.getString("kf_account").equals(kf_account))
                    {
                        throw new InvokeException(this.getErrorNo(-1), "亲，很抱歉!账号["+kf_account+"]已存在!");
                    }
                }
            }
        }
        
        // flag records whether the main row was updated, and it alone decides the final message.
        flag = customerservice.updateCustomer(id, name, kf_account, icon,password1);
        
        //客服分组管理
        boolean flag1 = false;
        if(flag)
        {
            // Parsed here because addGroup takes an int id. A non-numeric id throws
            // NumberFormatException after the row has already been updated.
            int customer_id = Integer.parseInt(id);
            //先删除
            boolean del = customerservice.deleteGroup(id);
            if(del)
            {
                String group_ids = this.getStrParameter("group_id");
                if(!group_ids.equals("") && group_ids != null)
                {
                    // Example: "3,7" gives two addGroup calls, for "3" and then "7". The first
                    // call that returns false throws, and any group added before it stays added.
                    String[] group = StringHelper.split(group_ids, ",");
                    for(int i=0;i<group.length;i++)
                    {
                        flag1 = customerservice.addGroup(customer_id,group[i]);
                        if(!flag1)
                        {
                            throw new InvokeException(this.getErrorNo(-1), "亲，修改失败!");
                        }
                    }
                }else{
                    // An empty group_id leaves the account in no group once the delete has run.
                    flag1 = true;
                }
            }else{
                throw new InvokeException(this.getErrorNo(-1), "亲，修改失败!");
            }
            
        }else{
            resultVo.setErrorMsg("修改失败！");
        }
       
        // Both branches set error number 0, so only the message tells success from failure.
        if (flag)
        {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("修改成功！");
        }
        else
        {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("修改失败！");
        }

		return resultVo;
	}

}
