package com.solrenia.passenger.api_response;

/**
 * The session token issued on login and sign-up; the JSON key is camelCase "accessToken".
 */
public class Res_Generate_Token {
    private String accessToken = "";

    public String getAccessToken() {
        return accessToken;
    }
}
