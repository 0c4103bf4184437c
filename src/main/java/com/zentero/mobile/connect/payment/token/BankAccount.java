/*
 * Holds a bank account's holder and IBAN as two strings. An account can be built directly, copied,
 * read from a JSON object or rebuilt from a Parcel. The parcel is written and read in the same
 * order, holder then IBAN. equals compares both fields through Utils.compare, and hashCode is
 * built from the same two fields.
 */
package com.zentero.mobile.connect.payment.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentero.mobile.connect.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Data class to store bank account information.
 *
 */
public class BankAccount implements Parcelable, Cloneable {

    public static final Parcelable.Creator<BankAccount> CREATOR = new Parcelable.Creator<BankAccount>() {

        @Override
        public BankAccount createFromParcel(Parcel source) {
            return new BankAccount(source);
        }

        @Override
        public BankAccount[] newArray(int size) {
            return new BankAccount[size];
        }
    };

    private String holder;

    private String iban;

    /**
     * Reads holder before IBAN, mirroring writeToParcel; swapping either side would swap the two
     * values.
     */
    private BankAccount(Parcel in) {
        holder = in.readString();
        iban = in.readString();
    }

    /**
     * Package-private copy that takes the other account's two string references through its
     * getters.
     */
    BankAccount(BankAccount bankAccount) {
        this.holder = bankAccount.getHolder();
        this.iban = bankAccount.getIban();
    }

    /**
     * @param holder The account holder
     * @param iban   The IBAN
     */
    public BankAccount(String holder, String iban) {
        this.holder = holder;
        this.iban = iban;
    }

    /**
     * JSONObject.getString throws JSONException when either key is missing, so an object lacking a
     * field yields no account.
     */
    static BankAccount fromJson(JSONObject jObject) throws JSONException {
        String holder = jObject.getString("holder");
        String iban = jObject.getString("iban");

        return new BankAccount(holder, iban);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The exact class check means an instance of a subclass never equals a plain BankAccount,
        // which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        BankAccount that = (BankAccount) obj;

        return Utils.compare(this.holder, that.holder)
                && Utils.compare(this.iban, that.iban);
    }

    /**
     * @return The holder
     */
    public String getHolder() {
        return holder;
    }

    /**
     * @return The IBAN
     */
    public String getIban() {
        return iban;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal accounts hash alike; a null
        // field counts as 0, as equals takes nulls too.
        int result = holder != null ? holder.hashCode() : 0;
        result = 31 * result + (iban != null ? iban.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.holder);
        dest.writeString(this.iban);
    }
}
