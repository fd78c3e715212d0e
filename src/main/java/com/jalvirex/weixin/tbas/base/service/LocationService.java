/*
 * Reads location settings and stores customer location rows, each given an id from the table's
 * sequence before insert.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LocationService extends WeixinTBASService {
	private Logger logger = Logger.getLogger(LocationService.class);

	public List findLocationSet(String weixinPk){
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_LOCATION_SET T WHERE 1=1 ");
		List param=new ArrayList();
		 // With an empty weixinPk no filter is added, so settings of all accounts are returned.
		 if(StringHelper.isNotEmpty(weixinPk)){
				sql.append(" AND T.WEIXIN_PK=? ");
				param.add(weixinPk);
		 }
		return this.weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}

	public boolean saveCustomerLocation(DataRow loc) {
		try{
			loc.set("id", this.getSeqValue("T_WEIXIN_CUSTOMER_LOCATION"));
			this.weixinJdbcTemplate.insert("T_WEIXIN_CUSTOMER_LOCATION",loc);
		}catch(Exception e){
			logger.error("",e);
			return false;
		}
		return true;
	}
}
