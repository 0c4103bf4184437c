/*
 * Shows the user's saved cards and takes card payments through a bound payment SDK service and the
 * app's backend. The caller's "from" extra picks the mode: "wallet_recharge" lists cards to pay
 * with, "ride_payment" charges the passed card at once by its registration id, and any other value
 * only lists cards to manage. A newly added card goes through these steps in order: checkout id
 * request, SDK checkout info, user confirmation, SDK transaction, backend status check, then
 * saving the card and reloading user info. Card details sit in activity fields shared by these
 * asynchronous steps, so each step reads what the step before it stored. A finished payment closes
 * the activity and returns the amount and transaction id as its result.
 */
package com.solrenia.passenger.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.payment.ImagesRequest;
import com.zentero.mobile.connect.payment.PaymentParams;
import com.zentero.mobile.connect.payment.card.CardPaymentParams;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.ITransactionListener;
import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;
import com.zentero.mobile.connect.service.ConnectService;
import com.zentero.mobile.connect.service.IProviderBinder;
import com.solrenia.core.api_response.Result_Payment_Status;
import com.solrenia.core.api_response.ride_info.Res_Ride_Card_Info;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.CardListAdapter;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.peachpayment.PeachPaymentBaseActivity;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.Vars;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITransactionListener so the payment service can report checkout info and transaction
 * results back to this screen once serviceConnection registers it.
 */
public class CardListActivity extends PeachPaymentBaseActivity implements View.OnClickListener, ITransactionListener {

    ImageView imgAppBack, imgAddCard;
    TextView txtAppHeader, txtPaymentHeader, txtAmount, txtNoResult;
    LinearLayout linearPayment;
    RecyclerView recyclerCardList;
    CardView cardCardList;
    CardListAdapter mAdapter;
    private IProviderBinder providerBinder;
    /**
     * The card being paid with or saved. The add-card result, the ride card_info or the CVV popup
     * fills these fields, and createPaymentParams and getRetroAddCard read them later in the flow.
     */
    String cardHolderName = "", cardNumber = "", cvv = "", brand = "", expiryMonth = "", expiryYear = "";
    /**
     * Stays "1" unless the caller passes an "amount" extra, and is rounded by
     * support.userPaymentRoundAmount before each backend request.
     */
    String strAmount = "1";
    /**
     * Decides what happens after a successful payment. The default "save" takes the branches that
     * only save the card and refresh the list.
     */
    String from = "save";
    /**
     * "0" marks a card that is not yet saved on the backend. Only then does a successful payment
     * in a paying mode call getRetroAddCard.
     */
    public String selectedCardId = "0";
    /**
     * Both keep these starting values until a successful status or payment response replaces them.
     * paymentTransactionId is what the caller receives in the result intent.
     */
    public String paymentTransactionId = "123";
    public String registrationId = "123";
    /**
     * Passed to CardListAdapter. Wallet recharge turns it off so cards can be picked but not
     * deleted there.
     */
    boolean isNeedCardDelete = true;

    /**
     * Request codes that onActivityResult uses to tell the add-card screen apart from the web
     * redirect payment screen.
     */
    private static final int CREATE_NEW_CARD = 1000;
    private static final int ASYC_PAYMENT = 1001;
    /**
     * Set when the backend returns a checkout id. It is read again when the user confirms the
     * dialog, so it must survive the asynchronous checkout-info round trip.
     */
    private String checkoutId;
    /**
     * Set only in "ride_payment" mode, from the "card_info" extra.
     */
    Res_Ride_Card_Info card_info;

