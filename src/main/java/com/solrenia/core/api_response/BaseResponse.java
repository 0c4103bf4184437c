package com.solrenia.core.api_response;

/**
 * Envelope of every API answer: status is the JSON boolean read as text ("true"/"false"), message
 * the server's text for alerts. Both start as "" so a missing key reads empty, not null.
 */
public class BaseResponse {
    private String status = "";
    private String message = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
