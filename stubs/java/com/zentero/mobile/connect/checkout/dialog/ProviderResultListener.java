// Stands in for the card-payment SDK's ProviderResultListener (the SDK is not to be had here).
package com.zentero.mobile.connect.checkout.dialog;

import com.zentero.mobile.connect.provider.Transaction;

public interface ProviderResultListener {

    void onAlipayCanceled();

    void onAlipayCompleted(Transaction transaction);
}