    /**
     * On connect it registers this activity for transaction callbacks, then starts the provider in
     * TEST mode when App_Setting.payment_mode equals "Test" (ignoring case) and in LIVE mode for
     * any other value. A PaymentException during start-up is shown as an error alert.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            providerBinder = (IProviderBinder) service;
            providerBinder.addTransactionListener(CardListActivity.this);
            try {
                if (App_Setting.payment_mode.equalsIgnoreCase("Test")) {
                    providerBinder.initializeProvider(Connect.ProviderMode.TEST);
                } else {
                    providerBinder.initializeProvider(Connect.ProviderMode.LIVE);
                }
            } catch (PaymentException ee) {
                support.showAlertWithTitle(activity, getString(R.string.error), ee.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so requestCheckoutInfo skips its call while the service is unbound.
            providerBinder = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the service as well as binding it keeps it running apart from the binding.
        // onStop both unbinds and stops it, so the provider is set up again on every onStart.
        Intent intent = new Intent(this, ConnectService.class);
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
        stopService(new Intent(this, ConnectService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        init();
        // Extras count only when "from" is present. Without it the screen keeps "save" mode and an
        // amount of "1".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("from")) {
                strAmount = extras.getString("amount");
                from = extras.getString("from");
                // Shows the amount after the currency, e.g. Vars.strCurrency, a space, then "250".
                txtAmount.setText(Vars.strCurrency + " " + strAmount);
                if (from.equals("wallet_recharge")) {
                    txtPaymentHeader.setText(R.string.choose_card_to_proceed_payment_or_add_new_card);
                    linearPayment.setVisibility(View.VISIBLE);
                    txtAppHeader.setText(R.string.app_header_proceed_payment);
                    isNeedCardDelete = false;
                } else if (from.equals("ride_payment")) {
                    txtAppHeader.setText(R.string.app_header_proceed_payment);
                    linearPayment.setVisibility(View.GONE);
                    cardCardList.setVisibility(View.GONE);
                    card_info = (Res_Ride_Card_Info) extras.getSerializable("card_info");

                    cvv = card_info.getCvv();

                    // Reads the expiry as month then four-digit year, the same layout
                    // getRetroAddCard sends: "082027" gives month "08" and year "20" + "27" =
                    // "2027". It needs at least six characters.
                    String _expiry_date = card_info.getExpiry_date();
                    if (_expiry_date != null && !_expiry_date.equals("")) {
                        expiryMonth = "" + _expiry_date.charAt(0) + _expiry_date.charAt(1);
                        expiryYear = "20" + _expiry_date.charAt(4) + _expiry_date.charAt(5);
                    }
                    brand = card_info.getBrand();
                    cardNumber = card_info.getCard_no();
                    cardHolderName = card_info.getCard_name();
                    // Because the card already has an id and not "0", a later status success only
                    // shows the completion alert and does not save the card again.
                    selectedCardId = card_info.getCard_id();
                    getRetro_MakePayment(strAmount, card_info.getRegistration_id());
                } else {
                    linearPayment.setVisibility(View.GONE);
                    txtAppHeader.setText(R.string.app_header_saved_cards);
                }
            }
        }
        // Runs in every mode. With needCall false, a successful reply rebuilds the card list
        // through profileCardSuccess.
        getRetro_AccessUserInfo("", false);
    }

    public void init() {
        cardCardList = findViewById(R.id.cardCardList);
        txtAppHeader = findViewById(R.id.txtAppHeader);
        txtPaymentHeader = findViewById(R.id.txtPaymentHeader);
        txtAmount = findViewById(R.id.txtAmount);
        linearPayment = findViewById(R.id.linearPayment);
        imgAppBack = findViewById(R.id.imgAppBack);
        imgAddCard = findViewById(R.id.imgAddCard);
        recyclerCardList = findViewById(R.id.recyclerCardList);
        txtNoResult = findViewById(R.id.txtNoResult);
        imgAppBack.setOnClickListener(this);
        imgAddCard.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (hasCallbackScheme(intent)) {
            Uri uri = intent.getData();
            String _id = uri.getQueryParameter("id");
            getRetro_AccessPaymentStatus(_id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.imgAddCard:
                // The new card's details come back in onActivityResult under CREATE_NEW_CARD.
                Intent intent = new Intent(this, AddCartActivity.class);
                startActivityForResult(intent, CREATE_NEW_CARD);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared activity field at this instance so alerts and the adapter use the
        // visible screen.
        activity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_NEW_CARD && resultCode == RESULT_OK) {
            showProgress(this);
            cardHolderName = data.getStringExtra("card_holder");
            cardNumber = data.getStringExtra("card_number");
            expiryMonth = data.getStringExtra("expiry_month");
            expiryYear = data.getStringExtra("expiry_year");
            cvv = data.getStringExtra("card_cvv");
            brand = data.getStringExtra("card_brand");
            // Left-pads the month to two digits: "7" becomes "007" and then "07", while "12"
            // becomes "0012" and then "12".
            expiryMonth = "00" + expiryMonth;
            expiryMonth = expiryMonth.substring(expiryMonth.length() - 2, expiryMonth.length());
            // Marks the card as unsaved so that, after the status check succeeds, getRetroAddCard
            // stores it.
            selectedCardId = "0";
            hideProgress(this);
            if (cardHolderName == null || cardNumber == null || expiryMonth == null || expiryYear == null || cvv == null) {
                support.showAlertWithTitle(activity, getString(R.string.error), getString(R.string.please_fill_the_valid_card_details));
            } else {
                // Starts the new-card chain. The checkout id result goes on to
                // requestCheckoutInfo.
                getRetro_AccessCheckoutId(strAmount);
            }
        }
        if (requestCode == ASYC_PAYMENT && resultCode == RESULT_OK) {
            // The web payment screen returns the value the status check needs under "checkout_id".
            getRetro_AccessPaymentStatus(data.getStringExtra("checkout_id"));
        }
    }

    protected void getRetro_AccessCheckoutId(String strAmount) {
        // The backend reply is turned back into JSON with Gson so the nested result.code can be
        // read. Only the exact code "000.200.100" is accepted; its "id" becomes checkoutId and the
        // SDK is asked for checkout info. Any other code shows the general error. On failure the
        // same request is sent again with the same amount.
        API_Calls.getRetro_Call(this, API_Calls.service_development.generateCheckoutId(support.buildAccessToken(this), support.userPaymentRoundAmount(strAmount)), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(object);
                    JSONObject obj = new JSONObject(json);
                    if (TextUtils.equals(obj.getJSONObject("result").getString("code"), "000.200.100")) {
                        checkoutId = obj.getString("id");
                        BaseSupport.Logger("Checkout Id", checkoutId);
                        requestCheckoutInfo(checkoutId);
                    } else
                        support.showAlertWithOutTitle(CardListActivity.this, getString(R.string.error_message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                getRetro_AccessCheckoutId(strAmount);
            }
        });
    }

    protected void getRetro_MakePayment(String strAmount, String registration_id) {
        // Charges a saved card on the backend by its registration id, without the SDK. A
        // payment_status of "true" (ignoring case) stores the transaction id and shows the alert
        // that returns the result. Any other status shows the server's message.
        API_Calls.getRetro_Call(this, API_Calls.service_development.makePayment(support.buildAccessToken(this), support.userPaymentRoundAmount(strAmount), registration_id), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Payment_Status result_payment_status = (Result_Payment_Status) support.onPojoBuilder(object, Result_Payment_Status.class);
                if (result_payment_status != null) {
                    if (result_payment_status.getPayment_status().equalsIgnoreCase("true")) {
                        paymentTransactionId = result_payment_status.getTransaction_id();
                        showPaymentCompletedAlert(result_payment_status.getMessage());
                    } else
                        support.showAlertWithOutTitle(activity, result_payment_status.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                // Not resent: the card may already be charged; the user can pay again by hand.
                hideProgress(CardListActivity.this);
                support.showAlertWithOutTitle(CardListActivity.this, getString(R.string.error_message));
            }
        });
    }

    private void requestCheckoutInfo(String checkoutId) {
        // Does nothing, with no alert, when the service is not bound. The progress dialog opened
        // here is closed by paymentConfigRequestSucceeded or paymentConfigRequestFailed.
        if (providerBinder != null) {
            try {
                providerBinder.requestCheckoutInfo(checkoutId);
                showProgressDialog(R.string.validate_card);
            } catch (PaymentException e) {
                support.showAlertWithTitle(
                        activity, getString(R.string.error), e.getMessage());
            }
        }
    }

    void getRetro_AccessPaymentStatus(String resourcePath_temp) {

        // The unmodified path is kept for the retry. Stripping it again gives the same id, so a
        // retry sends an identical request.
        String finalResourcePath_temp = resourcePath_temp;
        // Takes either a resource path or a bare id: "/v1/checkouts/abc/payment" becomes "abc",
        // and an id with neither part passes through unchanged.
        resourcePath_temp = resourcePath_temp.replace("/v1/checkouts/", "");
        resourcePath_temp = resourcePath_temp.replace("/payment", "");
        API_Calls.getRetro_Call(this, API_Calls.service_development.accessPaymentStatus(support.buildAccessToken(this), resourcePath_temp), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Payment_Status result_payment_status = (Result_Payment_Status) support.onPojoBuilder(object, Result_Payment_Status.class);
                if (result_payment_status != null) {
                    if (result_payment_status.getPayment_status().equalsIgnoreCase("true")) {
                        paymentTransactionId = result_payment_status.getTransaction_id();
                        registrationId = result_payment_status.getRegistration_id();
                        // In a paying mode, a new card ("0") is saved first and the completion
                        // alert comes after the user info reload, while a saved card goes straight
                        // to the alert. In save mode the card is saved, the card-added alert shows
                        // and the list is rebuilt.
                        if (from.equals("wallet_recharge") || from.equals("ride_payment")) {
                            if (selectedCardId.equals("0"))
                                getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear, cvv, registrationId, result_payment_status.getMessage(), true);
                            else
                                showPaymentCompletedAlert(result_payment_status.getMessage());
                        } else
                            getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear, cvv, registrationId, result_payment_status.getMessage(), false);
                    } else {
                        support.showAlertWithOutTitle(activity, result_payment_status.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed status request is sent again with the original path.
                getRetro_AccessPaymentStatus(finalResourcePath_temp);
            }
        });
    }

    private void pay(String checkoutId) {
        // Card fields set earlier in the flow build the SDK parameters. The shopper result URL
        // tells the provider where to send the user back after a redirect, which onNewIntent then
        // handles. The outcome arrives in transactionCompleted or transactionFailed.
        try {
            PaymentParams paymentParams = createPaymentParams(checkoutId);
            paymentParams.setShopperResultUrl("taxiliveafrica://result");
            Transaction transaction = new Transaction(paymentParams);
            providerBinder.submitTransaction(transaction);
            showProgressDialog(R.string.progress_message_processing_payment);
        } catch (PaymentException e) {
            support.showAlertWithTitle(
                    activity, getString(R.string.error), e.getMessage());
        }
    }

    private PaymentParams createPaymentParams(String checkoutId)
            throws PaymentException {
        // Field order here follows the CardPaymentParams constructor: checkout id, brand, number,
        // holder, month, year, CVV.
        return new CardPaymentParams(checkoutId, brand, cardNumber, cardHolderName, expiryMonth, expiryYear, cvv);
    }

    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {
        hideProgressDialog();
        if (checkoutInfo == null) {
            showErrorDialog(getString(R.string.error_message));
            return;
        }
        // Kept in the inherited resourcePath so that a SYNC transaction can check its status later
        // without a redirect id.
        resourcePath = checkoutInfo.getResourcePath();

        // runOnUiThread posts the dialog to the UI thread, so showing it does not depend on the
        // thread the SDK callback runs on.
        runOnUiThread(() -> showConfirmationDialog(String.valueOf(checkoutInfo.getAmount()),
                checkoutInfo.getCurrencyCode()));
    }

    private void showConfirmationDialog(String amount, String currency) {
        // OK pays with the stored checkoutId. Cancel only closes the dialog, which ends the flow
        // with no payment. Back and outside taps do not close it.
        new AlertDialog.Builder(this)
                .setMessage(String.format(getString(R.string.message_payment_confirmation), amount, currency))
                .setPositiveButton(R.string.ok, (dialog, id) -> pay(checkoutId))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void paymentConfigRequestFailed(PaymentError paymentError) {
        hideProgressDialog();
        showErrorDialog(paymentError);
    }

    @Override
    public void transactionCompleted(Transaction transaction) {
        hideProgressDialog();
        if (transaction == null) {
            showErrorDialog(getString(R.string.error_message));
            return;
        }

        // A SYNC transaction is checked at once against the stored resourcePath. Any other type
        // needs the user to finish in WebViewPaymentActivity, whose result comes back under
        // ASYC_PAYMENT.
        if (transaction.getTransactionType() == TransactionType.SYNC) {
            getRetro_AccessPaymentStatus(resourcePath);
        } else {
            Intent intent = new Intent(this, WebViewPaymentActivity.class);
            intent.putExtra("url", transaction.getRedirectUrl());
            startActivityForResult(intent, ASYC_PAYMENT);
        }
    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError paymentError) {
        hideProgressDialog();
        showErrorDialog(paymentError);
    }

    private void showErrorDialog(String errorMessage) {
        // Posted through runOnUiThread because SDK callbacks call it.
        runOnUiThread(() -> showAlertDialog(errorMessage));
    }

    private void showErrorDialog(PaymentError paymentError) {
        showErrorDialog(paymentError.getErrorMessage());
    }

    /**
     * These four callbacks belong to ITransactionListener and have no use in this flow, so they
     * are empty.
     */
    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {

    }

