/*
 * Holds the paging request fields bound from JSON by their @JsonProperty names, and turns the raw
 * sort string into a QuerySort for GetSiteListByPage.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;

import javax.annotation.Nullable;

class GetSiteListQueryDTO {

    @JsonProperty("accountId")
    private String accountId;

    @JsonProperty("page")
    private Integer page;

    @JsonProperty("pageSize")
    private Integer pageSize;

    @JsonProperty("query")
    private String query;

    @JsonProperty("sort")
    private String sort;

    // sort is given as "field,order"
    @Nullable
    final QuerySort resolveSort() {
        if (this.sort == null) {
            return null;
        }

        // split drops trailing empty parts, so "siteName,asc" gives two parts, while "name," gives
        // one and "a,b,c" gives three, both yielding null.
        String[] ss = this.sort.split(",");
        if (ss.length != 2) {
            return null;
        }

        // The field part is mapped through SITE_FIELD_MAP or kept as is, and the order part is
        // passed as given, so "siteName,desc" becomes QuerySort("name", "desc").
        return new QuerySort(GetSiteListByPage.SITE_FIELD_MAP.getOrDefault(ss[0], ss[0]), ss[1]);
    }

    public String getAccountId() {
        return this.accountId;
    }

    public Integer getPage() {
        return this.page;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public String getQuery() {
        return this.query;
    }

    public String getSort() {
        return this.sort;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String toString() {
        return "GetSiteListByPage.GetSiteListQueryDTO(accountId=" + this.getAccountId() + ", page=" + this.getPage() + ", pageSize=" + this.getPageSize() + ", query=" + this.getQuery() + ", sort=" + this.getSort() + ")";
    }
}
