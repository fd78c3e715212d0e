package com.jalvirex.weixin.tbas.remind;

/**
 * 提醒配置（remind.xml 中的一项）
 */
public class Remind {
}
