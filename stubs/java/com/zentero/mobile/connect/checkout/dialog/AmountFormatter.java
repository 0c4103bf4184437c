// Stands in for the card-payment SDK's AmountFormatter (the SDK is not to be had here).
package com.zentero.mobile.connect.checkout.dialog;

import java.text.NumberFormat;
import java.util.Currency;

public final class AmountFormatter {

    /** amount in the current locale's money format for currencyCode (ISO 4217). */
    public static String format(double amount, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(amount);
    }
}
