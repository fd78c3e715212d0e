/*
 * Reads, inserts and updates QR code rows in the weixin database through a fresh JdbcTemplate per
 * call, keyed by weixin pk and scene id for lookup and by code_id for updates.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.Date;

public class QrCodeService extends BaseService {
    private JdbcTemplate getWeixinJdbcTemplate(){
        return new JdbcTemplate(Constants.WEIXIN_DB);
    }
    /**
     * <p>Discription:[根据微信pk和场景ID获取二维码信息]</p> 
     * @param weixinPk
     * @param sceneId
     * @return
     * @return:DataRow
     */
    public DataRow findQrcodeByWeixinPkAndSceneId(String weixinPk,String sceneId){
        String sql = "SELECT * FROM T_WEIXIN_QRCODE T WHERE T.WEIXIN_PK=? AND T.SCENE_ID=?";
        return getWeixinJdbcTemplate().queryMap(sql,new Object[]{weixinPk,sceneId});
    }
    /**
     * <p>Discription:[添加二维码信息]</p> 
     * @param dataRow
     * @throws Exception
     * @return:void
     */
    public void addQrCode(DataRow dataRow)throws Exception{
        dataRow.set("create_date",DateHelper.formatDate(new Date()));
        // The caller's row is filled in place with the current formatted date and the next
        // sequence value as code_id before the insert.
        dataRow.set("code_id", this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_QRCODE"));
        getWeixinJdbcTemplate().insert("T_WEIXIN_QRCODE", dataRow);
    }
    /**
     * <p>Discription:[修改二维码信息]</p> 
     * @param data
     * @throws Exception
     * @return:void
     */
    public void editRrcode(DataRow data)throws Exception{
        // Every column of data is written to the row whose code_id equals the row's own code_id.
        this.getWeixinJdbcTemplate().update("T_WEIXIN_QRCODE", data,"code_id",data.getString("code_id"));
    }
}
