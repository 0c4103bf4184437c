/*
 * Answers the checkout dialog's before-submit broadcast. It starts an activity back at the
 * component that sent it, carrying the same checkout id and a transaction-aborted flag of false,
 * so the checkout carries on to submission.
 */
package com.solrenia.passenger.peachpayment.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CheckoutBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zentero.mobile.connect.checkout.dialog.action.ACTION_ON_BEFORE_SUBMIT".equals(intent.getAction())) {
            // get the payment brand (e.g. VISA, PAYPAL, etc.)
            String paymentBrand = intent.getStringExtra("com.zentero.mobile.connect.checkout.dialog.EXTRA_PAYMENT_BRAND");
            String checkoutId = intent.getStringExtra("com.zentero.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID");
            ComponentName senderComponentName = intent.getParcelableExtra("com.zentero.mobile.connect.checkout.dialog.EXTRA_SENDER_COMPONENT_NAME");

            // create processed intent
            Intent processedIntent = new Intent("com.zentero.mobile.connect.checkout.dialog.action.ACTION_ON_BEFORE_SUBMIT");
            // set the component name to our sender
            processedIntent.setComponent(senderComponentName);
            // A broadcast without the sender component extra leaves senderComponentName null, and
            // this call then throws NullPointerException.
            processedIntent.setPackage(senderComponentName.getPackageName());
            // The receiver's context is not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            processedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            processedIntent.putExtra("com.zentero.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID", checkoutId);
            // False tells the sender to continue the transaction instead of aborting it.
            processedIntent.putExtra("com.zentero.mobile.connect.checkout.dialog.EXTRA_TRANSACTION_ABORTED", false);

            context.startActivity(processedIntent);
        }
    }
}
