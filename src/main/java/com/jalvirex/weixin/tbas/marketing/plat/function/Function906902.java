/*
 * Re-sends a red packet for one share record identified by id. It loads the share row through
 * ActivityAwardService and requires that the invited person's account opening state is 1 and the
 * packet state is 0. It also requires the sharer to hold fewer packets than the configured limit.
 * It then asks the remote TServer service to send the packet and records the outcome on the share
 * record. Every refusal or error is reported as error number -1 with a message.
 */
package com.jalvirex.weixin.tbas.marketing.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.WeiXinConfig;
import com.jalvirex.weixin.base.tbas.WeixinBusClient;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.plat.service.ActivityAwardService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 补发红包
 *
 */
public class Function906902 extends WeixinTBASFunction {
    private Logger logger  = Logger.getLogger(Function906902.class);
    public  boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        /**
         * 通过流水号查询出分享人的openid，查询出分享人是否开户成功
         * 如果开户成功则在判断分享人的当前的红包个数，是否超过限制，没有超过就直接发红包
         * 如果超过，就提示，红包已满，不能补发
         * 如果开户未成功提示暂不能补发
         */
        String id = getStrParameterNotNull("[id]不能为空","id");

        try{
            ActivityAwardService service = (ActivityAwardService) getWeixinService("QActivityAwardService");
            // Looks up the share row by the given id; it supplies the opening state, packet state,
            // sharer openid and weixinpk used below.
            DataRow data = service.getActiveShareInfo(id);
            logger.info("返回的结果是:"+data);
            // A null or empty row ends with the no-data reply.
            if (data!=null && data.size()>0)
            {
                String open_state = data.getString("open_state");
                String redBagState = data.getString("redbagstate");
                String sopenid = data.getString("sopenid");
                data.getString("snickname");
                data.getString("nickname");
                String weixinpk = data.getString("weixinpk");
                String hb_businesskey = WeiXinConfig.getString("weixin.hb_businesskey");
                // Falls back to 10 when the setting is not configured.
                int  havaRedBagCount = WeiXinConfig.getInt("weixin.havaRedBagCount",10);
                logger.info("开户状态是："+open_state+"红包状态是:"+redBagState);
                // Any opening state other than the string 1, including null, leads to the
                // not-yet-opened reply.
                if ("1".equals(open_state)){ //表示开户成功情况
                    // Three cases: 0 allows sending, 1 means already sent, and any other value,
                    // including null, is refused.
                    if ("0".equals(redBagState)){ //表示红包未发送

                            List dataList = service.getRedBagByOpenid(sopenid,1); //查询分享人的所有红包，用户获取分享人历史获取到了多少个红包
                            // With the default limit of 10, a sharer who already has 9 packets
                            // gets one more, while one with 10 is refused.
                            if (dataList.size()<havaRedBagCount){ //表示当前红包个数小于可以获取的发送的数量，这种情况可以发送红包
                                //通过服务发送红包内容，
                                WeixinBusClient client = new WeixinBusClient("TServer");
                                DataRow paramData = new DataRow();

                                // The payload carries the account key, the business key from
                                // configuration, a fixed amount field, a greeting text and the
                                // sharer's openid as recipient.
                                paramData.put("weixinpk", weixinpk);
                                paramData.put("hb_businesskey", hb_businesskey);

                                paramData.put("unit_amount", 20);
                                paramData.put("wishing", "恭喜，您分享的好友已经开户成功，获得活动助手送出的红包~~");
                                paramData.put("openid", sopenid);
                                ResultVo returnVo = client.getResultVo(11002001, paramData);
                                // On success the record is set to state 1, so a repeat request for
                                // this id takes the already-sent branch.
                                if (returnVo.getErrorNo()==0){ //表示红包发送成功，更新发送的次数
                                    int resultFlag = service.UpdateCustomerRedBagState(id,1);
                                    logger.info("红包发送成功,修改红包状态的值是"+resultFlag);
                                    resultVo.setErrorNo(0);
                                    resultVo.setErrorMsg("红包补发成功");
                                }else{
                                    // On failure the state is written as 0, the value the check
                                    // above treats as not sent, so the same id can be retried.
                                    int resultFlag = service.UpdateCustomerRedBagState(id,0);
                                    logger.error("红包发送失败，失败原因:"+returnVo.getErrorMsg()+"修改红包状态的值是："+resultFlag);
                                    resultVo.setErrorNo(-1);
                                    resultVo.setErrorMsg("红包补发失败，失败原因:"+returnVo.getErrorMsg());
                                }
                            }else{
                                resultVo.setErrorNo(-1);
                                resultVo.setErrorMsg("分享人的红包已经超过10个，红包发送失败");
                            }

                    }else if ("1".equals(redBagState)){ //表示红包已发送成功
                        resultVo.setErrorNo(-1);
                        resultVo.setErrorMsg("红包已经发送，不能重复补发");
                    }else{//表示红包未发送失败
                        resultVo.setErrorNo(-1);
                        resultVo.setErrorMsg("红包未发送失败，暂时不能补发");
                    }

                }else{
                    resultVo.setErrorNo(-1);
                    resultVo.setErrorMsg("被分享人还未开户成功，红包发送失败");
                }
            }else{
                resultVo.setErrorNo(-1);
                resultVo.setErrorMsg("暂无数据");
            }
        }catch (Exception e){
            resultVo.setErrorNo(-1);
            resultVo.setErrorMsg("红包补发失败，失败原因"+e.getMessage());
        }


        return resultVo;
    }
}
