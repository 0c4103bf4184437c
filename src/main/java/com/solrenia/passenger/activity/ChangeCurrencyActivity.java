/*
 * Lets the user pick a display currency from the list in App_Setting, preselecting the saved
 * choice. Update stores the chosen code under Pref_User_Currency and restarts Index in a fresh
 * task with a voice extra of updated_currency, clearing the activities of the current task.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.Index;
import com.solrenia.passenger.R;

import java.util.ArrayList;

public class ChangeCurrencyActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    RelativeLayout relativeUpdate;
    Spinner spinnerCurrency;

    ArrayList<Res_Currency> listCurrency = new ArrayList<>();
    ArrayAdapter adapterCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_currency);
        activity = ChangeCurrencyActivity.this;

        init();

        listCurrency = new ArrayList<>();
        // The adapter works on the App_Setting list itself; the empty list made on the line above
        // is replaced at once.
        listCurrency = App_Setting.listCurrency;
        adapterCurrency = new ArrayAdapter(ChangeCurrencyActivity.this, R.layout.simple_spinner_item_2, listCurrency);
        adapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(adapterCurrency);

        loadData();

    }


    public void loadData() {

        // Falls back to App_Setting.currency when no choice is saved, so a first visit selects
        // that default currency.
        String preMyCurrency = support.getPrefDefault(activity, "Pref_User_Currency", App_Setting.currency);

        for (int i = 0; i < listCurrency.size(); i++) {
            // If no code matches, the spinner keeps its first item; if several match, the last one
            // wins since the loop does not stop.
            if (listCurrency.get(i).getCurrency_code().equals(preMyCurrency)) {
                spinnerCurrency.setSelection(i);
            }
        }
    }


    private void init(){


        spinnerCurrency = findViewById(R.id.spinnerCurrency);
        imgAppBack = findViewById(R.id.imgAppBack);
        relativeUpdate = findViewById(R.id.relativeUpdate);

        imgAppBack.setOnClickListener(this);
        relativeUpdate.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Points activity back at this screen whenever it returns to the front.
        activity = ChangeCurrencyActivity.this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgAppBack:
                onBackPressed();
                break;

            case R.id.relativeUpdate:

                // Reads the code by spinner position, relying on the spinner and listCurrency
                // sharing the same order.
                String mSelCurrencyCode = listCurrency.get(spinnerCurrency.getSelectedItemPosition()).getCurrency_code();
                support.setPref(this,"Pref_User_Currency",mSelCurrencyCode);


                Intent mIntent = new Intent(this, Index.class);
                mIntent.putExtra("voice", "updated_currency");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);

                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
