/*
 * Direction constants matching the values Pager.getScrollDirection returns.
 */
package com.jalvirex.weixin.tbas.bean;

/**
 * 滚屏的方向
 */
public class ScrollDirection {
	
	public final static int BEFORE = 0;
	
	public final static int AFTER = 1;
}
