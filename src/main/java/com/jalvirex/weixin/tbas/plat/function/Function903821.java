/*
 * Returns one page of merchant records filtered by appid, nick_name and send_name, using the
 * paging values from the base class. The service returns a DBPage. Each of its rows is copied into
 * a new row that holds only eleven named columns, and that list replaces the page's data before
 * the page becomes the result. Any exception yields error -903821 and is logged, with no result
 * set.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>查询对应公众号下的商户信息</p>
 */
public class Function903821 extends WeixinTBASFunction {

    Logger logger = Logger.getLogger(Function903821.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {

        WeiXinSendRedpackService service = new WeiXinSendRedpackService();
        ResultVo result = new ResultVo();
        String appId = this.getStrParameter("appid");
        String nick_name = this.getStrParameter("nick_name");
        String send_name = this.getStrParameter("send_name");
        // The three filters travel to the service in one row, separately from the page number and
        // page size.
        DataRow dataInfo  = new DataRow();
        dataInfo.set("appid",appId);
        dataInfo.set("nick_name",nick_name);
        dataInfo.set("send_name",send_name);
        int curPage = getCurrPage();
        int numPerPage = getPageCount();
        DBPage pageInfo = null;
        List<DataRow> outDataRow = new ArrayList<DataRow>();
        try {

            pageInfo = service.queryMerchantByAppId(dataInfo,curPage,numPerPage);
            List<DataRow> merInfoList = pageInfo.getData();
            // The size check only skips the loop. An empty page still has its data replaced by the
            // empty list and returns errorNo 0.
            if (merInfoList.size() > 0){
                for (DataRow dataRow : merInfoList){
                    // Copying into fresh rows limits the response to these columns, so exposing
                    // another column needs a line here.
                    DataRow data = new DataRow();
                    data.set("mid",dataRow.getString("mid"));
                    data.set("appid",dataRow.getString("appid"));
                    data.set("mch_id",dataRow.getString("mch_id"));
                    data.set("sub_mch_id",dataRow.getString("sub_mch_id"));
                    data.set("nick_name",dataRow.getString("nick_name"));
                    data.set("send_name",dataRow.getString("send_name"));
                    data.set("create_time",dataRow.getString("create_time"));
                    data.set("create_by",dataRow.getString("create_by"));
                    data.set("notify_url",dataRow.getString("notify_url"));
                    data.set("account_name",dataRow.getString("account_name"));
                    data.set("paykey",dataRow.getString("paykey"));
                    outDataRow.add(data);
                }
            }
            // The copied list replaces the rows the service returned before the page is handed
            // back.
            pageInfo.setData(outDataRow);
            result.setErrorNo(0);
            result.setResult(pageInfo);
        }catch (Exception e){
            result.setErrorNo(-903821);
            result.setErrorMsg("查询对应公众号下的商户信息异常");
            logger.error("查询对应公众号下的商户信息异常:",e);
        }
        return result;
    }
}
