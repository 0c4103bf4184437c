/*
 * Shows the about-us text fetched from the server, rendered from HTML into one text view, and
 * hands the menu icon to the host activity. onCreateView inflates the layout and binds views
 * through init, and onResume then requests the content, so it is fetched again every time the
 * screen comes back into view. The response callback writes into the bound text view, which
 * onCreateView has set by the time onResume runs. A status of "true" shows the content; any other
 * status shows the server's message in an alert instead.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.api_response.Result_About_US;
import com.solrenia.passenger.utils.API_Calls;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    private TextView txtContent;

    public AboutFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        init(view);
        return view;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    public void init(View view) {
        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        txtContent = view.findViewById(R.id.txtContent);

        imgAppMenu.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView refreshes the text after returning from
        // another screen or from the background.
        getRetro_AccessAboutUs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
        }
    }

    private void getRetro_AccessAboutUs() {
        API_Calls.getRetro_Call(
                activity,
                API_Calls.service_development.getAccessAboutUS(
                        support.buildDBString(activity)
                ),
                true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_About_US result_aboutUS = support.onPojoBuilder(response, Result_About_US.class);
                        // When the parsed result is null, the text view keeps whatever it showed
                        // before and no alert appears.
                        if (result_aboutUS != null) {
                            if (result_aboutUS.getStatus().equals("true")) {
                                // API 24 and later use the two-argument fromHtml with compact
                                // mode; older devices only have the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtContent.setText(Html.fromHtml(result_aboutUS.getData().getContent(), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    txtContent.setText(Html.fromHtml(result_aboutUS.getData().getContent()));
                                }
                            } else {
                                support.showAlertWithOutTitle(activity, result_aboutUS.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Re-issues the same request while this screen is shown; API_Calls
                        // waits 5 s first and stops after five failures in a row.
                        if (isAdded()) getRetro_AccessAboutUs();
                    }
                }
        );
    }
}
