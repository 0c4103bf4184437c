/*
 * Displays the terms and conditions, fetched on every resume with true passed for the progress
 * flag and rendered from HTML into one text view. A status other than "true" shows the server's
 * message in an alert instead. The menu icon opens the home screen's menu.
 */
package com.solrenia.passenger.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.api_response.Result_About_US;
import com.solrenia.passenger.utils.API_Calls;

public class TermsFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    private TextView txtContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_terms, container, false);

        init(view);

        return view;
    }

    public void init(View view) {

        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        txtContent = view.findViewById(R.id.txtContent);

        imgAppMenu.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        getRetro_AccessTerms();
    }

    @Override
    public void onClick(View v) {
        // The cast requires the hosting activity to be a HomeActivity.
        if (v.getId() == R.id.imgAppMenu) {
            ((HomeActivity) activity).onClickMenu();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    /**
     * Only the database string is sent, and no access token is built for this request.
     */
    private void getRetro_AccessTerms() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessTermsAndCondition(support.buildDBString(activity)), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_About_US model = support.onPojoBuilder(response, Result_About_US.class);
                if (model != null) {
                    if (model.getStatus().equals("true")) {
                        // The Html.fromHtml overload that takes flags exists from Android N, and
                        // older versions fall back to the single-argument form. Compact mode
                        // separates block elements with single line breaks rather than blank
                        // lines.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txtContent.setText(Html.fromHtml(model.getData().getContent(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            txtContent.setText(Html.fromHtml(model.getData().getContent()));
                        }
                    }else{
                        // The alert shows the server's message text unchanged.
                        support.showAlertWithOutTitle(activity, model.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                // On failure the same request is sent again while this screen is shown.
                if (isAdded()) getRetro_AccessTerms();
            }
        });
    }

}
