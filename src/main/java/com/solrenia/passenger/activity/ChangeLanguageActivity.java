/*
 * Lets the user pick an app language from support.getLanguages, preselecting the saved one. Update
 * stores the chosen code under Pref_App_Language and restarts Index in a new, cleared task with a
 * voice extra of updated_language.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.Index;
import com.solrenia.passenger.R;

import java.util.ArrayList;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    RelativeLayout relativeUpdate;
    Spinner spinnerLanguage;

    ArrayList<Pojo_Language> listLanguage = new ArrayList<>();
    ArrayAdapter adapterLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_language);
        activity = ChangeLanguageActivity.this;

        init();

        listLanguage = new ArrayList<>();
        listLanguage = support.getLanguages(this);
        adapterLanguage = new ArrayAdapter(ChangeLanguageActivity.this, R.layout.simple_spinner_item_2, listLanguage);
        adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(adapterLanguage);
        loadData();

    }


    public void loadData() {

        // With no saved choice the default code "en" is looked for, so English is selected if the
        // list contains it.
        String preMyLanguage = support.getPrefDefault(activity, "Pref_App_Language", "en");

        // Every matching index is selected in turn, so the last match wins; with no match the
        // spinner stays on its first entry.
        for (int i = 0; i < listLanguage.size(); i++) {
            if (listLanguage.get(i).getCode().equals(preMyLanguage)) {
                spinnerLanguage.setSelection(i);
            }
        }
    }

    private void init(){


        spinnerLanguage = findViewById(R.id.spinnerLanguage);
        imgAppBack = findViewById(R.id.imgAppBack);
        relativeUpdate = findViewById(R.id.relativeUpdate);

        imgAppBack.setOnClickListener(this);
        relativeUpdate.setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgAppBack:
                // Back closes only this screen and leaves the saved language unchanged.
                finish();
                break;

            case R.id.relativeUpdate:

                // Spinner positions map one to one onto listLanguage, since the adapter was built
                // from that list.
                String mSelLangCode = listLanguage.get(spinnerLanguage.getSelectedItemPosition()).getCode();
                support.setPref(this,"Pref_App_Language",mSelLangCode);


                Intent mIntent = new Intent(this, Index.class);
                mIntent.putExtra("voice", "updated_language");
                // CLEAR_TASK with NEW_TASK drops this task's activities before Index starts, so
                // screens already built are recreated rather than reused.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);

                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
