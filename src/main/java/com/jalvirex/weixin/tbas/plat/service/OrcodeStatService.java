/*
 * Ranks one account's QR codes by how many stat rows each has, within an optional date range and
 * optionally for a single code. The query is built up as a string while argList collects a value
 * for each '?' in the same order. The counts are grouped per code and joined back to the code rows
 * to pick up the title. Two per-code event counts are added to each row.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.List;

public class OrcodeStatService extends BaseService {
	private JdbcTemplate getWeixinJdbcTemplate(){
		
		return new JdbcTemplate(Constants.WEIXIN_DB);
	}

	 public List findQrcodeStat(String weixinPk,String startDate,String endDate,String codeid){
		   StringBuffer strBuf=new StringBuffer();
		   // NEW_COUNT_NUM and OLD_COUNT_NUM count every 'subscribe' and 'SCAN' row for the code.
		   // Unlike COUNT_NUM, they ignore the date filters.
		   strBuf.append("SELECT C.TITLE AS NAME ,B.*,(SELECT COUNT(*) FROM  T_WEIXIN_QRCODE_STAT D WHERE D.WEIXIN_PK =C.WEIXIN_PK AND D.CODE_ID=C.CODE_ID AND D.event = 'subscribe') AS NEW_COUNT_NUM,")
		         .append("(SELECT COUNT(*) FROM  T_WEIXIN_QRCODE_STAT E WHERE E.WEIXIN_PK =C.WEIXIN_PK AND E.CODE_ID=C.CODE_ID AND E.event = 'SCAN') AS OLD_COUNT_NUM FROM T_WEIXIN_QRCODE C")
		         .append(", (SELECT A.CODE_ID AS VALUE ,COUNT(*) AS COUNT_NUM FROM T_WEIXIN_QRCODE_STAT A WHERE A.WEIXIN_PK=? ");
		   // weixinPk is always the first argument because "A.WEIXIN_PK=?" is always the first
		   // placeholder.
		   ArrayList argList = new ArrayList();
			argList.add(weixinPk);
		   if(StringHelper.isNotEmpty(startDate)){
			   strBuf.append("  AND A.CREATE_DATE >= ?");
			   // A bare day value gets " 00:00:00" here, and the end bound gets " 23:59:59", so
			   // both the first and last days are fully covered.
			   argList.add(startDate+" 00:00:00");
		   }
		   if(StringHelper.isNotEmpty(endDate)){
			   strBuf.append(" AND A.CREATE_DATE <= ?");
			   argList.add(endDate+" 23:59:59");
		   }
		   // The inner join drops codes that have no stat rows in the range.
		   strBuf.append(" GROUP BY A.CODE_ID )B  WHERE C.CODE_ID=B.VALUE");
		      if(StringHelper.isNotEmpty(codeid)){
		    	  strBuf.append(" AND C.CODE_ID= ?");
		    	  argList.add(codeid);
		      }
		      strBuf.append(" ORDER BY  B.COUNT_NUM DESC");
			
			return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
	   }
}
