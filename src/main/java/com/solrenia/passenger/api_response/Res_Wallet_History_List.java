/*
 * Bundles a page of Res_Wallet_History entries with four string paging counters. Setters keep the
 * text unchanged, and the counter getters route it through the replaceDotZero method inherited
 * from CoreBaseResponse, so the getters' text can differ from the setters' input.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Wallet_History_List extends CoreBaseResponse implements Serializable {
    private String currentPage;
    private String pageSize;
    private String totalHits;
    private String totalPages;
    /**
     * No default list is assigned, so this is null until setResult runs; check before iterating.
     */
    private ArrayList<Res_Wallet_History> result;

    public ArrayList<Res_Wallet_History> getResult() {
        return result;
    }

    public void setResult(ArrayList<Res_Wallet_History> result) {
        this.result = result;
    }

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

    /**
     * Like the other counter getters, this applies replaceDotZero on every read rather than once
     * when the value is set.
     */
    public String getTotalPages() {
        return replaceDotZero(totalPages);
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }
}
