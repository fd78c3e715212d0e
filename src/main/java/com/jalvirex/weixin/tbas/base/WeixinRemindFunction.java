/*
 * Base for remind-style functions. execute() first fills the shared remindInput from the request:
 * weixinpk, openid, first and remark are required, and url is optional. It then calls the
 * subclass's doRemind() and copies that result's error number and message into the ResultVo it
 * returns. A subclass can clear isValidate to skip the request reads, so doRemind() sees
 * remindInput as it already was.
 */
package com.jalvirex.weixin.tbas.base;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.base.function.WeixinBaseFunction;
import com.jalvirex.weixin.tbas.input.Input;
import com.jalvirex.weixin.tbas.input.RemindInput;
import com.jalvirex.weixin.tbas.remind.service.RemindService;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Description:: 抽象的提醒方法。
 */
public abstract class WeixinRemindFunction extends WeixinBaseFunction {

    /**
     * Returned by execute(). Its error number is written only when doRemind() reports a nonzero
     * one.
     */
    private ResultVo resultVo = new ResultVo();

    private Logger logger = Logger.getLogger(WeixinRemindFunction.class);

    protected RemindService remindService = new RemindService();

    /**
     * Replaced by the doRemind() result on each execute().
     */
    protected ResultMsg result = new ResultMsg();

    protected RemindInput remindInput = new RemindInput();

    /**
     * When false, execute() neither reads nor checks the request fields.
     */
    protected boolean isValidate = true;

    public RemindInput getRemindInput() {
        return remindInput;
    }

    public boolean isValidate() {
        return isValidate;
    }

    /**
     * description: 方法的执行，对exception只进行了捕获并没有进行处理，直接向上抛出。<br>
     * 结果错误号为0时不设置错误号。
     * <br>@return
     * <br>@throws Exception
     */
    public ResultVo execute() throws InvokeException, Exception {

        try {

            if(isValidate()) {
                // Each required field throws -99 when empty, so doRemind() never runs with a blank
                // weixinpk, openid, first or remark.
                remindInput.setWeixinPk(getStrParameterNotNull("公众账号原始id", "weixinpk"));

                remindInput.setOpenId(getStrParameterNotNull("发送客户id","openid"));

                remindInput.setFirst(getStrParameterNotNull("开头","first"));

                remindInput.setRemark(getStrParameterNotNull("说明","remark"));

                remindInput.setUrl(getStrParameter("url"));
            }

            result = doRemind();

            // A zero error number leaves resultVo's own number unchanged, but the message below is
            // copied in every case.
            if(result.getErrorNo() != 0){
                resultVo.setErrorNo(result.getErrorNo());
            }

            resultVo.setErrorMsg(result.getErrorMsg());

        } catch (InvokeException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }

        return resultVo;

    }

    public abstract ResultMsg doRemind() throws InvokeException, Exception;

    /**
     * Copies the whole array-parameter map into a new instance of the given Input type. Any
     * failure, such as a type without an accessible no-arg constructor, is logged and becomes an
     * InvokeException numbered by getErrorNo(1).
     */
    public <T extends Input> T getInputParameter(Class<T> clazz) throws InvokeException{
        try {
            Map map = getArrayParameter();
            T t=clazz.newInstance();
            t.putAll(map);
            return t;
        } catch (Exception e) {
            logger.error("", e);
            throw new InvokeException(getErrorNo(1), "初始化输入参数时错误！");
        }
    }

    /** 从request中获取指定字段的值，为空弹出异常
     * <br>@param fieldName
     * <br>@return
     */
    public String getStrParameterNotNull(String remarkName, String fieldName){
        String value =  getRequest().getFieldValue(fieldName);
        if(StringHelper.isEmpty(value)){
            throw new InvokeException(-99, remarkName+"["+fieldName+"]参数不能为空！");
        }
        return value;
    }

}
