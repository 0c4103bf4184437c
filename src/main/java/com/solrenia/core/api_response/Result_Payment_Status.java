package com.solrenia.core.api_response;

/**
 * Flat answer of payment/status and payment/make-server-payment. payment_status is "true" only for
 * a paid transaction; message comes from BaseResponse.
 */
public class Result_Payment_Status extends BaseResponse {
    private String payment_status = "";
    private String transaction_id = "";
    private String registration_id = "";

    public String getPayment_status() {
        return payment_status;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getRegistration_id() {
        return registration_id;
    }
}
