/*
 * Reads QR code channel settings and logs QR code statistics. findQrcode filters T_WEIXIN_QRCODE
 * on any non-empty mix of id, scene, ticket and account, and insertQrcodeStat records one stat
 * row.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class QrcodeService extends WeixinTBASService {
	private Logger logger = Logger.getLogger(QrcodeService.class);

	/**
	 * 查询渠道配置
	 * 
	 * @param code_id
	 *            主键id
	 * @param scene_id
	 *            场景id
	 * @param ticket
	 * @param weixinPk
	 *            公众帐号
	 * @return
	 */
	public List findQrcode(String code_id, String scene_id, String ticket,String weixinPk) {
		StringBuffer sql = new StringBuffer(
				"SELECT * FROM T_WEIXIN_QRCODE T " +
				"WHERE 1=1 ");
		List param = new ArrayList();
		if (StringHelper.isNotEmpty(code_id)) {
			sql.append(" AND T.CODE_ID = ? ");
			param.add(code_id);
		}
		if(StringHelper.isNotEmpty(scene_id)){
			sql.append(" AND T.SCENE_ID=? ");
			param.add(scene_id);
		}
		if(StringHelper.isNotEmpty(ticket)){
			sql.append(" AND T.TICKET = ? ");
			param.add(ticket);
		}
		if(StringHelper.isNotEmpty(weixinPk)){
			sql.append(" AND T.WEIXIN_PK = ? ");
			param.add(weixinPk);
		}
		// There is no ORDER BY, so row order is whatever the database returns; all-empty arguments
		// return every row.
		return weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}

	/**
	 * 添加二维码统计记录
	 * 
	 * @param data
	 * @return
	 */
	public boolean insertQrcodeStat(DataRow data) {
		try {
			// seri_num comes from the t_weixin_qrcode_stat sequence in Constants.WEIXIN_DB; a
			// failure here or on insert is logged and yields false.
			String seriNum = getSeqValue(Constants.WEIXIN_DB,"t_weixin_qrcode_stat");
			data.set("seri_num", seriNum);
			weixinJdbcTemplate.insert("t_weixin_qrcode_stat", data);
			return true;
		} catch (Exception e) {
			logger.error("",e);
		}
		return false;
	}
}
