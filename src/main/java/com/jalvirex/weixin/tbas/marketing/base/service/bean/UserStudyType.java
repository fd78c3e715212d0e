/*
 * Codes 1 to 4 for study content kinds, plus a separate completion state where UNFINISHED is 0 and
 * FINISH 1.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.bean;

public class UserStudyType {
	/** 文章 */
	public static final int ARTICLE = 1;
	
	/** 视频 */
	public static final int VIDEO = 2;
	
	/** 答题 */
	public static final int ANSWER = 3;
	
	/** 其他 */
	public static final int OTHER = 4;
	
	/** 已阅读未完成 */
	public static final int UNFINISHED = 0;
	
	/** 已阅读已完成 */
	public static final int FINISH = 1;
}
