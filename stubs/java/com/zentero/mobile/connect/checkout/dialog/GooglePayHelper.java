// Stands in for the card-payment SDK's GooglePayHelper (the SDK is not to be had here). Google
// Pay needs the Play services host, which isn't here: no client is ever ready to pay.
package com.zentero.mobile.connect.checkout.dialog;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Tasks;
import com.zentero.mobile.connect.provider.Connect;

public final class GooglePayHelper {

    /** A Google Pay client; none is ever ready here. */
    public static final class Client {
    }

    public static Client getPaymentsClient(Context context, Connect.ProviderMode mode) {
        return new Client();
    }

    public static void isReadyToPay(Client client, String isReadyToPayRequest, OnCompleteListener<Boolean> listener) {
        listener.onComplete(Tasks.forResult(false));
    }
}
