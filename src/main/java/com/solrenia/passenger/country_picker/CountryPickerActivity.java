/*
 * Lets the user pick a country from the bundled database, narrow the list by typing, and get the
 * chosen dial code back in the caller. onCreate first prepares the database file and loads the
 * full list. It then calls init to find the views, which must happen before the RecyclerView is
 * configured. Each change to the search text rebuilds listSelectCountry, and refreshList then
 * attaches a new adapter over that list. A tap calls onCountrySelected, which sets an OK result
 * carrying "country_dial_code" and finishes the activity.
 */
package com.solrenia.passenger.country_picker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.database.DBAdapter;

import java.util.ArrayList;

public class CountryPickerActivity extends AppCompatActivity {
    DBAdapter db;
    EditText edtSearch;
    RecyclerView recyclerCountryList;
    CountryListAdapter mAdapter;
    TextView txtResultNotFound;
    /**
     * listCountry holds the full list, sorted by name, and is not changed after loading.
     * listSelectCountry is the filtered list, reused and cleared on every search, and any adapter
     * attached after a search reads from it.
     */
    ArrayList<Pojo_Country_Picker> listCountry,listSelectCountry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);

        // prepareDatabase copies the bundled database into the files directory when needed. It
        // must run before accessCountryPickerList opens that file by path.
        try {
            db = new DBAdapter(this, this.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }
        listCountry = db.accessCountryPickerList();
        // Must come before the layout manager and adapter are set, because it assigns
        // recyclerCountryList.
        init();

        mAdapter = new CountryListAdapter(this,listCountry);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerCountryList.setLayoutManager(mLayoutManager);
        recyclerCountryList.setItemAnimator(new DefaultItemAnimator());
        recyclerCountryList.setAdapter(mAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                // Clearing first makes each edit filter from the full list again, not from the
                // previous result. Deleting characters therefore widens the matches.
                listSelectCountry.clear();
                if (!str.equals("")) {
                    int i = 0;
                    while (i < listCountry.size()) {
                        // The match is a case-insensitive substring test on the code, the name or
                        // the phone code. Typing "de" keeps a row whose code is "DE" and also any
                        // name containing "de".
                        if(listCountry.get(i).getCountry_code().toLowerCase().contains(str.toLowerCase())
                                || listCountry.get(i).getCountry_name().toLowerCase().contains(str.toLowerCase())
                                || listCountry.get(i).getPhone_code().toLowerCase().contains(str.toLowerCase())) {
                            listSelectCountry.add(listCountry.get(i));
                        }
                        i++;
                    }
                } else {
                    // Empty text restores every country, so clearing the box undoes the filter.
                    listSelectCountry.addAll(listCountry);
                }
                refreshList();
            }
        });



    }


    public void init(){
        edtSearch = findViewById(R.id.edtSearch);
        recyclerCountryList = findViewById(R.id.recyclerCountryList);
        txtResultNotFound = findViewById(R.id.txtResultNotFound);
        txtResultNotFound.setVisibility(View.GONE);
    }

    /**
     * With no matches only the "not found" label is shown, over an empty list.
     */
    public void refreshList() {
        // The label is shown only when the filter left nothing.
        if (listSelectCountry.size() == 0) {
            txtResultNotFound.setVisibility(View.VISIBLE);
        } else {
            txtResultNotFound.setVisibility(View.GONE);
        }
        // A new adapter bound to listSelectCountry replaces the old one. Later taps therefore
        // index into the filtered list and not the full one.
        mAdapter = new CountryListAdapter(this, listSelectCountry);
        recyclerCountryList.setAdapter(mAdapter);
    }

    public void onCountrySelected(Pojo_Country_Picker item){

        Intent intent = new Intent();
        // The chosen phone_code is returned under "country_dial_code", the key the caller reads
        // from the result intent.
        intent.putExtra("country_dial_code",item.phone_code);

        setResult(RESULT_OK,intent);
        finish();
    }
}
