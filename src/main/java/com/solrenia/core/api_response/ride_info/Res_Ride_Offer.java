package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The coupon offer applied to a ride ("offer"). The app keeps it but reads none of its values.
 */
public class Res_Ride_Offer extends CoreBaseResponse implements Serializable {
}
