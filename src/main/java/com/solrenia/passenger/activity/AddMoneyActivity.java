/*
 * Lets the user top up the wallet: it shows the current balance and three preset amounts, and
 * Proceed hands the typed amount to CardListActivity for payment. When that screen returns
 * RESULT_OK with the amount and a transaction id, the wallet update is posted to the server. The
 * user info is then fetched again and stored before the screen closes. The two server calls run in
 * that fixed order, since the refresh only starts from the update's success callback.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

public class AddMoneyActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    RelativeLayout relativeMoney1, relativeMoney2, relativeMoney3, relativeProceed;
    EditText edtMoney;
    TextView txtMoney1, txtMoney2, txtMoney3, txtWalletBalance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_money);
        activity = AddMoneyActivity.this;
        init();

    }

    public void init(){

        imgAppBack = findViewById(R.id.imgAppBack);
        txtWalletBalance = findViewById(R.id.txtWalletBalance);
        edtMoney = findViewById(R.id.edtMoney);
        relativeMoney1 = findViewById(R.id.relativeMoney1);
        relativeMoney2 = findViewById(R.id.relativeMoney2);
        relativeMoney3 = findViewById(R.id.relativeMoney3);
        txtMoney1 = findViewById(R.id.txtMoney1);
        txtMoney2 = findViewById(R.id.txtMoney2);
        txtMoney3 = findViewById(R.id.txtMoney3);
        relativeProceed = findViewById(R.id.relativeProceed);
        imgAppBack.setOnClickListener(this);
        relativeProceed.setOnClickListener(this);

        relativeMoney1.setOnClickListener(this);
        relativeMoney2.setOnClickListener(this);
        relativeMoney3.setOnClickListener(this);

        // Reads the cached user info in Vars, so the balance shown is the one held when the screen
        // opened, not a fresh server value.
        txtWalletBalance.setText(support.formatAmount(Vars.staUserInfo.getWallet_amount(), true));

        txtMoney1.setText(support.formatAmount(App_Setting.quick_money_1, true));
        txtMoney2.setText(support.formatAmount(App_Setting.quick_money_2, true));
        txtMoney3.setText(support.formatAmount(App_Setting.quick_money_3, true));


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgAppBack:

                finish(); break;

            case R.id.relativeProceed:

                String strAmount = edtMoney.getText().toString();
                // Rejects an empty field and any text that converts to zero; the entered text
                // itself, not the converted number, is what is passed on.
                if (strAmount.equals("") || support.convertToDouble(strAmount) == 0){
                    edtMoney.setError(getString(R.string.please_enter_valid_amount));
                    support.vibrate(activity);

                }else{
                    Intent mIntent = new Intent(AddMoneyActivity.this, CardListActivity.class);
                    // The from value tells CardListActivity this is a wallet recharge; 123 is the
                    // request code matched in onActivityResult.
                    mIntent.putExtra("amount", strAmount);
                    mIntent.putExtra("from","wallet_recharge");
                    startActivityForResult(mIntent,123);

                }

                break;

            case R.id.relativeMoney1:
                // Formats the preset without the currency flag and drops grouping commas so the
                // field holds a bare number, for example 1,500 becomes 1500.
                edtMoney.setText(support.formatAmount(App_Setting.quick_money_1, false).replace(",",""));
                break;

            case R.id.relativeMoney2:
                edtMoney.setText(support.formatAmount(App_Setting.quick_money_2, false).replace(",",""));
                break;

            case R.id.relativeMoney3:
                edtMoney.setText(support.formatAmount(App_Setting.quick_money_3, false).replace(",",""));
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK for request 123 triggers the server update, so a cancelled payment
        // leaves the wallet untouched.
        if(requestCode == 123){
            if(resultCode == RESULT_OK){
                // Any exception here, including one from a null result intent, is printed and
                // swallowed, so no update is sent in that case.
                try{


                    String strAmount = intent.getStringExtra("amount");
                    String strTransactionId = intent.getStringExtra("transaction_id");


                    getRetro_UpdateWalletAmount(support.buildAccessToken(AddMoneyActivity.this), strAmount, strTransactionId);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    private void getRetro_UpdateWalletAmount(final String access_token, final String strAmount, final String strTransactionId){

        // Posts the paid amount and transaction id; a successful parse leads straight to
        // refreshing the user info.
        API_Calls.getRetro_Call(AddMoneyActivity.this, API_Calls.service_development.getUpdateWalletAmount(support.buildDBString(AddMoneyActivity.this), access_token, strAmount, strTransactionId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {

                Result_Common mResulCommon = support.onPojoBuilder(obj, Result_Common.class);
                if (mResulCommon != null) {

                    getRetro_AccessUserInfo(access_token);

                }

            }

            @Override
            public void onFailure(String error) {

                // On failure the identical request is issued again from inside this callback.
                getRetro_UpdateWalletAmount(access_token, strAmount, strTransactionId);

            }
        });

    }

    private void getRetro_AccessUserInfo(final String access_token){

        API_Calls.getRetro_Call(AddMoneyActivity.this, API_Calls.service_development.getAccessUserInfo(support.buildDBString(AddMoneyActivity.this), access_token), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {

                Result_User_Info mResultUpdate = support.onPojoBuilder(obj, Result_User_Info.class);
                if (mResultUpdate != null) {


                    // Saves the freshly fetched profile before finish; finish only runs after a
                    // non-null parse, so a failed parse leaves the screen open.
                    support.updateProfileInfo(AddMoneyActivity.this, mResultUpdate.getData());
                    support.accessUserInfo(AddMoneyActivity.this);
                    finish();


                }

            }

            @Override
            public void onFailure(String error) {

                // Failures repeat the fetch with the same token.
                getRetro_AccessUserInfo(access_token);

            }
        });

    }
}
