// Stands in for the card-payment SDK's TransactionType (the SDK is not to be had here): SYNC is
// settled at once, ASYNC needs the shopper to visit a redirect page.
package com.zentero.mobile.connect.provider;

public enum TransactionType {
    SYNC,
    ASYNC
}
