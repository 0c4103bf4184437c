/*
 * Shows the languages from support.getLanguages in a spinner and plays speechComment with
 * SPEECH_LANGUAGE on open. Continue stores the chosen language code under "Pref_App_Language" and
 * restarts the app at Index in a new task with the extra "voice" set to "updated_language".
 */
package com.solrenia.passenger.register_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.Index;
import com.solrenia.passenger.R;

import java.util.ArrayList;

public class SelectLanguageActivity extends BaseActivity implements View.OnClickListener {

    Spinner spinnerLanguage;
    ArrayList<Pojo_Language> listLanguage = new ArrayList<Pojo_Language>();
    ArrayAdapter adapterLanguage;
    Button btnContinue;

    public final int SPEECH_LANGUAGE          = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        init();
        speechComment(SPEECH_LANGUAGE);

        // The list is replaced by getLanguages' result before the adapter is built, so the spinner
        // and onClick index the same list.
        listLanguage = new ArrayList<>();
        listLanguage = support.getLanguages(SelectLanguageActivity.this);

        // ArrayAdapter shows each Pojo_Language through its toString.
        adapterLanguage= new ArrayAdapter(SelectLanguageActivity.this, R.layout.simple_spinner_item_1, listLanguage);
        adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(adapterLanguage);

        btnContinue.setOnClickListener(this);
    }
    public void init(){
        spinnerLanguage = findViewById(R.id.spinnerLanguage);
        btnContinue = findViewById(R.id.btnContinue);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnContinue:
                // The spinner position indexes listLanguage directly; with an empty list it is -1
                // (AdapterView.INVALID_POSITION), which get() rejects with an exception.
                int selected = spinnerLanguage.getSelectedItemPosition();
                String code = listLanguage.get(selected).getCode();
                support.setPref(this,"Pref_App_Language",code);
                Intent intent = new Intent(SelectLanguageActivity.this, Index.class);
                intent.putExtra("voice", "updated_language");
                // Clearing the task restarts the app from Index, so no screen opened before the
                // change stays on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
