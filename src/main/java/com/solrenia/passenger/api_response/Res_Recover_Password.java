package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Answer to a password-recovery request: a token for the reset and the OTP sent to the rider. The
 * OTP is text read through replaceDotZero, so a numeric 4821 that arrives as "4821.0" reads "4821".
 */
public class Res_Recover_Password extends CoreBaseResponse implements Serializable {
    private String accessToken = "";
    private String otp = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getOtp() {
        return replaceDotZero(otp);
    }
}
