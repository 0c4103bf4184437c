package com.solrenia.core.api_response;

/**
 * Answer of master/key-verification: validity is the count of days the key still runs (above 0 =
 * valid), dbstring the database name the key unlocks. data stays null until set.
 */
public class Result_KeyVerification extends BaseResponse {
    public Res_KeyVerification data;

    public Res_KeyVerification getData() {
        return data;
    }

    public static class Res_KeyVerification {
        private String validity = "";
        private String dbstring = "";

        public String getValidity() {
            return validity;
        }

        public String getDbstring() {
            return dbstring;
        }
    }
}
