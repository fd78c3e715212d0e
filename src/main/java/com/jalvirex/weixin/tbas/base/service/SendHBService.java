/*
 * Claims a batch of pending red-packet sends for one campaign inside a single transaction.
 * queryUnsendRedpack reads up to num eligible group members with their merchant and account
 * details and maps them to Redpack beans. It then flips each member's CUS_SEND from -1 to 0 so the
 * same rows are not picked again, and commits only after both steps.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.base.utils.BeanUtils;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.bean.Redpack;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SendHBService extends WeixinTBASService {
	private Logger logger = Logger.getLogger(SendHBService.class);

	/**
	 * 查询待发送红包
	 * 
	 * @return
	 */
	public List<Redpack> queryUnsendRedpack(String redpackId,int num){
		// The session is closed in finally; any exception rolls the transaction back and returns
		// null.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT MER.MCH_ID,MER.SUB_MCH_ID,MER.PAYKEY,");
			sb.append(" PA.APPID AS WXAPPID,MER.NICK_NAME,MER.SEND_NAME,CUS.OPENID AS RE_OPENID,");
			sb.append("CGU.CUS_AMOUNT AS TOTAL_AMOUNT");
			
			sb.append(",  MA.MIN_VALUE, MA.MAX_VALUE,MA.TOTAL_NUM,MA.WISHING,MA.CLIENT_IP, MA.HB_NAME  AS ACT_NAME, ");
			sb.append("MA.REMARK,MA.LOGO_IMGURL,MA.SHARE_CONTENT,MA.SHARE_URL, ");
			sb.append(" MA.SHARE_IMGURL, MA.ID,MA.TOTAL_AMOUNT AS TOTAL_MONEY,PA.APPSECRET, CGU.FUND_ACCOUNT, CUS.ID AS CUSTOMER_ID, CG.GROUP_ID ");
			sb.append(" FROM T_WEIXIN_CUSTOMER_GROUP_USER CGU LEFT JOIN T_WEIXIN_CUSTOMER CUS "); 
			sb.append(" ON CUS.ID = CGU.CUSTOMER_ID INNER JOIN T_WEIXIN_CUSTOMER_GROUP CG ON CG.GROUP_ID = CGU.GROUP_ID INNER JOIN T_WEIXIN_HB_MANAGE MA ON MA.GROUP_ID = CGU.GROUP_ID ");  
			sb.append(" INNER JOIN T_WEIXIN_MERCHANT MER ON MER.MID = MA.MID LEFT JOIN T_WEIXIN_PUBLIC_ACCOUNT PA ON PA.APPID = MER.APPID ");  
			// Eligible rows have CUS_SEND -1 (not yet claimed), member STATUS 0, the given
			// campaign id and campaign STATUS 1.
			sb.append("WHERE CGU.CUS_SEND = -1 ");  
			sb.append("AND CGU.STATUS = 0  ");
			sb.append("AND MA.ID = ? ");
			sb.append(" AND MA.STATUS = 1");
			String sql = sb.toString();
			List param= new ArrayList();
			param.add(redpackId);
			session.beginTrans();
			List<DataRow> listData = session.query(sql, param.toArray(),num);
			List<Redpack> reList = BeanUtils.convertToListBean(Redpack.class, listData);
			if(reList!=null && reList.size() > 0){
				// Finds the member row through the customer's openid and the campaign's group. The
				// CUS_SEND = -1 guard means a row that is already claimed is left alone.
				String updateSql = "UPDATE T_WEIXIN_CUSTOMER_GROUP_USER T SET T.CUS_SEND = 0 " +
				" WHERE EXISTS (SELECT * FROM T_WEIXIN_CUSTOMER T1  WHERE T1.OPENID = ? AND T1.ID = T.CUSTOMER_ID)  " +
				"AND EXISTS (SELECT * FROM T_WEIXIN_HB_MANAGE T2 WHERE  T2.GROUP_ID = T.GROUP_ID  " +
				"AND T2.ID = ? ) " +
				"AND T.CUS_SEND = -1 ";
				int totalNum = reList.size();
				int per = 500;
				// Rows are marked in batches of 500. For 1200 rows, count is 3, giving batches of
				// 500, 500 and 200, because the inner loop stops once j*per+i reaches totalNum.
				int count = totalNum / per + 1;
				// 按每批500条分批标记为已处理
				for (int j = 0; j < count; j++) {
					Object params[][] = new Object[per][2];
					int i = 0;
					for (; i < per; i++) {
						if (j * per + i >= totalNum) {
							break;
						}
						Redpack redpack = reList.get(j * per + i);
						params[i][0] = redpack.getRe_openid();
						params[i][1] = redpack.getId();
					}
					// args keeps only the first i filled rows of params. arraycopy copies the row
					// references, so each row still holds both the openid and the campaign id.
					Object args[][] = new Object[i][1];
					System.arraycopy(params, 0, args, 0, args.length);
					session.batchUpdate(updateSql, args);
				}
			}
			session.commitTrans();
			return reList;
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("查询待发送红包",e);
			return null;
		} finally {
			if(session!=null){
				session.close();
			}
		}
	}
}
