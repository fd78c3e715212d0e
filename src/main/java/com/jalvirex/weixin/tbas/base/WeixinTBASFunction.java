/*
 * Base for Weixin functions with a fixed run order. execute() builds the caller identity from
 * weixinpk and openid, then calls before(). It then optionally rejects a blank openid (-98) or
 * weixinpk (-97), runs the subclass's doWeixinExecute(), then after(), and logs and rethrows any
 * exception. The string-parameter readers decrypt a field with RSAUtil when its name is in the
 * pipe-separated system.encryptFields setting, so subclasses receive plaintext. The customer
 * helpers read weiXinIdentity, which execute() sets first, and getCustomer(true) tries Redis
 * before the database.
 */
package com.jalvirex.weixin.tbas.base;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.MapHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.WeiXinConfig;
import com.jalvirex.weixin.base.beans.WeiXinIdentity;
import com.jalvirex.weixin.base.function.WeixinBaseFunction;
import com.jalvirex.weixin.base.service.WeiXinRedisClient;
import com.jalvirex.weixin.base.tbas.WeixinResultVo;
import com.jalvirex.weixin.base.utils.RSAUtil;
import com.jalvirex.weixin.tbas.bean.ExtendParameter;
import com.jalvirex.weixin.tbas.bean.Pager;
import com.jalvirex.weixin.tbas.input.Input;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Description:: 微信抽象方法
 */
public abstract class WeixinTBASFunction extends WeixinBaseFunction {

    private Logger logger = Logger.getLogger(WeixinTBASFunction.class);
    //默认进行openid和weixinpk的参数校验
    protected boolean isValidate = true;
    /**
     * Overwritten by the doWeixinExecute() result; after() may still change it before execute()
     * returns it.
     */
    protected ResultVo resultVo = new ResultVo();
    protected WeixinResultVo weixinResultVo = new WeixinResultVo();

    /**
     * Null until execute() starts, and getBindAccount/getCustomer dereference it.
     */
    protected WeiXinIdentity weiXinIdentity;

    public WeiXinIdentity getWeiXinIdentity() {
        return weiXinIdentity;
    }

    /**
     * Uses the overriding getStrParameter below, so listed encrypted fields arrive decrypted, and
     * a missing field becomes an empty string.
     */
    private  WeiXinIdentity initWeiXinIdentity() {
        String weixinPK = getStrParameter("weixinpk");//后台微信配置表主键id
        String openId = getStrParameter("openid");//客户开通微信公众号id
        WeiXinIdentity identity = new WeiXinIdentity(weixinPK, openId);
        return identity;
    }

    /**
     * Defaults to page 1 when the request has no page field.
     */
    protected int getPage() {
        return getIntParameter("page", 1);
    }

    /**
     * Defaults to 15 rows per page.
     */
    protected int getPageSize() {
        return getIntParameter("pageSize", 15);
    }

    /**
     * description: 方法的执行，对exception只记录日志并没有进行处理，直接向上抛出。
     * <br>@return
     * <br>@throws Exception
     */
    public ResultVo execute() throws InvokeException, Exception {

        try {
            // Built before before() so subclass hooks can already read the identity.
            weiXinIdentity = initWeiXinIdentity();

            //在验证之前进行处理的方法
            before();

            // openid is checked first, so a request missing both fields reports -98.
            if(isValidate()) {

                if(StringHelper.isEmpty(weiXinIdentity.openid)){
                    throw new InvokeException(-98, "参数[openid]不能为空");
                }

                if(StringHelper.isEmpty(weiXinIdentity.weixinpk)){
                    throw new InvokeException(-97, "参数[weixinpk]不能为空");
                }
            }

            //方法实体体
            resultVo =  doWeixinExecute();

            //在执行之后的自定义方法没有异常后的结果处理。
            after();

        } catch (InvokeException e) {
            // Logged here and rethrown as the same object, so callers still see the original error
            // number.
            logger.error("", e);
            throw e;
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }

        return resultVo;

    }

    /**
     * description: 供子类重写的在执行前和执行后进行的自定义方法，默认不做任何处理。
     * <br>
     */
    public void before(){}

    public void after(){}

