package com.solrenia.passenger.utils;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitObjectAPI {
    /**
     * There is no Authorization header, so this can run before login; only the dbstring header is
     * sent.
     */
    @GET("master/datetime")
    public Observable<Object> getAccessServerDateTime(@Header("dbstring") String str);

    @GET("master/cancel-reason")
    public Observable<Object> getAccessCancelReason(@Header("dbstring") String str, @Query("type") String str2);

    /**
     * Unlike the other master/ reads, this one also needs the bearer token.
     */
    @GET("master/last-updated")
    public Observable<Object> getAccessLastUpdate(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("type") String str3);

    @GET("master/key-verification")
    public Observable<Object> getAccessKeyVerification(@Header("dbstring") String str, @Query("key") String str2);

    /**
     * The info pages differ only by the fixed id in the path: 1 here, 2 for terms and conditions.
     */
    @GET("master/info/1")
    public Observable<Object> getAccessAboutUS(@Header("dbstring") String str);

    @GET("master/info/2")
    public Observable<Object> getAccessTermsAndCondition(@Header("dbstring") String str);

    /**
     * Paging values are Strings and go into the query as given, e.g. pageSize "10" and currentPage
     * "1". The server defines whether pages start at 0 or 1.
     */
    @GET("ride/ride-list")
    public Observable<Object> getAccessRideList(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("company_id") String str3, @Query("type") String str4, @Query("pageSize") String str5, @Query("currentPage") String str6);

    @GET("ride/fetch-details/{ride_id}")
    public Observable<Object> getAccessRide(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3);

    @GET("master/feedback")
    public Observable<Object> getAccessFeedbackQuestion(@Header("dbstring") String str, @Header("Authorization") String str2);

    @GET("rider/profile")
    public Observable<Object> getAccessUserInfo(@Header("dbstring") String str, @Header("Authorization") String str2);

    @GET("rider/profile/spend-report")
    public Observable<Object> getSpendReport(@Header("dbstring") String str, @Header("Authorization") String str2);

    @GET("rider/profile/wallet-history")
    public Observable<Object> getAccessWalletHistory(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("pageSize") String str3, @Query("currentPage") String str4);

    @GET("rider/profile/spend-history")
    public Observable<Object> getAccessSpendHistory(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("pageSize") String str3, @Query("currentPage") String str4);

    @GET("rider/profile/notification")
    public Observable<Object> getAccessNotificationList(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("pageSize") String str3, @Query("currentPage") String str4);

    @GET("rider/notification/{ride_id}")
    public Observable<Object> getAccessSingleNotification(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3);

    @GET("rider/account/app-setting")
    public Observable<Object> getAccessAppSetting(@Header("dbstring") String str, @Query("country") String str2);

    @GET("master/admin-info")
    public Observable<Object> getAccessAdminDetails(@Header("dbstring") String str);

    @FormUrlEncoded
    @POST("rider/account/check-account")
    public Observable<Object> getCheckEmailMobileNumberExist(@Header("dbstring") String str, @Field("ccp") String str2, @Field("tel_no") String str3, @Field("email") String str4);

    @FormUrlEncoded
    @POST("rider/account/signup")
    public Observable<Object> getAccessSignUp(@Header("dbstring") String str, @Field("fullname") String str2, @Field("email") String str3, @Field("ccp") String str4, @Field("tel_no") String str5, @Field("password") String str6, @Field("country_short_name") String str7, @Field("country_full_name") String str8, @Field("referral") String str9, @Field("device_id") String str10, @Field("device_type") String str11);

    /**
     * This sends the same GET rider/profile as getAccessUserInfo, but without the Authorization
     * header. Whatever comes back has the profile endpoint's shape.
     */
    @GET("rider/profile")
    public Observable<Object> getAccessCountryList(@Header("dbstring") String str);

    /**
     * This is also GET rider/profile with the token, so it is the same request as
     * getAccessUserInfo.
     */
    @GET("rider/profile")
    public Observable<Object> getSendEmailVerification(@Header("dbstring") String str, @Header("Authorization") String str2);

    @FormUrlEncoded
    @POST("rider/account/otp-verify")
    public Observable<Object> getSendOTP(@Header("dbstring") String str, @Field("ccp") String str2, @Field("tel_no") String str3);

    @FormUrlEncoded
    @POST("rider/account/forget-password")
    public Observable<Object> getAccessForgetPassword(@Header("dbstring") String str, @Field("email") String str2, @Field("ccp") String str3, @Field("tel_no") String str4);

    @FormUrlEncoded
    @POST("rider/account/login")
    public Observable<Object> getAccessLogin(@Header("dbstring") String str, @Field("email") String str2, @Field("tel_no") String str3, @Field("password") String str4, @Field("device_id") String str5, @Field("device_type") String str6);

    /**
     * ride_id is in the path, and the answers, rating and driver go as form fields.
     */
    @FormUrlEncoded
    @PUT("ride/feedback/{ride_id}")
    public Observable<Object> getUpdateFeedback(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3, @Field("answer") String str4, @Field("rating") String str5, @Field("feedback") String str6, @Field("driver_id") String str7);

    @FormUrlEncoded
    @PUT("rider/profile/update-profile")
    public Observable<Object> getUpdateProfile(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("name") String str3, @Field("email") String str4, @Field("ccp") String str5, @Field("tel_no") String str6, @Field("ic_number") String str7, @Field("image") String str8, @Field("ic_image") String str9, @Field("country_short_name") String str10, @Field("country_full_name") String str11);

    @GET("rental/list")
    public Observable<Object> getAccessRentPackage(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("city") String str3, @Query("city2") String str4, @Query("s_latitude") String str5, @Query("s_longitude") String str6);

    @GET("rider/category/list")
    public Observable<Object> getAccessVehicleType(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("city") String str3, @Query("city2") String str4, @Query("s_latitude") String str5, @Query("s_longitude") String str6, @Query("d_latitude") String str7, @Query("d_longitude") String str8, @Query("distance") String str9, @Query("time") String str10, @Query("vehicle_type") String str11);

    @GET("rider/category/list/{vehicle_type_id}")
    public Observable<Object> getAccessIndividualVehicleType(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "vehicle_type_id") String str3, @Query("city") String str4, @Query("city2") String str5, @Query("s_latitude") String str6, @Query("s_longitude") String str7, @Query("d_latitude") String str8, @Query("d_longitude") String str9, @Query("distance") String str10, @Query("time") String str11, @Query("vehicle_type") String str12);

    /**
     * Field order here has to match the positional arguments at every call site. All 33 are
     * Strings, so a swapped pair still compiles.
     */
    @FormUrlEncoded
    @POST("ride/confirm")
    public Observable<Object> getCreateRide(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("rider_id") String str3, @Field("driver_id") String str4, @Field("city") String str5, @Field("s_name") String str6, @Field("s_address") String str7, @Field("s_latitude") String str8, @Field("s_longitude") String str9, @Field("d_name") String str10, @Field("d_address") String str11, @Field("d_latitude") String str12, @Field("d_longitude") String str13, @Field("search_latitude") String str14, @Field("search_longitude") String str15, @Field("payment_method") String str16, @Field("card_id") String str17, @Field("promo_code_id") String str18, @Field("ride_datetime") String str19, @Field("vehicle_type") String str20, @Field("category_id") String str21, @Field("trip_info") String str22, @Field("ride_type") String str23, @Field("package_id") String str24, @Field("package_name") String str25, @Field("estimated_distance") String str26, @Field("estimated_duration") String str27, @Field("estimated_fare") String str28, @Field("country_short_name") String str29, @Field("country_full_name") String str30, @Field("map_root") String str31, @Field("booking_for_name") String str32, @Field("booking_for_phone") String str33);

    @PUT("ride/cancel-request/{ride_id}")
    @FormUrlEncoded
    public Observable<Object> getCancelRideRequest(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3, @Field("prev_status") String str4);

    /**
     * The ride id goes in an "id" header here, not in the path or query.
     */
    @GET("ride/fetch")
    public Observable<Object> getAccessCurrentStatus(@Header("dbstring") String str, @Header("Authorization") String str2, @Header("id") String str3);

    @GET("ride/verify-coupon")
    public Observable<Object> getValidateCoupon(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("type") String str3, @Query("code") String str4);

    @GET("ride/coupon-list")
    public Observable<Object> getAccessCouponList(@Header("dbstring") String str, @Header("Authorization") String str2);

    @FormUrlEncoded
    @PUT("rider/profile/reset-password")
    public Observable<Object> getResetPassword(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("password") String str3);

    @FormUrlEncoded
    @PUT("rider/profile/change-password")
    public Observable<Object> getUpdatePassword(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("old_password") String str3, @Field("new_password") String str4);

    @GET("rental/details")
    public Observable<Object> getAccessRentalVehicleType(@Header("dbstring") String str, @Header("Authorization") String str2, @Query("city") String str3, @Query("s_latitude") String str4, @Query("s_longitude") String str5, @Query("package_id") String str6);

    /**
     * This is a PUT with no body parameters; Retrofit sends an empty request body.
     */
    @PUT("ride/update-cancel/{ride_id}")
    public Observable<Object> getUpdateCancelledView(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3);

    @FormUrlEncoded
    @PUT("ride/cancel/{ride_id}")
    public Observable<Object> getCancelRide(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3, @Field("cancel_reason") String str4, @Field("driver_id") String str5, @Field("prev_status") String str6);

    @FormUrlEncoded
    @POST("rider/fav-location")
    public Observable<Object> getAddFavLocation(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("type") String str3, @Field("name") String str4, @Field("lat") String str5, @Field("lng") String str6, @Field("address") String str7);

    @FormUrlEncoded
    @PUT("rider/fav-location/{id}")
    public Observable<Object> getUpdateFavLocation(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "id") String str3, @Field("type") String str4, @Field("name") String str5, @Field("lat") String str6, @Field("lng") String str7, @Field("address") String str8);

    @FormUrlEncoded
    @POST("rider/profile/logout")
    public Observable<Object> getAccessLogout(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("device_id") String str3);

    /**
     * This posts under the driver/ prefix even though it is declared in the passenger interface.
     */
    @FormUrlEncoded
    @POST("driver/profile/app_feedback")
    public Observable<Object> getUpdateAppFeedback(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("feedback") String str3, @Field("user") String str4, @Field("mobile") String str5, @Field("email") String str6, @Field("app_version") String str7, @Field("app_package") String str8, @Field("mobile_os") String str9, @Field("mobile_os_version") String str10, @Field("device_id") String str11);

    /**
     * Only Authorization is sent, with no dbstring header. The same is true of payment/status and
     * make-server-payment.
     */
    @FormUrlEncoded
    @POST("payment/checkout")
    public Observable<Object> generateCheckoutId(@Header("Authorization") String str, @Field("amount") String str2);

    @FormUrlEncoded
    @POST("cards")
    public Observable<Object> getAddCardDetails(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("card_name") String str3, @Field("card_no") String str4, @Field("brand") String str5, @Field("card_expiry_date") String str6, @Field("cvv") String str7, @Field("registration_id") String str8);

    @DELETE("rider/fav-location/{id}")
    public Observable<Object> getRemoveFavLocation(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "id") String str3);

    @DELETE("cards/{card_id}")
    public Observable<Object> getDeleteCard(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "card_id") String str3);

    /**
     * This is the same request as getDeleteAllRides below; both methods hit ride/delete-all-ride.
     */
    @DELETE("ride/delete-all-ride")
    public Observable<Object> getClearRides(@Header("dbstring") String str, @Header("Authorization") String str2);

    @DELETE("ride/delete-all-ride")
    public Observable<Object> getDeleteAllRides(@Header("dbstring") String str, @Header("Authorization") String str2);

    /**
     * Single-ride deletion reuses the delete-all-ride path with the id appended.
     */
    @DELETE("ride/delete-all-ride/{ride_id}")
    public Observable<Object> getDeleteIndividualRides(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3);

    @FormUrlEncoded
    @PUT("ride/payment-completed/{ride_id}")
    public Observable<Object> getUpdatePaymentCompleted(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3, @Field("driver_id") String str4, @Field("country_short_name") String str5, @Field("amount") String str6, @Field("commission") String str7, @Field("transaction_id") String str8, @Field("prev_status") String str9);

    @PUT("rider/profile/update-token")
    @FormUrlEncoded
    public Observable<Object> getUpdateToken(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("device_id") String str3, @Field("fcmToken") String str4, @Field("device_type") String str5);

    @FormUrlEncoded
    @POST("rider/profile/notify")
    public Observable<Object> getSendMessage(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("ride_id") String str3, @Field("driver_id") String str4, @Field("message") String str5);

    @FormUrlEncoded
    @PUT("ride/update-payment-method/{ride_id}")
    public Observable<Object> getUpdateRidePaymentMethod(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3, @Field("driver_id") String str4, @Field("payment_method") String str5);

    /**
     * The leading slash makes Retrofit resolve against the host root, so any path segment in the
     * base URL is dropped. That differs from every other endpoint here.
     */
    @FormUrlEncoded
    @PUT("/ride/update-destination/{ride_id}")
    public Observable<Object> getUpdateDestination(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3, @Field("city") String str4, @Field("s_name") String str5, @Field("s_address") String str6, @Field("s_latitude") String str7, @Field("s_longitude") String str8, @Field("d_name") String str9, @Field("d_address") String str10, @Field("d_latitude") String str11, @Field("d_longitude") String str12, @Field("map_root") String str13, @Field("estimated_distance") String str14, @Field("estimated_duration") String str15, @Field("estimated_fare") String str16, @Field("vehicle_type") String str17, @Field("category_id") String str18, @Field("driver_id") String str19);

    /**
     * This endpoint lives under the driver/ prefix. prev_status is sent along with the new status.
     */
    @PUT("driver/ride/update-ride-request/{ride_id}")
    @FormUrlEncoded
    public Observable<Object> getUpdateRideRequestStatus(@Header("dbstring") String str, @Header("Authorization") String str2, @Path(encoded = true, value = "ride_id") String str3, @Field("rejected_count") String str4, @Field("search_latitude") String str5, @Field("search_longitude") String str6, @Field("vehicle_type") String str7, @Field("status") String str8, @Field("prev_status") String str9);

    /**
     * This is another GET rider/profile with the token, identical on the wire to
     * getAccessUserInfo.
     */
    @GET("rider/profile")
    public Observable<Object> getUpdateCountryMigration(@Header("dbstring") String str, @Header("Authorization") String str2);

    /**
     * The three maps/api calls send only an API key query parameter, with no dbstring or
     * Authorization header. They only work through a Retrofit instance whose base URL is the maps
     * web service host.
     */
    @GET("maps/api/directions/json")
    public Observable<Object> getPolyline(@Query("origin") String str, @Query("destination") String str2, @Query("key") String str3);

    @FormUrlEncoded
    @PUT("rider/profile/wallet")
    public Observable<Object> getUpdateWalletAmount(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("amount") String str3, @Field("transaction_id") String str4);

    /**
     * The payment id is sent as a query parameter.
     */
    @GET("payment/status")
    public Observable<Object> accessPaymentStatus(@Header("Authorization") String str, @Query("id") String str2);

    @GET("maps/api/place/details/json")
    public Observable<Object> getLatLngAddress(@Query("placeid") String str, @Query("key") String str2);

    @GET("maps/api/geocode/json")
    public Observable<Object> getGeocode(@Query("latlng") String str, @Query("key") String str2);

    @FormUrlEncoded
    @POST("rider/profile/callSOS")
    public Observable<Object> getAccessCallSOS(@Header("dbstring") String str, @Header("Authorization") String str2, @Field("ride_id") String str3, @Field("lat") String str4, @Field("lng") String str5);

    /**
     * registration_id is passed together with the amount.
     */
    @FormUrlEncoded
    @POST("payment/make-server-payment")
    public Observable<Object> makePayment(@Header("Authorization") String str, @Field("amount") String str2, @Field("registration_id") String str3);
}