    @Override
    public void brandsValidationRequestFailed(PaymentError error) {

    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest imagesRequest) {

    }

    @Override
    public void imagesRequestFailed() {

    }

    private void getRetroAddCard(String cardHolderName, String cardNumber, String brand, String expiry, String cvv, String registrationId, final String msg, final boolean needCall) {
        // Stores the card with its registration id and the expiry as month plus year. With
        // needCall true, as part of a payment, the card-added alert is skipped and the user info
        // reload shows the payment completion alert. With needCall false the card-added alert
        // shows and the list is rebuilt. A network failure resends the same request.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAddCardDetails(support.buildDBString(this), support.buildAccessToken(this), cardHolderName, cardNumber, brand, expiry, cvv, registrationId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Common result_common = support.onPojoBuilder(object, Result_Common.class);
                if (result_common != null) {
                    if (result_common.getStatus().equals("true")) {
                        if (!needCall)
                            showSuccessAlert();
                        getRetro_AccessUserInfo(msg, needCall);
                    } else {
                        support.showAlertWithTitle(activity, getString(R.string.error), result_common.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                getRetroAddCard(cardHolderName, cardNumber, brand, expiry, cvv, registrationId, msg, needCall);
            }
        });
    }

    public void showSuccessAlert() {
        // Both buttons have empty handlers, so the window only tells the user the card was saved.
        CustomActionWindow.showSingleButtonWindow(this, getString(R.string.your_card_has_been_added_successfully), getString(R.string.ok), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {

            }

            @Override
            public void onClickNo() {

            }
        });
    }

    public void getRetro_AccessUserInfo(String msg, boolean needCall) {
        // Refreshes the stored profile, including the card list read from Vars.staUserInfo, then
        // either shows the completion alert carrying msg or rebuilds the card list. A status other
        // than "true" does nothing more. A failure resends the request with the same arguments.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessUserInfo(support.buildDBString(this), support.buildAccessToken(this)), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_User_Info result_user_info = support.onPojoBuilder(object, Result_User_Info.class);
                if (result_user_info != null) {
                    if (result_user_info.getStatus().equals("true")) {
                        support.updateProfileInfo(CardListActivity.this, result_user_info.getData());
                        support.accessUserInfo(CardListActivity.this);
                        if (needCall)
                            showPaymentCompletedAlert(msg);
                        else
                            profileCardSuccess();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                getRetro_AccessUserInfo(msg, needCall);
            }
        });
    }

    public void showPaymentCompletedAlert(String msg) {
        // OK hands back the amount and paymentTransactionId with RESULT_OK and closes the
        // activity, which is how the calling screen learns the payment went through.
        CustomActionWindow.showSingleButtonWindow(this, msg, getString(R.string.ok), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                Intent intent = new Intent();
                intent.putExtra("amount", strAmount);
                intent.putExtra("transaction_id", paymentTransactionId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onClickNo() {

            }
        });
    }

    public void profileCardSuccess() {
        // Builds a new layout manager, divider, animator and adapter from Vars.staUserInfo on each
        // call, so it also serves as the refresh after a card is added or deleted.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        {
            recyclerCardList.setLayoutManager(layoutManager);
            recyclerCardList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            recyclerCardList.setItemAnimator(new DefaultItemAnimator());

            mAdapter = new CardListAdapter(activity, Vars.staUserInfo.getCard_info(), isNeedCardDelete, new CardListAdapter.OnCardClick() {
                @Override
                public void onClickDeleteCard(int pos) {
                    onDeleteCard(pos);
                }

                @Override
                public void onClickCard(int pos) {
                    // Tapping a card charges it only in wallet recharge. In other modes the tap
                    // does nothing.
                    if (from.equals("wallet_recharge")) {
                        getRetro_MakePayment(strAmount, Vars.staUserInfo.getCard_info().get(pos).getRegistration_id());
                    }
                }
            });
            recyclerCardList.setAdapter(mAdapter);
        }

        // An empty card list shows the no-result text in its place.
        if (Vars.staUserInfo.getCard_info().size() > 0) {
            txtNoResult.setVisibility(View.GONE);
        } else {
            txtNoResult.setVisibility(View.VISIBLE);
        }
    }

    private void showAskCVVPopup(final int pos) {
        // Asks for the CVV of the card at pos. An empty entry shows an error and keeps the dialog
        // open. A filled entry loads that card's details into the shared fields and starts the
        // checkout flow. The card's own id goes into selectedCardId, so it is not saved a second
        // time.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_ask_cvv);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText edtField = dialog.findViewById(R.id.edtField);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);
        relativePOPSubmit.setOnClickListener(view -> {
            String tempCVV = edtField.getText().toString();
            if (tempCVV.equals("")) {
                edtField.setError(getString(R.string.please_enter_the_cvv));
            } else {
                dialog.dismiss();
                cvv = tempCVV;
                // Same expiry layout as in onCreate: "082027" gives "08" and "2027".
                String _expiry_date = Vars.staUserInfo.getCard_info().get(pos).getExpiry_date();
                if (_expiry_date != null && !_expiry_date.equals("")) {
                    expiryMonth = "" + _expiry_date.charAt(0) + _expiry_date.charAt(1);
                    expiryYear = "20" + _expiry_date.charAt(4) + _expiry_date.charAt(5);
                }
                brand = Vars.staUserInfo.getCard_info().get(pos).getBrand();
                cardNumber = Vars.staUserInfo.getCard_info().get(pos).getCard_no();
                cardHolderName = Vars.staUserInfo.getCard_info().get(pos).getCard_name();
                selectedCardId = Vars.staUserInfo.getCard_info().get(pos).getCard_id();
                getRetro_AccessCheckoutId(strAmount);
            }
        });
        dialog.show();
    }

    private void getRetroDeleteCard(String card_id) {
        // After a confirmed delete the user info is reloaded with needCall false, which rebuilds
        // the list without the card. A failure resends the delete for the same card_id.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getDeleteCard(support.buildDBString(this), support.buildAccessToken(this), card_id), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Common result_common = support.onPojoBuilder(object, Result_Common.class);
                if (result_common != null) {
                    if (result_common.getStatus().equals("true")) {
                        getRetro_AccessUserInfo("", false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                getRetroDeleteCard(card_id);
            }
        });
    }

    public void onDeleteCard(final int pos) {
        // pos is looked up in the current card list only when Yes is tapped, and the id found then
        // is deleted.
        CustomActionWindow.showDoubleButtonWindow(activity, getString(R.string.confirm_delete_card), getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                getRetroDeleteCard(Vars.staUserInfo.getCard_info().get(pos).getCard_id());
            }

            @Override
            public void onClickNo() {

            }
        });
    }

    /**
     * Takes the same steps as a successful status check but with a fixed message and no backend
     * call. It saves the card with whatever registrationId currently holds.
     */
    public void paymentSkip() {
        if (from.equals("wallet_recharge") || from.equals("ride_payment")) {
            if (selectedCardId.equals("0"))
                getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear, cvv, registrationId, "Payment Completed Successfully", true);
            else
                showPaymentCompletedAlert("Payment Completed Successfully");
        } else
            getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear, cvv, registrationId, "Payment Completed Successfully", false);
    }

    /**
     * Empty: this screen reacts to no permission grants.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }


}
