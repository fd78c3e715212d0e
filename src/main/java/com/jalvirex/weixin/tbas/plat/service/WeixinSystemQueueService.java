/*
 * Appends a row to T_WEIXIN_SYSTEM_QUEUE under a fresh queue_id from the sequence, reporting
 * success as a boolean instead of throwing.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.weixin.base.Constants;

import org.apache.log4j.Logger;

public class WeixinSystemQueueService extends BaseService {

	private static Logger logger = Logger.getLogger(WeixinSystemQueueService.class);
	
	private JdbcTemplate getJdbcTemplater(){
		return new JdbcTemplate(Constants.WEIXIN_DB);
	}
	/**
	 * 向系统队列添加数据
	 * @param queue
	 * @return
	 */
	public boolean add(DataRow queue){
		try {
			// queue_id is set on the caller's row in place. Any failure is logged and turned into
			// false.
			queue.set("queue_id", getSeqValue("T_WEIXIN_SYSTEM_QUEUE"));
			getJdbcTemplater().insert("T_WEIXIN_SYSTEM_QUEUE", queue);
			return true;
		} catch (Exception e) {
			logger.error("",e);
			return false;
		}
	}
}