    /** 从request中获取指定字段的值，为空弹出异常
     * <br>@param fieldName
     * <br>@return
     */
    public String getStrParameterNotNull(String remarkName, String fieldName){
        String value =  getRequest().getFieldValue(fieldName);
        // The setting is read again on every call, so configuration changes apply to the next
        // parameter read.
        String s_encryptFields = WeiXinConfig.getString("system.encryptFields");
        if(StringHelper.isNotBlank(s_encryptFields)){//判断是否有进行加密处理的字段需要解密处理
            String[] encryptFields = StringHelper.split(s_encryptFields, "|");
            if(encryptFields != null && encryptFields.length > 0){
                for(int i = 0 ; i < encryptFields.length ; i++){
                    String encrypt_field = encryptFields[i];
                    if(fieldName.equalsIgnoreCase(encrypt_field)){//匹配到进行加密字段列表后，进行解密处理，并跳出循环
                        if(!StringHelper.isEmpty(value)){
                            value = RSAUtil.decrypt(value);
                            logger.info("加密字段：" + encrypt_field);
                        }
                        break;
                    }
                }
            }
        }
        if(StringHelper.isEmpty(value)){
            throw new InvokeException(-99, remarkName+"["+fieldName+"]参数不能为空！");
        }
        return value;
    }

    /**
     * Same decryption as getStrParameterNotNull, but a missing or empty value yields an empty
     * string instead of an exception.
     */
    @Override
    public String getStrParameter(String fieldName) {
        String value = getRequest().getFieldValue(fieldName);
        String s_encryptFields = WeiXinConfig.getString("system.encryptFields");
        if(StringHelper.isNotBlank(s_encryptFields)) {//判断是否有进行加密处理的字段需要解密处理
            String[] encryptFields = StringHelper.split(s_encryptFields, "|");
            if(encryptFields != null && encryptFields.length > 0) {
                for(int i = 0; i < encryptFields.length; i++) {
                    String encrypt_field = encryptFields[i];
                    if(fieldName.equalsIgnoreCase(encrypt_field)) {//匹配到进行加密字段列表后，进行解密处理，并跳出循环
                        if(!StringHelper.isEmpty(value)) {
                            value = RSAUtil.decrypt(value);
                            logger.info("加密字段：" + encrypt_field);
                        }
                        break;
                    }
                }
            }
        }
        if(StringHelper.isEmpty(value)){
            return "";
        }
        return value;
    }

    /**
     * 根据字段获取请求参数的值，为空时返回默认值
     * @param fieldName
     * @param defaultValue
     * @return
     */
    public String getStrParameter(String fieldName, String defaultValue){
        String value = getRequest().getFieldValue(fieldName);
        String s_encryptFields = Configuration.getString("system.encryptFields");
        if(StringHelper.isNotBlank(s_encryptFields)){//判断是否有进行加密处理的字段需要解密处理
            String[] encryptFields = StringHelper.split(s_encryptFields, "|");
            if(encryptFields != null && encryptFields.length > 0){
                for(int i = 0 ; i < encryptFields.length ; i++){
                    String encrypt_field = encryptFields[i];
                    if(fieldName.equalsIgnoreCase(encrypt_field)){//匹配到进行加密字段列表后，进行解密处理，并跳出循环
                        if(!StringHelper.isEmpty(value)){
                            value = RSAUtil.decrypt(value);
                            logger.info("加密字段：" + encrypt_field);
                        }
                        break;
                    }
                }
            }
        }
        if(StringHelper.isEmpty(value)){
            return defaultValue;
        }
        return value;
    }

    /**
     * Description: 留给子类实现的方法
     * @return
     * @throws Exception
     */
    public abstract ResultVo doWeixinExecute() throws InvokeException, Exception;

    /**
     * Subclasses may override this instead of setting the field.
     */
    public boolean isValidate() {
        return isValidate;
    }

    /**
     * Returns the customer row's zj_account column. It returns null when no row matches, and
     * returns null without querying only when weixinpk and openid are both empty.
     */
    public String getBindAccount() {
        WeixinTBASService weixinBaseService = new WeixinTBASService();
        if (StringHelper.isEmpty(weiXinIdentity.getWeixinPK()) && StringHelper.isEmpty(weiXinIdentity.getOpenId())) {
            return null;
        }
        DataRow customer = weixinBaseService.getCustomer(weiXinIdentity.getWeixinPK(), weiXinIdentity.getOpenId());
        if (customer != null) {
            return customer.getString("zj_account");
        }
        return null;
    }

