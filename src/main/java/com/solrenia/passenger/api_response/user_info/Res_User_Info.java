/*
 * Holds a user profile as parsed from the server: identity and contact fields, verification flags,
 * wallet figures, favourite locations and stored card entries. id, register_date and rating are
 * stored as int, Date and double but read back as strings through String.valueOf, so their setters
 * and getters take different types. company_id is the only field passed through the inherited
 * replaceDotZero. Every field except register_date starts with a non-null default, so a missing
 * key reads back as that default.
 */
package com.solrenia.passenger.api_response.user_info;

import com.solrenia.core.base.CoreBaseResponse;
import com.solrenia.passenger.api_response.Res_Fav_Locations;

import java.util.ArrayList;
import java.util.Date;

public class Res_User_Info extends CoreBaseResponse {
    private int id=0;
    /**
     * company_id defaults to "0" rather than "". Unlike the other strings declared here, it is
     * read back through replaceDotZero in getCompany_id.
     */
    private String company_id="0",name = "", email = "", image = "",country_code = "",phone_no = "",password = "", ic_number = "", ic_image = "";

    /**
     * The only field with no default value. While it is null, getRegister_date returns the
     * four-letter text "null", because String.valueOf(Object) turns null into that string.
     */
    private Date register_date;

    /**
     * getRating reads this back as text: for example, 4.5 gives "4.5" and the default 0 gives
     * "0.0".
     */
    private double rating=0;

    /**
     * The two verify fields begin with a capital letter. Their setters assign them without "this."
     * because the parameter names differ in case.
     */
    private String my_referral_code = "" , IsPhoneNoVerify="", IsEmailVerify="";

    /**
     * Amounts are kept as strings with a default of "0", so any arithmetic needs the caller to
     * parse them first.
     */
    private String wallet_amount = "0";
    private String total_spend = "0";
    private String category_id = "";
    private String  referral_code = "";
    private String status = "";

    /**
     * Starts with a fixed non-empty default, unlike country_full_name, so it is non-empty unless
     * overwritten.
     */
    private String country_short_name = "MY";
    private String country_full_name = "";
    private String updated_at = "1";

    /**
     * Both lists start empty. Their setters store the given reference without copying, so a caller
     * that keeps the passed list shares it with this object.
     */
    private ArrayList<Res_Fav_Locations> favorite_location = new ArrayList<>();

    private ArrayList<Res_User_Card_Info> card_info = new ArrayList<>();

    public ArrayList<Res_User_Card_Info> getCard_info()
    {
        return card_info;
    }

    public String getCompany_id() {
        return replaceDotZero(company_id);
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCard_info(ArrayList<Res_User_Card_Info> card_info)
    {
        this.card_info = card_info;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getIc_number() {
        return ic_number;
    }

    public void setIc_number(String ic_number) {
        this.ic_number = ic_number;
    }

    public String getIc_image() {
        return ic_image;
    }

    public void setIc_image(String ic_image) {
        this.ic_image = ic_image;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getCountry_full_name() {
        return country_full_name;
    }

    public void setCountry_full_name(String country_full_name) {
        this.country_full_name = country_full_name;
    }

    public String getId() {
        // Converts the int on each call. For example, the default 0 gives "0", and setId(42)
        // followed by getId gives "42".
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegister_date() {
        return String.valueOf(register_date);
    }

    public void setRegister_date(Date register_date) {
        this.register_date = register_date;
    }

    public String getRating() {
        return String.valueOf(rating);
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getMy_referral_code() {
        return my_referral_code;
    }

    public void setMy_referral_code(String my_referral_code) {
        this.my_referral_code = my_referral_code;
    }

    public String getIsPhoneNoVerify() {
        return IsPhoneNoVerify;
    }

    public void setIsPhoneNoVerify(String isPhoneNoVerify) {
        IsPhoneNoVerify = isPhoneNoVerify;
    }

    public String getIsEmailVerify() {
        return IsEmailVerify;
    }

    public void setIsEmailVerify(String isEmailVerify) {
        IsEmailVerify = isEmailVerify;
    }

    public String getWallet_amount() {
        return wallet_amount;
    }

    public void setWallet_amount(String wallet_amount) {
        this.wallet_amount = wallet_amount;
    }

    public String getTotal_spend() {
        return total_spend;
    }

    public void setTotal_spend(String total_spend) {
        this.total_spend = total_spend;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Res_Fav_Locations> getFavorite_location() {
        return favorite_location;
    }

    public void setFavorite_location(ArrayList<Res_Fav_Locations> favorite_location) {
        this.favorite_location = favorite_location;
    }
}
