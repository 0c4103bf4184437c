package com.solrenia.core.utils;

import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.pojo.Pojo_App_Information;

/**
 * App-wide values shared by every screen. CoreBaseActivity.AccessAppInfo fills staAppInfo and
 * staUserCurrency on every resume.
 */
public class BaseVars {
    /** The values LoginActivity stores under Pref_User_Type. */
    public static String INDIVIDUAL_LOGIN = "individual";
    public static String COMPANY_LOGIN = "company";

    public static Pojo_App_Information staAppInfo = new Pojo_App_Information();
    public static Res_Currency staUserCurrency;
}
