/*
 * Holds one page of Res_Ride objects in result, together with currentPage, pageSize, totalHits and
 * totalPages, all kept as strings. Setters store the counter text as given, and the four counter
 * getters return it only after the inherited replaceDotZero from CoreBaseResponse.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Rides_List extends CoreBaseResponse implements Serializable {
    private String currentPage;
    private String pageSize;
    private String totalHits;
    private String totalPages;
    /**
     * result has no initializer and is null until setResult runs, so check it before looping over
     * the rides.
     */
    private ArrayList<Res_Ride> result;

    public ArrayList<Res_Ride> getResult() {
        return result;
    }

    public void setResult(ArrayList<Res_Ride> result) {
        this.result = result;
    }

    /**
     * When comparing counters, for example currentPage against totalPages, read both through these
     * getters so both get the same replaceDotZero treatment.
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