    /**
     * Returns null when either identity part is empty; otherwise it returns the single
     * T_WEIXIN_CUSTOMER row matching both, queried through a fresh WeixinTBASService.
     */
    public DataRow getCustomer() {
        WeixinTBASService weixinBaseService = new WeixinTBASService();
        if (StringHelper.isEmpty(weiXinIdentity.getWeixinPK()) || StringHelper.isEmpty(weiXinIdentity.getOpenId())) {
            return null;
        }
        DataRow customer = weixinBaseService.getCustomer(weiXinIdentity.getWeixinPK(), weiXinIdentity.getOpenId());
        return customer;
    }

    public DataRow getCustomer(boolean flag) {
        if (StringHelper.isEmpty(weiXinIdentity.getWeixinPK()) || StringHelper.isEmpty(weiXinIdentity.getOpenId())) {
            return null;
        }
        if (flag) {
            WeiXinRedisClient client = new WeiXinRedisClient();

            // The cache key uses only openid, in the form wx_customer_info@<openid>.
            DataRow dataRow = (DataRow) client.getObj("wx_customer_info@" + weiXinIdentity.getOpenId(), DataRow.class);
            // A missing or empty cached row falls through to a database read.
            if (dataRow != null && dataRow.size() > 0) {
                return dataRow;
            } else {
                DataRow customer = getCustomer();
                // setCustomerCache skips null or empty rows, so an unknown customer is never
                // cached and each call queries again.
                setCustomerCache(weiXinIdentity.getOpenId(), customer);
                return customer;
            }
        }else {
            return getCustomer();
        }
    }

    /**
     * 获得扩展参数，并对加密字段进行解密
     * <p>
     * @return
     */
    public ExtendParameter getExtendParameter() {
        ExtendParameter extendParameter = new ExtendParameter();
        extendParameter.putAll(getArrayParameter());
        String s_encryptFields = Configuration.getString("system.encryptFields");
        //解密
        if(StringHelper.isNotBlank(s_encryptFields)){
            String[] encryptFields = StringHelper.split(s_encryptFields, "|");
            if(encryptFields != null && encryptFields.length > 0){
                for(int i = 0 ; i < encryptFields.length ; i++){
                    String encrypt_field = encryptFields[i];
                    String encrypt = MapHelper.getString(extendParameter, encrypt_field);
                    if(!StringHelper.isEmpty(encrypt)){
                        encrypt = RSAUtil.decrypt(encrypt);
                        logger.info("加密字段：" + encrypt_field);
                        extendParameter.put(encrypt_field, encrypt);
                    }
                }
            }
        }
        return extendParameter;
    }


    /**
     * Built from getExtendParameter(), so encrypted fields are already plaintext. Any failure
     * becomes an InvokeException numbered by getErrorNo(1).
     */
    public <T extends Input> T getInputParameter(Class<T> clazz) throws InvokeException {
        try {
            ExtendParameter extendParameter = getExtendParameter();
            T t=clazz.newInstance();
            t.putAll(extendParameter);
            return t;
        } catch (Exception e) {
            logger.error("", e);
            throw new InvokeException(getErrorNo(1), "初始化输入参数时错误！");
        }

    }

    /**
     * 获取分页的信息
     * <p>
     * @return
     */
    public Pager getPager() {
        Pager pager = new Pager();
        pager.setTopRowKey(getStrParameter("topRowKey"));
        pager.setBottomRowKey(getStrParameter("bottomRowKey"));
        pager.setPage(getPage());
        pager.setPageSize(getPageSize());
        pager.setScrollDirection(getIntParameter("scrollDirection", 1));
        return pager;
    }

    /**
     * Stores the row under the same key getCustomer(true) reads, for 60*2 = 120 seconds. Null or
     * empty rows and a blank openid are not cached.
     */
    private static void setCustomerCache(String openid, Map data) {
        //放入redis
        if(StringHelper.isNotEmpty(openid) && data != null && data.size() > 0){
            WeiXinRedisClient client = new WeiXinRedisClient();
            String key = "wx_customer_info@" + openid;
            client.set(key,data, 60*2);//缓存2分钟
        }
    }
}
