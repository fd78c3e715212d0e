// Stand-in for the missing framework class com.jalvirex.base.jdbc.DBPage: one page of a query's rows.
package com.jalvirex.base.jdbc;

import java.util.ArrayList;
import java.util.List;

public class DBPage {
    private final int currentPage;
    private final int pageSize;
    private int totalRows;
    private List<DataRow> data = new ArrayList<DataRow>();

    /** page is 1-based. */
    public DBPage(int page, int pageSize) {
        this.currentPage = page;
        this.pageSize = pageSize;
    }

    public List<DataRow> getData() {
        return data;
    }

    public void setData(List<DataRow> data) {
        this.data = data;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public int getTotalPages() {
        return pageSize <= 0 ? 0 : (totalRows + pageSize - 1) / pageSize;
    }
}
