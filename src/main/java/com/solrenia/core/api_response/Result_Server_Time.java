package com.solrenia.core.api_response;

/**
 * Answer of master/datetime: the server's UTC time as "yyyy-MM-dd HH:mm:ss". data stays null
 * until set.
 */
public class Result_Server_Time extends BaseResponse {
    private Res_Server_Time data;

    public Res_Server_Time getData() {
        return data;
    }

    public static class Res_Server_Time {
        private String datetime = "";

        public String getDatetime() {
            return datetime;
        }
    }
}
