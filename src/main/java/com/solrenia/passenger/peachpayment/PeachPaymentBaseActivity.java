/*
 * Base activity for the payment screens. It keeps resourcePath across activity recreation through
 * the saved instance state and checks whether an incoming intent uses the app's payment callback
 * scheme. It also classifies a card number by its leading digits.
 */
package com.solrenia.passenger.peachpayment;

import android.content.Intent;
import android.os.Bundle;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;

public class PeachPaymentBaseActivity extends BaseActivity {
    public static final String AMEX = "AMEX";
    public static final String DISCOVER = "DISCOVER";
    public static final String MASTERCARD = "MASTER";
    public static final String MAESTRO = "MAESTRO";

    public static final String VISA = "VISA";
    public static final String NONE = "";

    public static final String VISA_PREFIX = "4";
    /**
     * Each entry ends with a comma, so a two-digit prefix plus "," matches only a whole entry, as
     * "51," does in the Mastercard list.
     */
    public static final String MAESTRO_PREFIX = "67,";
    public static final String MASTERCARD_PREFIX = "51,52,53,54,55,";
    public static final String AMEX_PREFIX = "34,37,";
    public static final String DISCOVER_PREFIX = "6011";

    private static final String STATE_RESOURCE_PATH = "STATE_RESOURCE_PATH";

    protected String resourcePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so resourcePath stays null until a subclass sets
        // it.
        if (savedInstanceState != null) {
            resourcePath = savedInstanceState.getString(STATE_RESOURCE_PATH);
        }
    }

    protected boolean hasCallbackScheme(Intent intent) {
        String scheme = intent.getScheme();
        // A null scheme gives false, because equals is called on the resource string.
        return getString(R.string.payment_schema).equals(scheme);
    }

    /**
     * Checks run in order Visa, Mastercard, Amex, Discover, Maestro. For example, "3712..."
     * matches "37," and gives AMEX, and "6759..." gives MAESTRO. A number shorter than four digits
     * that misses the earlier checks throws StringIndexOutOfBoundsException, and null throws
     * NullPointerException.
     */
    public static String getCardType(String cardNumber) {
        String cardType;
        if (cardNumber.substring(0, 1).equals(VISA_PREFIX)) {
            cardType = VISA;
        } else if (MASTERCARD_PREFIX.contains(cardNumber.substring(0, 2) + ",")) {
            cardType = MASTERCARD;
        } else if (AMEX_PREFIX.contains(cardNumber.substring(0, 2) + ",")) {
            cardType = AMEX;
        } else if (cardNumber.substring(0, 4).equals(DISCOVER_PREFIX)) {
            cardType = DISCOVER;
        } else if (MAESTRO_PREFIX.contains(cardNumber.substring(0, 2) + ",")) {
            cardType = MAESTRO;
        } else {
            cardType = NONE;
        }
        return cardType;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_RESOURCE_PATH, resourcePath);
    }
}
