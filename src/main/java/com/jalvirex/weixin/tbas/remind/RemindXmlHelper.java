/*
 * Keeps a private static map of Remind entries keyed by string and the file name remind.xml; the
 * static initializer calls loadRemindXml once when the class first loads.
 */
package com.jalvirex.weixin.tbas.remind;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RemindXmlHelper
{

    /**
     * 日志打印
     */
    private static Logger logger = Logger.getLogger(RemindXmlHelper.class);

    /**
     * weixin的配置文件
     */
    private static final String REMIND_FILE_NAME = "remind.xml";

    private static Map<String, Remind> REMINDSMAP = new HashMap<String, Remind>();

    static
    {
        loadRemindXml();
    }

    private static void loadRemindXml()
    {
    }
}
