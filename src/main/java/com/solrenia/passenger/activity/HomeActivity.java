/*
 * Runs the passenger app's main screen: a navigation drawer whose menu rows swap fragments into
 * the frameContent container. onCreate binds the drawer views through UpdateNavBar, registers the
 * FCM token, then picks the first screen from an optional "notification" extra or, failing that,
 * from the stored user type. Menu clicks, back presses and the two Move… helpers all go through
 * removeMenuBack, set one row as selected and replace the content with a new fragment. The
 * fragment field remembers what is shown, and onBackPressed uses it to decide where to go. User
 * details in the drawer header are refreshed on every resume.
 */
package com.solrenia.passenger.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.fragment.AboutFragment;
import com.solrenia.passenger.fragment.BookRideFragment;
import com.solrenia.passenger.fragment.FeedbackFragment;
import com.solrenia.passenger.fragment.InviteFriendsFragment;
import com.solrenia.passenger.fragment.NotificationFragment;
import com.solrenia.passenger.fragment.RentRidesFragment;
import com.solrenia.passenger.fragment.RidesFragment;
import com.solrenia.passenger.fragment.SettingsFragment;
import com.solrenia.passenger.fragment.SpendHistoryFragment;
import com.solrenia.passenger.fragment.SupportFragment;
import com.solrenia.passenger.fragment.TermsFragment;
import com.solrenia.passenger.fragment.WalletFragment;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in onCreate; its package name builds the store links opened by the Rate us row.
     */
    Pojo_App_Information appInformation;
    DrawerLayout drawer;
    LinearLayout linearNotification, linearTrip, linearBookRide, linearRideARent, linearMyWallet, linearSpendHistory;
    LinearLayout linearFeedback, linearAbout, linearTerms, linearInviteFriends, linearRateUs, linearSupport;
    LinearLayout linearSettings, linearLogout, linearExitDemo, linearProfile;
    ImageView imgNavImage;
    TextView txtNavEmail, txtNavAccessKey, txtVersion, txtNavName, txtNavPhone;
    FragmentTransaction ft;
    /**
     * Last fragment put into frameContent; it is never reset to null, so onBackPressed and onClick
     * always see the most recent screen.
     */
    Fragment fragment = null;
    /**
     * Stays "0" unless the launching intent carries a "notification" extra.
     */
    String notification = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must be set before UpdateNavBar, which reads the user-type preference through activity.
        activity = HomeActivity.this;
        NavigationView navigationView;
        drawer = findViewById(R.id.drawer_layout);
        txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText(getString(R.string.version) + " (" + support.getApplicationInfo(this).getVersion_name() + ")");
        navigationView = findViewById(R.id.nav_view);
        // Binds every menu row, so it has to run before the extras branch below calls setSelected
        // on those rows.
        UpdateNavBar(navigationView);
        appInformation = support.getApplicationInfo(activity);
        AccessFCMToken();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("notification")) {
                notification = extras.getString("notification");
                // Codes "3" and "8" open the notification list, "4" and "2" open the booking map
                // for the given ride with type 1 or 0, and anything else falls back to
                // freshScreen; e.g. notification "4" with ride_id "57" gives
                // BookRideFragment.newInstance("57", 1).
                if (notification.equals("3") || notification.equals("8")) {
                    linearNotification.setSelected(true);
                    fragment = new NotificationFragment();
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frameContent, fragment);
                    ft.commit();
                } else if (notification.equals("4")) {
                    MoveToMapScreen(extras.getString("ride_id"), 1);
                } else if (notification.equals("2")) {
                    MoveToMapScreen(extras.getString("ride_id"), 0);
                } else {
                    freshScreen();
                }
            } else {
                // Reached when extras exist but hold no "notification" key.
                freshScreen();
            }
        } else {
            freshScreen();
        }
    }

    /**
     * A missing user-type preference counts as an individual login, so only a stored company login
     * leads to the ride list; everyone else gets the booking map with ride id "0" and type 0.
     */
    public void freshScreen() {
        if (support.getPrefDefault(activity, "Pref_User_Type", BaseVars.INDIVIDUAL_LOGIN).equals(BaseVars.INDIVIDUAL_LOGIN)) {
            MoveToMapScreen("0", 0);
        } else {
            MoveToRideListScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored user info each time the screen comes back to the foreground, so the
        // drawer header shows current details.
        activity = HomeActivity.this;
        updateNavData();
    }

    /**
     * Clears the highlight on the twelve rows that can be selected; Rate us, Logout, Exit demo and
     * Profile are never set selected, so they are left alone.
     */
    public void removeMenuBack() {
        linearNotification.setSelected(false);
        linearTrip.setSelected(false);
        linearBookRide.setSelected(false);
        linearRideARent.setSelected(false);
        linearMyWallet.setSelected(false);
        linearSpendHistory.setSelected(false);
        linearFeedback.setSelected(false);
        linearAbout.setSelected(false);
        linearTerms.setSelected(false);
        linearInviteFriends.setSelected(false);
        linearSupport.setSelected(false);
        linearSettings.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Clears all highlights first so that only the row set in the matching case stays
        // selected.
        removeMenuBack();
        switch (v.getId()) {
            case R.id.linearNotification:
                linearNotification.setSelected(true);
                fragment = new NotificationFragment();
                break;
            case R.id.linearTrip:
                linearTrip.setSelected(true);
                fragment = new RidesFragment();
                break;
            case R.id.linearBookRide:
                linearBookRide.setSelected(true);
                fragment = BookRideFragment.newInstance("0", 0);
                break;
            case R.id.linearRideARent:
                linearRideARent.setSelected(true);
                fragment = new RentRidesFragment();
                break;
            case R.id.linearMyWallet:
                linearMyWallet.setSelected(true);
                fragment = new WalletFragment();
                break;
            case R.id.linearSpendHistory:
                linearSpendHistory.setSelected(true);
                fragment = new SpendHistoryFragment();
                break;
            case R.id.linearFeedback:
                linearFeedback.setSelected(true);
                fragment = new FeedbackFragment();
                break;
            case R.id.linearAbout:
                linearAbout.setSelected(true);
                fragment = new AboutFragment();
                break;
            case R.id.linearTerms:
                linearTerms.setSelected(true);
                fragment = new TermsFragment();
                break;
            case R.id.linearInviteFriends:
                linearInviteFriends.setSelected(true);
                fragment = new InviteFriendsFragment();
                break;
            case R.id.linearRateUs:
                try {
                    // Tries the store app's market URI first; if no app handles it,
                    // ActivityNotFoundException sends the user to the web store page for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appInformation.getPackage_name())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appInformation.getPackage_name())));
                }
                break;
            case R.id.linearSupport:
                linearSupport.setSelected(true);
                fragment = new SupportFragment();
                break;
            case R.id.linearSettings:
                linearSettings.setSelected(true);
                fragment = new SettingsFragment();
                break;
            // Logout, Exit demo, Profile and Rate us leave fragment unchanged, so the transaction
            // below re-applies whatever fragment is already shown.
            case R.id.linearLogout:
                onLogoutClicked(activity);
                break;
            case R.id.linearExitDemo:
                onExitClicked(activity);
                break;
            case R.id.linearProfile:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
        }
        // Runs for every row, including the ones that start another activity.
        drawer.closeDrawer(GravityCompat.START);
        // Only null before the first screen is chosen; after that every click commits a replace.
        if (fragment != null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frameContent, fragment);
            ft.commit();
        }
    }

    /**
     * Shows the booking map for ride_id with type_id and marks the Book ride row; freshScreen and
     * onBackPressed use "0" and 0 for a plain map.
     */
    public void MoveToMapScreen(String ride_id, int type_id) {
        removeMenuBack();
        fragment = BookRideFragment.newInstance(ride_id, type_id);
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameContent, fragment);
        ft.commit();
        linearBookRide.setSelected(true);
    }

    /**
     * Shows the rides list with the Trips row highlighted; used as the company user's home screen.
     */
    public void MoveToRideListScreen() {
        removeMenuBack();
        linearTrip.setSelected(true);
        fragment = new RidesFragment();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameContent, fragment);
        ft.commit();
        linearBookRide.setSelected(false);
    }

    /**
     * Fills the drawer header from Vars.staUserInfo, which is read only after
     * support.accessUserInfo has been called; the phone is shown as country code plus number
     * through formatPhoneCCP.
     */
    public void updateNavData() {
        support.accessUserInfo(activity);
        support.showUserImage(imgNavImage, support.buildServerImage(Vars.staUserInfo.getImage()));
        txtNavName.setText(Vars.staUserInfo.getName());
        txtNavPhone.setText(support.formatPhoneCCP(Vars.staUserInfo.getCountry_code(), Vars.staUserInfo.getPhone_no()));
        txtNavEmail.setText(Vars.staUserInfo.getEmail());
        // The access-key label is hidden every time, whatever the user data holds.
        txtNavAccessKey.setVisibility(View.GONE);
    }

    /**
     * Looks up every drawer view inside navigationView, sends all row clicks to onClick, then
     * hides rows by app setting and user type and fills the header.
     */
    public void UpdateNavBar(NavigationView navigationView) {
        imgNavImage = navigationView.findViewById(R.id.imgNavImage);
        txtNavName = navigationView.findViewById(R.id.txtNavName);
        txtNavPhone = navigationView.findViewById(R.id.txtNavPhone);
        txtNavEmail = navigationView.findViewById(R.id.txtNavEmail);
        txtNavAccessKey = navigationView.findViewById(R.id.txtNavAccessKey);
        linearNotification = navigationView.findViewById(R.id.linearNotification);
        linearTrip = navigationView.findViewById(R.id.linearTrip);
        linearBookRide = navigationView.findViewById(R.id.linearBookRide);
        linearRideARent = navigationView.findViewById(R.id.linearRideARent);
        linearMyWallet = navigationView.findViewById(R.id.linearMyWallet);
        linearSpendHistory = navigationView.findViewById(R.id.linearSpendHistory);
        linearFeedback = navigationView.findViewById(R.id.linearFeedback);
        linearAbout = navigationView.findViewById(R.id.linearAbout);
        linearTerms = navigationView.findViewById(R.id.linearTerms);
        linearInviteFriends = navigationView.findViewById(R.id.linearInviteFriends);
        linearRateUs = navigationView.findViewById(R.id.linearRateUs);
        linearSupport = navigationView.findViewById(R.id.linearSupport);
        linearSettings = navigationView.findViewById(R.id.linearSettings);
        linearLogout = navigationView.findViewById(R.id.linearLogout);
        linearExitDemo = navigationView.findViewById(R.id.linearExitDemo);
        linearProfile = navigationView.findViewById(R.id.linearProfile);

        linearNotification.setOnClickListener(this);
        linearTrip.setOnClickListener(this);
        linearBookRide.setOnClickListener(this);
        linearRideARent.setOnClickListener(this);
        linearMyWallet.setOnClickListener(this);
        linearSpendHistory.setOnClickListener(this);
        linearFeedback.setOnClickListener(this);
        linearAbout.setOnClickListener(this);
        linearTerms.setOnClickListener(this);
        linearInviteFriends.setOnClickListener(this);
        linearRateUs.setOnClickListener(this);
        linearSettings.setOnClickListener(this);
        linearSupport.setOnClickListener(this);
        linearLogout.setOnClickListener(this);
        linearExitDemo.setOnClickListener(this);
        linearProfile.setOnClickListener(this);

        // These two rows are hidden for all users, whatever the settings below say.
        linearExitDemo.setVisibility(View.GONE);
        linearSpendHistory.setVisibility(View.GONE);

        // The wallet flag is a string and only the exact value "true" shows the row.
        if (App_Setting.wallet_enable.equals("true")) {
            linearMyWallet.setVisibility(View.VISIBLE);
        } else {
            linearMyWallet.setVisibility(View.GONE);
        }

        // Runs after the wallet check, so a company login hides the wallet even when it is
        // enabled; an unset preference defaults to individual and hides nothing here.
        if (support.getPrefDefault(activity, "Pref_User_Type", BaseVars.INDIVIDUAL_LOGIN).equals(BaseVars.COMPANY_LOGIN)) {
            linearNotification.setVisibility(View.GONE);
            linearBookRide.setVisibility(View.GONE);
            linearRideARent.setVisibility(View.GONE);
            linearMyWallet.setVisibility(View.GONE);
            linearSpendHistory.setVisibility(View.GONE);
            linearInviteFriends.setVisibility(View.GONE);
            linearSettings.setVisibility(View.GONE);
        }

        updateNavData();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * super.onBackPressed is never called, so this screen closes only if a fragment's own handler
     * does it. The booking map always handles back itself. Individual users go back to the map
     * from any other screen. Company users go back to the ride list, and the rides fragment
     * handles back itself.
     */
    @Override
    public void onBackPressed() {
        if (fragment instanceof BookRideFragment) {
            ((BookRideFragment) fragment).onBackPressed();
        } else {
            if (support.getPrefDefault(activity, "Pref_User_Type", BaseVars.INDIVIDUAL_LOGIN).equals(BaseVars.INDIVIDUAL_LOGIN)) {
                MoveToMapScreen("0", 0);
            } else {
                if (fragment instanceof RidesFragment) {
                    ((RidesFragment) fragment).onBackPressed();
                } else {
                    MoveToRideListScreen();
                }
            }
        }
    }

    public void onClickMenu() {
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void getRetro_UpdateToken(String token, final String strDeviceID, final String fcmToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateToken(
                support.buildDBString(this), token, strDeviceID, fcmToken, "Android"),
                false, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object objResponse) {
                    }

                    @Override
                    public void onFailure(String strError) {
                        // On failure the same request is sent again with the same arguments, with
                        // no limit on attempts and no delay.
                        getRetro_UpdateToken(token, strDeviceID, fcmToken);
                    }
                });
    }

    public void dummy(View v) {
    }
}
