/*
 * One page of site summaries as GetSiteListByPage returns it: the grid's total row count, the
 * zero-based page, the page size used, and the rows of that page. Setters return this for
 * chaining; setSiteList rejects null, but a list never set stays null.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nonnull;

class SiteSummaryGridDTO {

    /**
     * Taken from the grid's totalRows, not the size of siteList.
     */
    @JsonProperty("totalNum")
    private int totalNum;

    /**
     * Zero-based, one less than the query page.
     */
    @JsonProperty("page")
    private int page;

    @JsonProperty("pageSize")
    private int pageSize;

    @Nonnull
    @JsonProperty("siteList")
    private List<SiteSummaryDTO> siteList;

    public int getTotalNum() {
        return this.totalNum;
    }

    public int getPage() {
        return this.page;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    @Nonnull
    public List<SiteSummaryDTO> getSiteList() {
        return this.siteList;
    }

    public SiteSummaryGridDTO setTotalNum(int totalNum) {
        this.totalNum = totalNum;
        return this;
    }

    public SiteSummaryGridDTO setPage(int page) {
        this.page = page;
        return this;
    }

    public SiteSummaryGridDTO setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Throws before assignment, so a rejected call keeps the previous list.
     */
    public SiteSummaryGridDTO setSiteList(@Nonnull List<SiteSummaryDTO> siteList) {
        if (siteList == null) {
            throw new NullPointerException("siteList is marked @NonNull but is null");
        } else {
            this.siteList = siteList;
            return this;
        }
    }

    public String toString() {
        return "GetSiteListByPage.SiteSummaryGridDTO(totalNum=" + this.getTotalNum() + ", page=" + this.getPage() + ", pageSize=" + this.getPageSize() + ", siteList=" + this.getSiteList() + ")";
    }
}
