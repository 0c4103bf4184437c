// Stands in for the card-payment SDK's AlipayPaymentTask (the SDK is not to be had here). Without
// the Alipay SDK no order can be paid, so every task ends cancelled.
package com.zentero.mobile.connect.checkout.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.zentero.mobile.connect.provider.Transaction;

public class AlipayPaymentTask extends AsyncTask<String, Void, Boolean> {

    private final ProviderResultListener listener;

    public AlipayPaymentTask(Context context, Transaction transaction, ProviderResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... signedOrderInfo) {
        return false;
    }

    @Override
    protected void onPostExecute(Boolean paid) {
        listener.onAlipayCanceled();
    }
}
