/*
 * Deletes a template row and its parameter rows, both matched on template_key, inside one
 * transaction. It returns true after commit. Any exception rolls the transaction back, is logged,
 * and returns false. The session is closed in every case.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import org.apache.log4j.Logger;

public class TemplateLibraryService extends WeixinTBASService
{
	private final Logger logger = Logger.getLogger(TemplateLibraryService.class);
	
	public boolean deleteTemplate(String id)
	{
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        try
        {
            session.beginTrans();
            session.delete("t_weixin_template_library", "template_key", id);
            // If this second delete fails, the rollback also restores the template row deleted
            // just before.
            session.update("delete from t_weixin_template_param where template_key = ? ", new Object[]{id});
            session.commitTrans();
            return true;
        }
        catch (Exception e)
        {
        	session.rollbackTrans(); 
			logger.error("", e);
			return false;
		}finally{
			if (session != null)
			{
				session.close();
				session  = null;
			}
		}
	}

}
