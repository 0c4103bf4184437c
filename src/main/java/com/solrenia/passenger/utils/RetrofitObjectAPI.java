/*
 * Declares the passenger app's HTTP calls as a Retrofit service interface, one request per method,
 * with Retrofit building the implementation at runtime. Every call returns an RxJava Observable
 * whose body is typed only as Object, and the request is sent when that Observable is subscribed,
 * not when the method is called. Most backend calls pass a dbstring header, and many also pass an
 * Authorization header, which SingleTonSupport.buildAccessToken builds as a Bearer value. GET
 * calls send their arguments as query parameters, while the FormUrlEncoded POST and PUT calls send
 * them as name=value pairs in the body. Relative paths resolve against the base URL of whichever
 * Retrofit instance creates this interface.
 */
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
    @GET("master/datetime")
    public Observable<Object> getAccessServerDateTime(@Header("dbstring") String dbString);

    /**
     * The type query parameter selects which reasons the server returns; Retrofit leaves a null
     * type out of the URL entirely rather than sending it empty.
     */
    @GET("master/cancel-reason")
    public Observable<Object> getAccessCancelReason(@Header("dbstring") String dbString, @Query("type") String type);

    /**
     * Unlike master/datetime and master/cancel-reason, this lookup also sends the Authorization
     * header along with dbstring.
     */
    @GET("master/last-updated")
    public Observable<Object> getAccessLastUpdate(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("type") String type);

    /**
     * The key is sent as a query parameter, so it appears in the request URL rather than in a
     * header or body.
     */
    @GET("master/key-verification")
    public Observable<Object> getAccessKeyVerification(@Header("dbstring") String dbString, @Query("key") String key);

    /**
     * The numeric path segment selects the info page; 1 here and 2 in getAccessTermsAndCondition
     * are fixed in the annotation, so callers cannot choose another page.
     */
    @GET("master/info/1")
    public Observable<Object> getAccessAboutUS(@Header("dbstring") String dbString);

    @GET("master/info/2")
    public Observable<Object> getAccessTermsAndCondition(@Header("dbstring") String dbString);

    /**
     * Paging values are strings, so callers format the numbers themselves; pageSize "10" and
     * currentPage "2" yield ?company_id=…&type=…&pageSize=10&currentPage=2 in parameter order,
     * with any null argument dropped.
     */
    @GET("ride/ride-list")
    public Observable<Object> getAccessRideList(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("company_id") String companyId, @Query("type") String type, @Query("pageSize") String pageSize, @Query("currentPage") String currentPage);

    /**
     * encoded = true inserts rideId into the path without percent-encoding, so it must already be
     * URL-safe; a slash in the value would add a path segment. Retrofit rejects a null path value
     * with an exception.
     */
    @GET("ride/fetch-details/{ride_id}")
    public Observable<Object> getAccessRide(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId);

    @GET("master/feedback")
    public Observable<Object> getAccessFeedbackQuestion(@Header("dbstring") String dbString, @Header("Authorization") String authorization);

    @GET("rider/profile")
    public Observable<Object> getAccessUserInfo(@Header("dbstring") String dbString, @Header("Authorization") String authorization);

    @GET("rider/profile/spend-report")
    public Observable<Object> getSpendReport(@Header("dbstring") String dbString, @Header("Authorization") String authorization);

    /**
     * Uses the same pageSize and currentPage scheme as getAccessRideList; the spend history and
     * notification list below page the same way.
     */
    @GET("rider/profile/wallet-history")
    public Observable<Object> getAccessWalletHistory(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("pageSize") String pageSize, @Query("currentPage") String currentPage);

    @GET("rider/profile/spend-history")
    public Observable<Object> getAccessSpendHistory(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("pageSize") String pageSize, @Query("currentPage") String currentPage);

    @GET("rider/profile/notification")
    public Observable<Object> getAccessNotificationList(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("pageSize") String pageSize, @Query("currentPage") String currentPage);

    @GET("rider/notification/{ride_id}")
    public Observable<Object> getAccessSingleNotification(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId);

    /**
     * Needs only dbstring and a country query value, with no Authorization header.
     */
    @GET("rider/account/app-setting")
    public Observable<Object> getAccessAppSetting(@Header("dbstring") String dbString, @Query("country") String country);

    @GET("master/admin-info")
    public Observable<Object> getAccessAdminDetails(@Header("dbstring") String dbString);

    @FormUrlEncoded
    @POST("rider/account/check-account")
    public Observable<Object> getCheckEmailMobileNumberExist(@Header("dbstring") String dbString, @Field("ccp") String ccp, @Field("tel_no") String telNo, @Field("email") String email);

    /**
     * All sign-up details, including the password argument, travel in one form body; a null
     * referral is omitted rather than sent empty.
     */
    @FormUrlEncoded
    @POST("rider/account/signup")
    public Observable<Object> getAccessSignUp(@Header("dbstring") String dbString, @Field("fullname") String fullName, @Field("email") String email, @Field("ccp") String ccp, @Field("tel_no") String telNo, @Field("password") String password, @Field("country_short_name") String countryShortName, @Field("country_full_name") String countryFullName, @Field("referral") String referral, @Field("device_id") String deviceId, @Field("device_type") String deviceType);

    @GET("rider/profile")
    public Observable<Object> getAccessCountryList(@Header("dbstring") String dbString);

    @GET("rider/profile")
    public Observable<Object> getSendEmailVerification(@Header("dbstring") String dbString, @Header("Authorization") String authorization);

    @FormUrlEncoded
    @POST("rider/account/otp-verify")
    public Observable<Object> getSendOTP(@Header("dbstring") String dbString, @Field("ccp") String ccp, @Field("tel_no") String telNo);

    @FormUrlEncoded
    @POST("rider/account/forget-password")
    public Observable<Object> getAccessForgetPassword(@Header("dbstring") String dbString, @Field("email") String email, @Field("ccp") String ccp, @Field("tel_no") String telNo);

    /**
     * Login carries dbstring but no Authorization header; email and tel_no are separate fields,
     * and whichever is null is left out of the form.
     */
    @FormUrlEncoded
    @POST("rider/account/login")
    public Observable<Object> getAccessLogin(@Header("dbstring") String dbString, @Field("email") String email, @Field("tel_no") String telNo, @Field("password") String password, @Field("device_id") String deviceId, @Field("device_type") String deviceType);

    /**
     * Combines an unencoded ride_id path value with a form body; rating is a string, so a numeric
     * rating must be formatted by the caller.
     */
    @FormUrlEncoded
    @PUT("ride/feedback/{ride_id}")
    public Observable<Object> getUpdateFeedback(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId, @Field("answer") String answer, @Field("rating") String rating, @Field("feedback") String feedback, @Field("driver_id") String driverId);

    /**
     * The image and ic_image values are plain string form fields, not multipart file parts, so
     * callers pass them as text.
     */
    @FormUrlEncoded
    @PUT("rider/profile/update-profile")
    public Observable<Object> getUpdateProfile(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("name") String name, @Field("email") String email, @Field("ccp") String ccp, @Field("tel_no") String telNo, @Field("ic_number") String icNumber, @Field("image") String image, @Field("ic_image") String icImage, @Field("country_short_name") String countryShortName, @Field("country_full_name") String countryFullName);

    /**
     * City and start coordinates go as query parameters; like every GET here, nothing is sent in a
     * body.
     */
    @GET("rental/list")
    public Observable<Object> getAccessRentPackage(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("city") String city, @Query("city2") String city2, @Query("s_latitude") String sLatitude, @Query("s_longitude") String sLongitude);

    /**
     * Distance and time pass through as strings, and any null argument is dropped from the query
     * rather than sent empty.
     */
    @GET("rider/category/list")
    public Observable<Object> getAccessVehicleType(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("city") String city, @Query("city2") String city2, @Query("s_latitude") String sLatitude, @Query("s_longitude") String sLongitude, @Query("d_latitude") String dLatitude, @Query("d_longitude") String dLongitude, @Query("distance") String distance, @Query("time") String time, @Query("vehicle_type") String vehicleType);

    /**
     * Same query set as getAccessVehicleType, with the vehicle type id added as an unencoded path
     * segment.
     */
    @GET("rider/category/list/{vehicle_type_id}")
    public Observable<Object> getAccessIndividualVehicleType(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "vehicle_type_id") String vehicleTypeId, @Query("city") String city, @Query("city2") String city2, @Query("s_latitude") String sLatitude, @Query("s_longitude") String sLongitude, @Query("d_latitude") String dLatitude, @Query("d_longitude") String dLongitude, @Query("distance") String distance, @Query("time") String time, @Query("vehicle_type") String vehicleType);

    /**
     * Sends the whole booking as one form body, where each s_ field has a d_ counterpart; any null
     * field, such as an unused card_id or promo_code_id, is left out.
     */
    @FormUrlEncoded
    @POST("ride/confirm")
    public Observable<Object> getCreateRide(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("rider_id") String riderId, @Field("driver_id") String driverId, @Field("city") String city, @Field("s_name") String sName, @Field("s_address") String sAddress, @Field("s_latitude") String sLatitude, @Field("s_longitude") String sLongitude, @Field("d_name") String dName, @Field("d_address") String dAddress, @Field("d_latitude") String dLatitude, @Field("d_longitude") String dLongitude, @Field("search_latitude") String searchLatitude, @Field("search_longitude") String searchLongitude, @Field("payment_method") String paymentMethod, @Field("card_id") String cardId, @Field("promo_code_id") String promoCodeId, @Field("ride_datetime") String rideDatetime, @Field("vehicle_type") String vehicleType, @Field("category_id") String categoryId, @Field("trip_info") String tripInfo, @Field("ride_type") String rideType, @Field("package_id") String packageId, @Field("package_name") String packageName, @Field("estimated_distance") String estimatedDistance, @Field("estimated_duration") String estimatedDuration, @Field("estimated_fare") String estimatedFare, @Field("country_short_name") String countryShortName, @Field("country_full_name") String countryFullName, @Field("map_root") String mapRoot, @Field("booking_for_name") String bookingForName, @Field("booking_for_phone") String bookingForPhone);

    /**
     * Annotation order does not matter to Retrofit; this PUT is still form-encoded and carries its
     * single prev_status field.
     */
    @PUT("ride/cancel-request/{ride_id}")
    @FormUrlEncoded
    public Observable<Object> getCancelRideRequest(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId, @Field("prev_status") String prevStatus);

    /**
     * The id value travels as a request header named id rather than as a query or path value.
     */
    @GET("ride/fetch")
    public Observable<Object> getAccessCurrentStatus(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Header("id") String id);

    /**
     * type and code go in the query string, so Retrofit percent-encodes any spaces or symbols in a
     * coupon code.
     */
    @GET("ride/verify-coupon")
    public Observable<Object> getValidateCoupon(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("type") String type, @Query("code") String code);

    @GET("ride/coupon-list")
    public Observable<Object> getAccessCouponList(@Header("dbstring") String dbString, @Header("Authorization") String authorization);

    /**
     * Unlike getUpdatePassword, only the new password is sent, and the Authorization header is the
     * only other credential.
     */
    @FormUrlEncoded
    @PUT("rider/profile/reset-password")
    public Observable<Object> getResetPassword(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("password") String password);

    @FormUrlEncoded
    @PUT("rider/profile/change-password")
    public Observable<Object> getUpdatePassword(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("old_password") String oldPassword, @Field("new_password") String newPassword);

    @GET("rental/details")
    public Observable<Object> getAccessRentalVehicleType(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Query("city") String city, @Query("s_latitude") String sLatitude, @Query("s_longitude") String sLongitude, @Query("package_id") String packageId);

    /**
     * This PUT has no form or body parameters, so Retrofit sends an empty request body.
     */
    @PUT("ride/update-cancel/{ride_id}")
    public Observable<Object> getUpdateCancelledView(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId);

    /**
     * Sends the reason, driver id and prev_status in the form body, whereas getCancelRideRequest
     * sends only prev_status.
     */
    @FormUrlEncoded
    @PUT("ride/cancel/{ride_id}")
    public Observable<Object> getCancelRide(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId, @Field("cancel_reason") String cancelReason, @Field("driver_id") String driverId, @Field("prev_status") String prevStatus);

    /**
     * Adding and updating send the same five form fields; the update also puts the location id in
     * the path, and getRemoveFavLocation deletes by that id.
     */
    @FormUrlEncoded
    @POST("rider/fav-location")
    public Observable<Object> getAddFavLocation(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("type") String type, @Field("name") String name, @Field("lat") String lat, @Field("lng") String lng, @Field("address") String address);

    @FormUrlEncoded
    @PUT("rider/fav-location/{id}")
    public Observable<Object> getUpdateFavLocation(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "id") String id, @Field("type") String type, @Field("name") String name, @Field("lat") String lat, @Field("lng") String lng, @Field("address") String address);

    @FormUrlEncoded
    @POST("rider/profile/logout")
    public Observable<Object> getAccessLogout(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("driver/profile/app_feedback")
    public Observable<Object> getUpdateAppFeedback(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("feedback") String feedback, @Field("user") String user, @Field("mobile") String mobile, @Field("email") String email, @Field("app_version") String appVersion, @Field("app_package") String appPackage, @Field("mobile_os") String mobileOs, @Field("mobile_os_version") String mobileOsVersion, @Field("device_id") String deviceId);

    /**
     * Sends Authorization but no dbstring header; accessPaymentStatus and makePayment do the same.
     */
    @FormUrlEncoded
    @POST("payment/checkout")
    public Observable<Object> generateCheckoutId(@Header("Authorization") String authorization, @Field("amount") String amount);

    /**
     * Card number, expiry and cvv are sent as plain form fields in the body.
     */
    @FormUrlEncoded
    @POST("cards")
    public Observable<Object> getAddCardDetails(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("card_name") String cardName, @Field("card_no") String cardNo, @Field("brand") String brand, @Field("card_expiry_date") String cardExpiryDate, @Field("cvv") String cvv, @Field("registration_id") String registrationId);

    /**
     * DELETE calls here carry no body; the id in the path is the only argument beyond the headers.
     */
    @DELETE("rider/fav-location/{id}")
    public Observable<Object> getRemoveFavLocation(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "id") String id);

    @DELETE("cards/{card_id}")
    public Observable<Object> getDeleteCard(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "card_id") String cardId);

    @DELETE("ride/delete-all-ride")
    public Observable<Object> getClearRides(@Header("dbstring") String dbString, @Header("Authorization") String authorization);

    @DELETE("ride/delete-all-ride")
    public Observable<Object> getDeleteAllRides(@Header("dbstring") String dbString, @Header("Authorization") String authorization);

    /**
     * Deletes one ride by appending its id as an unencoded segment to the same delete-all-ride
     * path that getClearRides and getDeleteAllRides use.
     */
    @DELETE("ride/delete-all-ride/{ride_id}")
    public Observable<Object> getDeleteIndividualRides(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId);

    /**
     * amount, commission and transaction_id are strings, so their decimal places and separators
     * are whatever the caller builds.
     */
    @FormUrlEncoded
    @PUT("ride/payment-completed/{ride_id}")
    public Observable<Object> getUpdatePaymentCompleted(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId, @Field("driver_id") String driverId, @Field("country_short_name") String countryShortName, @Field("amount") String amount, @Field("commission") String commission, @Field("transaction_id") String transactionId, @Field("prev_status") String prevStatus);

    /**
     * Sends device id, push token and device type; as with the other form calls, a null token is
     * omitted from the body.
     */
    @PUT("rider/profile/update-token")
    @FormUrlEncoded
    public Observable<Object> getUpdateToken(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("device_id") String deviceId, @Field("fcmToken") String fcmToken, @Field("device_type") String deviceType);

    @FormUrlEncoded
    @POST("rider/profile/notify")
    public Observable<Object> getSendMessage(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("ride_id") String rideId, @Field("driver_id") String driverId, @Field("message") String message);

    @FormUrlEncoded
    @PUT("ride/update-payment-method/{ride_id}")
    public Observable<Object> getUpdateRidePaymentMethod(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId, @Field("driver_id") String driverId, @Field("payment_method") String paymentMethod);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path part of
     * the base URL is dropped for this call.
     */
    @FormUrlEncoded
    @PUT("/ride/update-destination/{ride_id}")
    public Observable<Object> getUpdateDestination(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId, @Field("city") String city, @Field("s_name") String sName, @Field("s_address") String sAddress, @Field("s_latitude") String sLatitude, @Field("s_longitude") String sLongitude, @Field("d_name") String dName, @Field("d_address") String dAddress, @Field("d_latitude") String dLatitude, @Field("d_longitude") String dLongitude, @Field("map_root") String mapRoot, @Field("estimated_distance") String estimatedDistance, @Field("estimated_duration") String estimatedDuration, @Field("estimated_fare") String estimatedFare, @Field("vehicle_type") String vehicleType, @Field("category_id") String categoryId, @Field("driver_id") String driverId);

    /**
     * rejected_count and the search coordinates are form strings sent together with both status
     * and prev_status.
     */
    @PUT("driver/ride/update-ride-request/{ride_id}")
    @FormUrlEncoded
    public Observable<Object> getUpdateRideRequestStatus(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Path(encoded = true, value = "ride_id") String rideId, @Field("rejected_count") String rejectedCount, @Field("search_latitude") String searchLatitude, @Field("search_longitude") String searchLongitude, @Field("vehicle_type") String vehicleType, @Field("status") String status, @Field("prev_status") String prevStatus);

    @GET("rider/profile")
    public Observable<Object> getUpdateCountryMigration(@Header("dbstring") String dbString, @Header("Authorization") String authorization);

    /**
     * The three maps/api calls send their API key as a query parameter, with no dbstring or
     * Authorization header. They only work through a Retrofit instance whose base URL is the maps
     * web service host.
     */
    @GET("maps/api/directions/json")
    public Observable<Object> getPolyline(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String key);

    /**
     * Sends the amount and transaction_id as form fields on a PUT with both headers.
     */
    @FormUrlEncoded
    @PUT("rider/profile/wallet")
    public Observable<Object> getUpdateWalletAmount(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("amount") String amount, @Field("transaction_id") String transactionId);

    /**
     * Looks up a payment by id in the query string, with Authorization but no dbstring header.
     */
    @GET("payment/status")
    public Observable<Object> accessPaymentStatus(@Header("Authorization") String authorization, @Query("id") String id);

    /**
     * placeid is a query parameter, so Retrofit percent-encodes it.
     */
    @GET("maps/api/place/details/json")
    public Observable<Object> getLatLngAddress(@Query("placeid") String placeId, @Query("key") String key);

    /**
     * latLng is one string holding both coordinates, as in "3.1,101.6".
     */
    @GET("maps/api/geocode/json")
    public Observable<Object> getGeocode(@Query("latlng") String latLng, @Query("key") String key);

    /**
     * Sends the ride id and the current lat and lng as form fields with both headers.
     */
    @FormUrlEncoded
    @POST("rider/profile/callSOS")
    public Observable<Object> getAccessCallSOS(@Header("dbstring") String dbString, @Header("Authorization") String authorization, @Field("ride_id") String rideId, @Field("lat") String lat, @Field("lng") String lng);

    /**
     * Sends no dbstring header; the amount and registration_id go as form fields.
     */
    @FormUrlEncoded
    @POST("payment/make-server-payment")
    public Observable<Object> makePayment(@Header("Authorization") String authorization, @Field("amount") String amount, @Field("registration_id") String registrationId);
}
