/*
 * Adds a paged Res_Wallet_History_List as data to BaseResponse; the field is public, so it
 * bypasses the accessors.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Wallet_History_List extends BaseResponse {
    public Res_Wallet_History_List data;

    public Res_Wallet_History_List getData() {
        return data;
    }

    public void setData(Res_Wallet_History_List data) {
        this.data = data;
    }
}
