/*
 * Collects card details for a caller that started this screen for a result. On submit it requires
 * a card that passes the Stripe widget's check and a non-empty holder name. It then returns the
 * holder name, number, expiry month and year as strings, CVC and a brand from getCardType in a
 * RESULT_OK intent and closes. Invalid input only shows an alert and vibrates, leaving the screen
 * open.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stripe.android.model.Card;
import com.stripe.android.view.CardMultilineWidget;
import com.solrenia.passenger.R;
import com.solrenia.passenger.peachpayment.PeachPaymentBaseActivity;

public class AddCartActivity extends PeachPaymentBaseActivity {

    CardMultilineWidget cardForm;
    RelativeLayout relativeSubmit;
    ImageView imgAppBack;
    EditText edtCardHolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_add_cart);

        edtCardHolderName = findViewById(R.id.edtCardHolderName);
        cardForm = findViewById(R.id.cardForm);
        relativeSubmit = findViewById(R.id.relativeSubmit);
        imgAppBack = findViewById(R.id.imgAppBack);

        relativeSubmit.setOnClickListener(arg0 -> {

            // getCard returns null when the widget's entered details do not form a valid card, and
            // that sends control to the invalid-details alert below.
            Card card = cardForm.getCard();
            if (card!=null){
                // The name is only checked for emptiness, so a name made of spaces passes.
                if (edtCardHolderName.getText().toString().isEmpty()){
                    support.showAlertWithOutTitle(this,getString(R.string.please_enter_card_holder_name));
                    support.vibrate(activity);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("card_holder",edtCardHolderName.getText().toString());
                    intent.putExtra("card_number",card.getNumber());
                    intent.putExtra("expiry_month",card.getExpMonth().toString());
                    intent.putExtra("expiry_year",card.getExpYear().toString());
                    intent.putExtra("card_cvv",card.getCVC());
                    String card_type = getCardType(card.getNumber());
                    intent.putExtra("card_brand", card_type);

                    setResult(RESULT_OK,intent);
                    finish();
                }
            }else{
                support.showAlertWithOutTitle(this,getString(R.string.please_enter_valid_card_details));
                support.vibrate(activity);
            }

        });
        imgAppBack.setOnClickListener(v -> onBackPressed());



    }
}
