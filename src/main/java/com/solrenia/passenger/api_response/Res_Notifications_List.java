/*
 * Carries one page of Res_Notifications items together with four paging counters kept as strings.
 * Setters store the counter text unchanged, but every counter getter returns it only after passing
 * it through replaceDotZero inherited from CoreBaseResponse, so a getter may return different text
 * from what was set.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Notifications_List extends CoreBaseResponse implements Serializable {
    private String currentPage;
    private String pageSize;
    private String totalHits;
    private String totalPages;
    /**
     * No initializer, so result stays null until setResult is called; callers must check it before
     * iterating.
     */
    private ArrayList<Res_Notifications> result;

    public ArrayList<Res_Notifications> getResult() {
        return result;
    }

    public void setResult(ArrayList<Res_Notifications> result) {
        this.result = result;
    }

    /**
     * Same pattern as the other three counters: raw text goes in through the setter,
     * replaceDotZero output comes out here.
     */
    public String getTotalHits() {
        return replaceDotZero(totalHits);
    }

    public void setTotalHits(String totalHits) {
        this.totalHits = totalHits;
    }

    public String getPageSize() {
        return replaceDotZero(pageSize);
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurrentPage() {
        return replaceDotZero(currentPage);
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getTotalPages() {
        return replaceDotZero(totalPages);
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }
}
