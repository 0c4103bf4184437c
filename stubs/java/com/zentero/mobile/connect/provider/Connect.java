// Stands in for the card-payment SDK's Connect (the SDK is not to be had here, and it is
// billing). Its provider asks Connect.gateway, the payment host. The only host here is NO_HOST:
// it refuses every transaction (transactionFailed, unpaid) and knows no checkout's amount or
// currency (0, ""). Tests alone may put their own gateway in its place.
package com.zentero.mobile.connect.provider;

import android.content.Context;

import com.zentero.mobile.connect.exception.ErrorCode;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.CheckoutInfo;

public final class Connect {

    public enum ProviderMode {
        TEST,
        LIVE
    }

    /** The payment host the provider asks. */
    public interface Gateway {

        CheckoutInfo checkoutInfo(String checkoutId, ProviderMode mode);

        /** null when the transaction is paid, else why it is not. */
        PaymentError pay(Transaction transaction, ProviderMode mode);
    }

    public static final Gateway NO_HOST = new Gateway() {
        @Override
        public CheckoutInfo checkoutInfo(String checkoutId, ProviderMode mode) {
            return new CheckoutInfo(checkoutId, 0, "");
        }

        @Override
        public PaymentError pay(Transaction transaction, ProviderMode mode) {
            return new PaymentError(ErrorCode.ERROR_CODE_TRANSACTION_DECLINED,
                    "The payment was not made: no payment host is reachable");
        }
    };

    public static Gateway gateway = NO_HOST;

    public static IPaymentProvider getProvider(Context context, ProviderMode providerMode) throws PaymentException {
        return new Provider(context, providerMode);
    }
}
