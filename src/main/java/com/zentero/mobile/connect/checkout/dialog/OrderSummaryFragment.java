/*
 * Shows a checkout order review. newInstance packs an order summary and a currency code into the
 * fragment arguments, and onCreate reads them back. onCreateView keeps the inflater, then
 * onViewCreated fills in the payment card, shipping address, amounts and pay button from that
 * stored state. Tapping pay hands control to the checkout listener through onPaymentConfirmed.
 */
package com.zentero.mobile.connect.checkout.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentero.mobile.connect.R;

import java.util.HashMap;

public class OrderSummaryFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate; every populate method dereferences it, so it has to be
     * in place before the view is created.
     */
    private OrderSummary orderSummary;
    private String       currency;
    /**
     * Kept from onCreateView so createOrderItemView can inflate rows later; it is null until
     * onCreateView runs.
     */
    private LayoutInflater layoutInflater;

    /**
     * Builds one row of the order breakdown from an item name and its already formatted amount.
     */
    private View createOrderItemView(String name, String amount) {
        LinearLayout itemView = (LinearLayout) layoutInflater.inflate(R.layout.opp_item_order_details, null);
        TextView itemName = itemView.findViewById(R.id.order_item_title);
        TextView itemAmount = itemView.findViewById(R.id.order_item_amount);
        itemName.setText(name);
        itemAmount.setText(amount);
        return itemView;
    }

    private void populatePaymentDetails(View fragmentView) {
        TextView cardName = fragmentView.findViewById(R.id.card_description);
        cardName.setText(orderSummary.getPaymentDetails());

        Bitmap logo = ImageLoader.getInstance(getContext()).getBitmap(orderSummary.getPaymentBrand());
        ImageView paymentLogo = fragmentView.findViewById(R.id.brand_logo);
        paymentLogo.setImageBitmap(logo);
    }

    private void populateShippingAddress(View fragmentView) {
        String address = orderSummary.getShippingInfo();
        TextView shippingTextView;

        // TextUtils.isEmpty covers both null and the empty string, and in either case the whole
        // shipping section is hidden instead of showing a blank address.
        if (TextUtils.isEmpty(address)) {
            fragmentView.findViewById(R.id.shipping_address_layout).setVisibility(View.GONE);
        } else {
            shippingTextView = fragmentView.findViewById(R.id.shipping_address);
            shippingTextView.setText(address);
        }
    }

    private void populateOrderAmounts(View fragmentView) {
        TextView totalAmount = fragmentView.findViewById(R.id.total_amount_value);
        // The total and every item row are formatted with the same currency code that was passed
        // to newInstance.
        totalAmount.setText(AmountFormatter.format(orderSummary.getOrderTotal().doubleValue(), currency));

        HashMap<String, Double> itemsAmounts = orderSummary.getOrderItems();

        if (!itemsAmounts.isEmpty()) {
            LinearLayout itemsLayout = fragmentView.findViewById(R.id.order_details_layout);

            // Rows are added in HashMap key order, which is not the order the items were put in;
            // entries whose amount is null get no row.
            for (String item : itemsAmounts.keySet()) {
                Double amount = itemsAmounts.get(item);

                if (amount != null) {
                    itemsLayout.addView(createOrderItemView(item, AmountFormatter.format(amount.doubleValue(), currency)));
                }
            }
        } else {
            // With no item rows there is nothing to set apart from the total, so the divider is
            // hidden.
            fragmentView.findViewById(R.id.total_amount_divider).setVisibility(View.GONE);
        }
    }

    private void setupPaymentButton(View fragmentView) {
        Button payButton = fragmentView.findViewById(R.id.payment_button);
        payButton.setText(R.string.checkout_layout_text_pay);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkoutListener.onPaymentConfirmed();
            }
        });
    }

    /**
     * These extra keys must match the ones read in onCreate; arguments set this way are restored
     * by the framework when the fragment is recreated.
     */
    public static OrderSummaryFragment newInstance(OrderSummary orderSummary, String currencyCode) {
        Bundle args = new Bundle();
        args.putParcelable("com.zentero.mobile.connect.checkout.dialog.EXTRA_ORDER_SUMMARY", orderSummary);
        args.putString("com.zentero.mobile.connect.checkout.dialog.EXTRA_CURRENCY", currencyCode);

        OrderSummaryFragment fragment = new OrderSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments both fields stay null; newInstance is the path that supplies them.
        if (args != null) {
            orderSummary = args.getParcelable("com.zentero.mobile.connect.checkout.dialog.EXTRA_ORDER_SUMMARY");
            currency = args.getString("com.zentero.mobile.connect.checkout.dialog.EXTRA_CURRENCY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        return inflater.inflate(R.layout.opp_fragment_order_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(R.string.checkout_order_review);
        // onCreate and onCreateView have already run by now, so orderSummary, currency and
        // layoutInflater are set before these populate calls.
        populatePaymentDetails(view);
        populateShippingAddress(view);
        populateOrderAmounts(view);
        setupPaymentButton(view);
    }
}
