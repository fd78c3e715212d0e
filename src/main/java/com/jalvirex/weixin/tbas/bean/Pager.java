/*
 * Paging bean over DataRow: page, totalPage and dataList go into the row's map through set(),
 * while page, page size, row keys and scroll direction also live in plain fields read by the
 * getters.
 */
package com.jalvirex.weixin.tbas.bean;

import com.jalvirex.base.jdbc.DataRow;

import java.util.List;

/**
 * 分页Bean
 */
public class Pager extends DataRow {
	
	private static final long serialVersionUID = 1L;

	private String topRowKey;

	private String bottomRowKey;
	
	private int scrollDirection;
	
	private int pageSize = 20;
	
	private int page;

	public Integer getPage() {
		return page;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getTopRowKey() {
		return topRowKey;
	}

	public void setTopRowKey(String topRowKey) {
		this.topRowKey = topRowKey;
	}

	public void setBottomRowKey(String bottomRowKey) {
		this.bottomRowKey = bottomRowKey;
	}

	public String getBottomRowKey() {
		return bottomRowKey;
	}

	/**
	 * Maps the stored raw value to ScrollDirection values: 1 gives BEFORE (0), while 2 and any
	 * other value give AFTER (1).
	 */
	public int getScrollDirection() {
		if (scrollDirection == 2){
			return 1;
		}
		if (scrollDirection == 1){
			return 0;
		}
		return 1;
	}

	public void setScrollDirection(Integer scrollDirection) {
		this.scrollDirection = scrollDirection;
	}

	public Pager(Integer page, Integer totalPage, List<?> dataList) {
		setPage(page);
		setTotalPage(totalPage);
		setDataList(dataList);
	}

	public Pager() {
		
	}

	/**
	 * Writes the map entry before the field; a null page is stored in the map, then unboxing into
	 * the int field throws NullPointerException.
	 */
	public void setPage(Integer page) {
		set("page", page);
		this.page = page;
	}

	public void setTotalPage(Integer totalPage) {
		set("totalPage", totalPage);
	}
	
	public <T> void setDataList(List<T> dataList) {
		set("dataList", dataList);
	}
}
