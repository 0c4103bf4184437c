// Stands in for the card-payment SDK's Utils (the SDK is not to be had here).
package com.zentero.mobile.connect.utils;

public final class Utils {

    /** Equal strings, or both null. */
    public static boolean compare(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
