/*
 * Data-access and remote-call helpers shared by the Weixin functions. It holds three templates
 * taken from the base service when each instance is created, and looks up customers in
 * T_WEIXIN_CUSTOMER. It also adds paging fields to query results and fetches beans from the
 * BaseEventSink context. The invokeBus and invokeTrade families differ only in their default
 * gateway constant. Every variant ends in getWeixinBusClient(gateway).getWeixinResultVo(funcNo,
 * param).
 */
package com.jalvirex.weixin.tbas.base;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.server.BaseEventSink;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.base.jdbc.WeixinJdbcTemplate;
import com.jalvirex.weixin.base.jdbc.WeixinMyBatisTemplate;
import com.jalvirex.weixin.base.service.WeixinBaseService;
import com.jalvirex.weixin.base.tbas.WeixinResultVo;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WeixinTBASService extends WeixinBaseService {
    protected Logger logger = Logger.getLogger(WeixinTBASService.class);

    /*******************数据库********************/
    //后台数据库
    public WeixinJdbcTemplate weixinJdbcTemplate = this.getWeixinJdbcTemplate();
    public WeixinMyBatisTemplate weixinTemplate = this.getWeixinTemplate();
    public JdbcTemplate jdbcTemplate = this.getJdbcTemplate();

    protected Object getService(String id){
        return BaseEventSink.getContext().getBean(id);
    }

    /**
     * Writes the same page and totalPage into every row so a client can page from any row. For
     * example, page 2 of a 5-page result gives each row page=2 and totalPage=5. Rows must be Maps
     * or the cast throws; a null page or data list is skipped.
     */
    protected void attachPagerInfomation(DBPage dbPage, Integer page){
        if(dbPage != null){
            List<?> dataList = dbPage.getData();
            if(dataList != null){
                for(Object object : dataList){
                    Map map = (Map)object;
                    map.put("page", page);
                    map.put("totalPage", dbPage.getTotalPages());
                }
            }
        }
    }

    /**
     * Binds weixinpk and openid by position and returns one row through queryMap.
     */
    public DataRow getCustomer(String weixinpk, String openid){
        String sql = "SELECT * FROM T_WEIXIN_CUSTOMER T WHERE PUBLIC_WEIXIN_PK = ? AND OPENID = ? ";
        return weixinJdbcTemplate.queryMap(sql, new Object[]{weixinpk, openid});
    }

    /**
     * The cast is unchecked, so a bean of the wrong type fails at the caller's assignment rather
     * than here.
     */
    public <T> T getWeixinService(String id) {

        return (T) BaseEventSink.getContext().getBean(id);

    }

    /**
     * 调bus的方法，并返回ResultVo对象结果。
     * <br>@param gateway bus的网关名称
     * <br>@param funcNo 方法的funno
     * <br>@param param 请求参数
     * <br>@return bus的返回结果ResultVo
     */
    public ResultVo invokeBus(String gateway, int funcNo, DataRow param) {

        return getWeixinBusClient(gateway).getWeixinResultVo(funcNo, param);

    }
    public ResultVo invokeBus(int funcNo, DataRow param){
        return invokeBus(Constants.WEIXIN_THINKBUS_NAME, funcNo, param);
    }

    public ResultVo invokeTrade(int funcNo, DataRow param){
        return invokeTrade(Constants.WEIXIN_TRADE_THINKBUS_NAME, funcNo, param);
    }

    /**
     * Trade calls are plain bus calls; only the default gateway chosen by the overload without a
     * gateway differs.
     */
    public ResultVo invokeTrade(String gateway, int funcNo, DataRow param){
        return invokeBus(gateway, funcNo, param);
    }

    /**
     * 调bus的方法，并返回WeixinResultVo对象结果。
     * <br>@param gateway bus的网关名称
     * <br>@param funcNo 方法的funno
     * <br>@param param 请求参数
     * <br>@return bus的返回结果WeixinResultVo
     */
    public WeixinResultVo invokeBusResultVo(String gateway, int funcNo, DataRow param) {

        return getWeixinBusClient(gateway).getWeixinResultVo(funcNo, param);

    }

    public WeixinResultVo invokeBusResultVo(int funcNo, DataRow param){
        return invokeBusResultVo(Constants.WEIXIN_THINKBUS_NAME, funcNo, param);
    }

    public WeixinResultVo invokeTradeResultVo(int funcNo, DataRow param){
        return invokeTradeResultVo(Constants.WEIXIN_TRADE_THINKBUS_NAME, funcNo, param);
    }

    /**
     * Same as invokeTrade but typed as WeixinResultVo, delegating to invokeBusResultVo with the
     * given gateway.
     */
    public WeixinResultVo invokeTradeResultVo(String gateway, int funcNo, DataRow param){
        return invokeBusResultVo(gateway, funcNo, param);
    }

}
