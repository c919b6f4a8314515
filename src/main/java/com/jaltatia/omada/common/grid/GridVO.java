/*
 * Carries one page of a grid query as a plain bean. The constructor fills the counts, and the rows
 * are set afterwards or added through getData. Getters and setters follow bean naming, so every
 * field can be read and written by property name.
 */
package com.jaltatia.omada.common.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows returned to the web: the total number of rows, the page number and page size
 * that were asked for, and the rows of this page.
 */
public class GridVO<T> {

    private long totalRows;

    private int currentPage;

    private int currentSize;

    /**
     * Starts as an empty ArrayList, so getData returns null only after setData(null), and rows can
     * be added to the returned list directly.
     */
    private List<T> data = new ArrayList<>();

    public GridVO() {
    }

    public GridVO(long totalRows, int currentPage, int currentSize) {
        this.totalRows = totalRows;
        this.currentPage = currentPage;
        this.currentSize = currentSize;
    }

    public long getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(long totalRows) {
        this.totalRows = totalRows;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints every row through its own toString, so a large page gives a long string.
        return "GridVO{totalRows=" + totalRows + ", currentPage=" + currentPage + ", currentSize=" + currentSize
                + ", data=" + data + "}";
    }
}
