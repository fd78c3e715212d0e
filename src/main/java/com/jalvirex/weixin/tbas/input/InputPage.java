/*
 * Adds paging fields to the WeChat identity fields of Input. These are a page number, a page size,
 * a scroll direction, and top and bottom row keys, all stored as strings in the same inherited
 * storage. Callers must turn page and pageSize into numbers themselves.
 */
package com.jalvirex.weixin.tbas.input;

public class InputPage extends Input{
    /**
     * The keys are private and camelCase, unlike the public lowercase keys in Input, so code
     * outside this class can reach these entries only through the accessors below.
     */
    private static final String PAGE = "page";
    private static final String PAGESIZE = "pageSize";
    private static final String TOPROWKEY = "topRowKey";
    private static final String BOTTOMROWKEY = "bottomRowKey";
    private static final String SCROLLDIRECTION = "scrollDirection";

    public String getPage() {
        return this.getString(PAGE);
    }

    public void setPage(String page) {
        this.set(PAGE,page);
    }

    public String getPageSize() {
        return this.getString(PAGESIZE);
    }

    public void setPageSize(String pageSize) {
        this.set(PAGESIZE,pageSize);
    }

    public String getTopRowKey() {
        return this.getString(TOPROWKEY);
    }

    public void setTopRowKey(String rowKey) {
        this.set(TOPROWKEY,rowKey);
    }

    public String getBottomRowKey() {
        return this.getString(BOTTOMROWKEY);
    }

    public void setBottomRowKey(String rowKey) {
        this.set(BOTTOMROWKEY,rowKey);
    }

    public String getScrollDirection() {
        return this.getString(SCROLLDIRECTION);
    }

    public void setScrollDirection(String scrollDirection) {
        this.set(SCROLLDIRECTION,scrollDirection);
    }
}
