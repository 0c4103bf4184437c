/*
 * Stands in for the card acquirer behind the backend's payment/* endpoints (billing: no payment can
 * be made here). The stand-in asks the installed gateway whether a card payment goes through; its
 * own gateway refuses every one. Only test code may install a gateway that pays:
 *     BackendStub.paymentGateway = (amount, reference) -> true;
 */
package backendstub;

public interface PaymentGateway {

    /**
     * Decides one card payment. amount is the sum asked for ("150.00"); reference names the card:
     * a checkout id for a card entered in the app, or a saved card's registration id.
     */
    boolean charge(String amount, String reference);

    /** The stand-in's own gateway: nothing is ever paid. */
    PaymentGateway UNPAID = (amount, reference) -> false;
}
