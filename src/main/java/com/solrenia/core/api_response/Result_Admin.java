package com.solrenia.core.api_response;

/**
 * Adds the administrator's contact (master/admin-info) to BaseResponse; data stays null until set.
 */
public class Result_Admin extends BaseResponse {
    public Res_Admin data;

    public static class Res_Admin {
        private String tel_no = "";
        private String email = "";

        public String getTel_no() {
            return tel_no;
        }

        public String getEmail() {
            return email;
        }
    }
}
