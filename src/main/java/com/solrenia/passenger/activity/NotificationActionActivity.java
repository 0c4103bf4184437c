/*
 * Opens the phone dialer for a number passed in the launching intent, then closes itself. Action
 * "1" or "2" dials strPhoneNumber at once. The CALL_PHONE permission request always follows, and
 * once it is granted onPermissionsGranted dials the stored number again, which is still "" if no
 * action matched.
 */
package com.solrenia.passenger.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.utils.Vars;

public class NotificationActionActivity extends BaseActivity {

    String strPhoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_action);
        activity = NotificationActionActivity.this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("action")) {
                String strAction = extras.getString("action");
                if (strAction.equals("1") || strAction.equals("2")) {
                    strPhoneNumber = extras.getString("number");
                    callToPhone(strPhoneNumber);
                }
            }
        }
        // Runs even when the dialer has already been started and finish has been called above.
        super.requestAppPermissions(new String[]{Manifest.permission.CALL_PHONE}, Vars.REQUEST_PHONE_CALL);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == Vars.REQUEST_PHONE_CALL) {
            callToPhone(strPhoneNumber);
        }
    }

    /**
     * ACTION_DIAL only fills in the number in the dialer rather than calling it; the activity
     * finishes right after handing off.
     */
    public void callToPhone(String strPhone) {
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse("tel:" + strPhone));
        startActivity(dial);
        finish();
    }
}
