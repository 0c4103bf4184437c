/*
 * Stores the code as an int and returns its decimal text, so an unset code gives "0".
 */
package com.solrenia.passenger.api_response;

public class Res_OTP {
    private int otp;

    public String getOtp() {
        return String.valueOf(otp);
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }
}
