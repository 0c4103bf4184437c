// Stands in for the Facebook SDK's FacebookException (Facebook's login service can't be had here).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
