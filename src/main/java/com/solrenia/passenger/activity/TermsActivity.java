/*
 * Shows the terms and conditions text, fetched from the server as HTML, with a back button that
 * closes the screen. The text is requested on every resume, so it is reloaded each time the screen
 * returns to the foreground.
 */
package com.solrenia.passenger.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Result_About_US;
import com.solrenia.passenger.utils.API_Calls;

public class TermsActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack;
    TextView txtContent;

    /*------------------------------------------------------------------------*/
    /*                                 ON CREATE                              */
    /*------------------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        activity = this;
        init();
    }

    /*------------------------------------------------------------------------*/
    /*                                 INIT                                   */
    /*------------------------------------------------------------------------*/

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtContent = findViewById(R.id.txtContent);
        imgAppBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity is set again before the request, which is built with it as its context.
        activity = this;
        getRetro_AccessTermsCondition();
    }

    /*------------------------------------------------------------------------*/
    /*                                 ON CLICK                               */
    /*------------------------------------------------------------------------*/

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgAppBack) {
            finish();
        }
    }

    /*------------------------------------------------------------------------*/
    /*                            ACCESS TERMS AND CONDITION                  */
    /*------------------------------------------------------------------------*/

    private void getRetro_AccessTermsCondition() {
        // Only the DB string is passed to this call; no access token is sent.
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessTermsAndCondition(support.buildDBString(this)),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_About_US pojoResult = support.onPojoBuilder(response, Result_About_US.class);
                        if (pojoResult != null) {
                            if (pojoResult.getStatus().equals("true")) {
                                String content = pojoResult.getData().getContent();
                                // From API 24 fromHtml takes flags. FROM_HTML_MODE_LEGACY is zero,
                                // so the combined value equals FROM_HTML_MODE_COMPACT; older
                                // versions use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY |
                                            Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    txtContent.setText(Html.fromHtml(content));
                                }
                            } else {
                                // A status other than "true" shows the server's message and leaves
                                // any earlier text in place.
                                support.showAlertWithOutTitle(activity, pojoResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure requests the terms again.
                        getRetro_AccessTermsCondition();
                    }
                });
    }
}
