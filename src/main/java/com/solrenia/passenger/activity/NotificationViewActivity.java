/*
 * Fetches one notification from the server by the "id" extra and shows its date, title, body,
 * optional image and optional web link. onCreate binds the views in init and, if the id is
 * present, starts the request with the user's access token. On success with status "true",
 * UpdateNotificationData fills the views and keeps the link in strURL. Any other status shows the
 * server message in an alert, and a failed request is sent again. Tapping the link opens strURL
 * with a view intent, and the back icon closes the screen.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Notifications;
import com.solrenia.passenger.api_response.Result_Notifications;
import com.solrenia.passenger.utils.API_Calls;

public class NotificationViewActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgNotification;
    TextView txtNotificationDate, txtNotificationHeader, txtNotificationBody, txtNotificationLink;
    /**
     * strURL starts empty and is replaced by the response's web URL once data arrives.
     */
    String strId, strURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);
        init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("id")) {
                strId = extras.getString("id");
                getRetro_AccessSingleNotification(support.buildAccessToken(this), strId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The alert in the request callback is shown on activity, which is assigned here.
        activity = NotificationViewActivity.this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void UpdateNotificationData(Res_Notifications result_notification) {
        // created_at is read as a UTC "yyyy-MM-dd HH:mm:ss" value and converted to local time
        // before display.
        String strCreatedDate = support.convertUTCToLocal(result_notification.getCreated_at(), "yyyy-MM-dd HH:mm:ss", "");
        strURL = result_notification.getWeb_url();

        // An image value of exactly "notify/" is treated as no image and hides the view; any other
        // value is loaded from the server with ic_dummy_user as the placeholder.
        if (result_notification.getImage().equals("notify/")) {
            imgNotification.setVisibility(View.GONE);
        } else {
            imgNotification.setVisibility(View.VISIBLE);
            support.showImage(imgNotification, support.buildServerImage(result_notification.getImage()), R.drawable.ic_dummy_user);
        }

        // Only an empty web URL hides the link; any other text is shown and can be tapped.
        if (result_notification.getWeb_url().equals("")) {
            txtNotificationLink.setVisibility(View.GONE);
        } else {
            txtNotificationLink.setVisibility(View.VISIBLE);
            txtNotificationLink.setText(result_notification.getWeb_url());
        }

        txtNotificationHeader.setText(result_notification.getTitle());
        txtNotificationBody.setText(result_notification.getMessage());
        txtNotificationDate.setText(strCreatedDate);
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgNotification = findViewById(R.id.imgNotification);
        txtNotificationHeader = findViewById(R.id.txtNotificationHeader);
        txtNotificationBody = findViewById(R.id.txtNotificationBody);
        txtNotificationLink = findViewById(R.id.txtNotificationLink);
        txtNotificationDate = findViewById(R.id.txtNotificationDate);

        // Button click assign
        txtNotificationLink.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
    }

    /**
     * Both the token and the id are kept so that a failed call can be repeated with the same
     * arguments.
     */
    private void getRetro_AccessSingleNotification(String token, final String id) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessSingleNotification(support.buildDBString(this), token, id),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object objResponse) {
                        Result_Notifications result_notification = support.onPojoBuilder(objResponse, Result_Notifications.class);
                        // A response that cannot be mapped to Result_Notifications is ignored and
                        // leaves the views empty.
                        if (result_notification != null) {
                            if (result_notification.getStatus().equals("true")) {
                                UpdateNotificationData(result_notification.getData());
                            } else {
                                support.showAlertWithOutTitle(activity, result_notification.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String strError) {
                        // Failure re-issues the same request with no attempt limit or delay.
                        getRetro_AccessSingleNotification(token, id);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;

            case R.id.txtNotificationLink:
                // strURL is parsed as is, so the link only opens if the server value is a URI that
                // some installed app can view.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
                break;
        }
    }
}
