package com.solrenia.passenger.api_response;

/**
 * One information page (master/info/{id}): content is HTML.
 */
public class Res_About_US {
    private String content = "";

    public String getContent() {
        return content;
    }
}
