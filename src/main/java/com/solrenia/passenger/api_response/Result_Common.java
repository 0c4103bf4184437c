/*
 * Adds no fields or methods to BaseResponse, so it carries only the inherited ones.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Common extends BaseResponse {

}
