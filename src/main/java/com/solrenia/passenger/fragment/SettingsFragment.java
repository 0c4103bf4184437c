/*
 * Builds the passenger settings screen: a profile summary, Home and Work favourite places, a
 * speech toggle, and links to the payment, language, currency and theme screens. Each time the
 * screen resumes, updateData fills the views from the cached user record in Vars.staUserInfo and
 * stores the ids of the saved Home and Work places in strFavHomeId and strFavWorkId. Choosing a
 * place starts ChooseLocationActivity with request code 1109. Its result passes through
 * updateReceivedLocation to an add call when the id is "0", or to an update call otherwise. Each
 * add, update or remove whose status is "true" fetches the user info again, stores it and reruns
 * updateData, so the rows match the server.
 */
package com.solrenia.passenger.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.CardListActivity;
import com.solrenia.passenger.activity.ChangeCurrencyActivity;
import com.solrenia.passenger.activity.ChangeLanguageActivity;
import com.solrenia.passenger.activity.ChooseLocationActivity;
import com.solrenia.passenger.activity.FavLocationActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.activity.ProfileActivity;
import com.solrenia.passenger.activity.ThemeActivity;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

/**
 * Handles clicks for every tappable row itself, dispatching on the view id in onClick. Other
 * shared helpers come from BaseFragment through support and activity.
 */
public class SettingsFragment extends BaseFragment implements 
        View.OnClickListener {

    ImageView imgAppMenu, imgNavImage;
    TextView txtBaseUrl;
    View viewTheme, viewCurrency, viewLanguage, viewSavedCards;
    LinearLayout linearProfile, linearDeleteRide;
    RelativeLayout relativeDeleteAllRide, relativeDeleteRide;
    private TextView txtNavName, txtNavPhone, txtNavEmail;
    private RelativeLayout relativeAddHome, relativeAddWork, relativePaymentMethod, relativeLanguage, relativeTheme, relativeCurrency;
    private TextView txtFavHomeLabel, txtFavHomeName, txtFavWorkLabel, txtFavWorkName, txtOtherSavedPlaces, txtCurrencyName,
            txtLanguageName, txtThemeName;
    private ImageView imgFavHomeDelete, imgFavWorkDelete;
    SwitchCompat switchSpeech;
    private ImageView imgFavHomeArrow, imgFavWorkArrow;

    /**
     * Server ids of the saved Home and Work places. "0" means no place of that kind is saved,
     * which sends the next save to the add endpoint instead of update. updateData resets both to
     * "0" before rescanning.
     */
    String strFavHomeId = "0", strFavWorkId = "0";

    /**
     * Inflates the layout without attaching it to the container, then binds and configures all
     * views before returning the root.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        init(root);
        return root;
    }

    /**
     * Finds the views, wires click listeners, restores the speech switch and hides rows that do
     * not apply. The rows that show user data are filled later by updateData from onResume, not
     * here.
     */
    public void init(View root) {
        linearProfile = root.findViewById(R.id.linearProfile);
        relativeAddHome = root.findViewById(R.id.relativeAddHome);
        relativeAddWork = root.findViewById(R.id.relativeAddWork);
        relativePaymentMethod = root.findViewById(R.id.relativePaymentMethod);
        relativeLanguage = root.findViewById(R.id.relativeLanguage);
        relativeTheme = root.findViewById(R.id.relativeTheme);
        relativeCurrency = root.findViewById(R.id.relativeCurrency);

        viewTheme = root.findViewById(R.id.viewTheme);
        viewCurrency = root.findViewById(R.id.viewCurrency);
        viewLanguage = root.findViewById(R.id.viewLanguage);
        viewSavedCards = root.findViewById(R.id.viewSavedCards);

        imgAppMenu = root.findViewById(R.id.imgAppMenu);
        txtBaseUrl = root.findViewById(R.id.txtBaseUrl);

        linearDeleteRide = root.findViewById(R.id.linearDeleteRide);
        relativeDeleteAllRide = root.findViewById(R.id.relativeDeleteAllRide);
        relativeDeleteRide = root.findViewById(R.id.relativeDeleteRide);

        imgNavImage = root.findViewById(R.id.imgNavImage);

        imgFavHomeDelete = root.findViewById(R.id.imgFavHomeDelete);
        imgFavHomeArrow = root.findViewById(R.id.imgFavHomeArrow);

        imgFavWorkDelete = root.findViewById(R.id.imgFavWorkDelete);
        imgFavWorkArrow = root.findViewById(R.id.imgFavWorkArrow);

        txtNavName = root.findViewById(R.id.txtNavName);
        txtNavPhone = root.findViewById(R.id.txtNavPhone);
        txtNavEmail = root.findViewById(R.id.txtNavEmail);
        txtFavHomeLabel = root.findViewById(R.id.txtFavHomeLabel);
        txtFavHomeName = root.findViewById(R.id.txtFavHomeName);
        txtFavWorkLabel = root.findViewById(R.id.txtFavWorkLabel);
        txtFavWorkName = root.findViewById(R.id.txtFavWorkName);
        txtOtherSavedPlaces = root.findViewById(R.id.txtOtherSavedPlaces);
        txtLanguageName = root.findViewById(R.id.txtLanguageName);
        txtThemeName = root.findViewById(R.id.txtThemeName);
        txtCurrencyName = root.findViewById(R.id.txtCurrencyName);

        switchSpeech = root.findViewById(R.id.switchSpeech);

        // The label is given a fixed address string; it is not read from settings or preferences.
        txtBaseUrl.setText("http://app.rides.example:6979/");

        // All these views share this fragment as their listener, so a new clickable row also needs
        // a matching case in onClick.
        imgAppMenu.setOnClickListener(this);
        linearProfile.setOnClickListener(this);
        relativeAddHome.setOnClickListener(this);
        relativeAddWork.setOnClickListener(this);
        relativePaymentMethod.setOnClickListener(this);
        relativeLanguage.setOnClickListener(this);
        relativeTheme.setOnClickListener(this);
        relativeCurrency.setOnClickListener(this);
        txtOtherSavedPlaces.setOnClickListener(this);

        imgFavHomeDelete.setOnClickListener(this);
        imgFavWorkDelete.setOnClickListener(this);

        relativeDeleteAllRide.setOnClickListener(this);
        relativeDeleteRide.setOnClickListener(this);

        // The preference is stored as the text "true" or "false". If it has never been set, the
        // default "true" turns the switch on.
        if (support.getPrefDefault(activity, "Pref_Speech", "true").equals("true")) {
            switchSpeech.setChecked(true);
        } else {
            switchSpeech.setChecked(false);
        }

        // Each toggle writes the preference at once, so other screens reading "Pref_Speech" see
        // the change without any save step.
        switchSpeech.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                support.setPref(activity, "Pref_Speech", "true");
            } else {
                support.setPref(activity, "Pref_Speech", "false");
            }
        });

        // The theme row and its divider are always hidden, so relativeTheme's click case cannot
        // fire from this screen, although updateData still sets txtThemeName.
        relativeTheme.setVisibility(View.GONE);
        viewTheme.setVisibility(View.GONE);

        // The currency row appears only when there is a real choice. A list of one currency (or
        // none) hides the row and its divider.
        if (App_Setting.listCurrency.size() > 1) {
            relativeCurrency.setVisibility(View.VISIBLE);
            viewCurrency.setVisibility(View.VISIBLE);
        } else {
            relativeCurrency.setVisibility(View.GONE);
            viewCurrency.setVisibility(View.GONE);
        }

        // The language row appears under the same rule: it needs at least two available languages.
        if (support.getLanguages(activity).size() > 1) {
            relativeLanguage.setVisibility(View.VISIBLE);
            viewLanguage.setVisibility(View.VISIBLE);
        } else {
            relativeLanguage.setVisibility(View.GONE);
            viewLanguage.setVisibility(View.GONE);
        }

        // The saved-cards row depends on the card_enable setting being exactly the string "true".
        // Any other value, including "TRUE", hides it.
        if(App_Setting.card_enable.equals("true")) {
            relativePaymentMethod.setVisibility(View.VISIBLE);
            viewSavedCards.setVisibility(View.VISIBLE);
        } else {
            relativePaymentMethod.setVisibility(View.GONE);
            viewSavedCards.setVisibility(View.GONE);
        }

        // The ride-deletion section is always hidden here, so its two click cases cannot fire from
        // this screen.
        linearDeleteRide.setVisibility(View.GONE);
    }

    /**
     * Refreshes on every resume so that changes made in the profile, currency or language screens
     * appear when the user returns.
     */
    public void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * Reloads the cached user record and redraws the profile, currency, favourite places, language
     * and theme views from it.
     */
    private void updateData() {
        // Runs first so that Vars.staUserInfo holds the latest stored profile before any field
        // below reads it.
        support.accessUserInfo(activity);
        // Both ids are reset so a place deleted on the server does not leave a stale id that would
        // route the next save to update.
        strFavHomeId = "0";
        strFavWorkId = "0";

        support.showUserImage(imgNavImage, support.buildServerImage(Vars.staUserInfo.getImage()));
        txtNavName.setText(Vars.staUserInfo.getName());
        txtNavPhone.setText(support.formatPhoneCCP(Vars.staUserInfo.getCountry_code(), Vars.staUserInfo.getPhone_no()));
        txtNavEmail.setText(Vars.staUserInfo.getEmail());

        // Shows the user's chosen currency, falling back to the app default currency when none has
        // been stored.
        txtCurrencyName.setText(support.getPrefDefault(activity, "Pref_User_Currency", App_Setting.currency));

        // Scans the favourites for the first entry of type "1" (Home). For example, with a list
        // [type "2" id "17", type "1" id "5"], this loop sets strFavHomeId to "5" and the Work
        // loop below sets strFavWorkId to "17". Entries of other types are ignored on this screen.
        boolean isHomeAlive = false;
        for (int i = 0; i < Vars.staUserInfo.getFavorite_location().size(); i++) {
            if (Vars.staUserInfo.getFavorite_location().get(i).getType().equals("1")) {
                isHomeAlive = true;
                strFavHomeId = Vars.staUserInfo.getFavorite_location().get(i).getId();

                txtFavHomeLabel.setText(activity.getResources().getString(R.string.home));
                txtFavHomeName.setText(Vars.staUserInfo.getFavorite_location().get(i).getLocation_address());

                imgFavHomeArrow.setVisibility(View.GONE);
                imgFavHomeDelete.setVisibility(View.VISIBLE);
                txtFavHomeName.setVisibility(View.VISIBLE);
                break;
            }
        }

        // With no Home entry, the row turns into an "add" prompt: the arrow shows, while the
        // delete icon and the address are hidden.
        if (!isHomeAlive) {
            txtFavHomeLabel.setText(activity.getResources().getString(R.string.add_home));

            imgFavHomeArrow.setVisibility(View.VISIBLE);
            imgFavHomeDelete.setVisibility(View.GONE);
            txtFavHomeName.setVisibility(View.GONE);
        }

        // The same scan and view switch is repeated for the first entry of type "2" (Work).
        boolean isWorkAlive = false;
        for (int i = 0; i < Vars.staUserInfo.getFavorite_location().size(); i++) {
            if (Vars.staUserInfo.getFavorite_location().get(i).getType().equals("2")) {
                isWorkAlive = true;
                strFavWorkId = Vars.staUserInfo.getFavorite_location().get(i).getId();

                txtFavWorkLabel.setText(activity.getResources().getString(R.string.work));
                txtFavWorkName.setText(Vars.staUserInfo.getFavorite_location().get(i).getLocation_address());

                imgFavWorkArrow.setVisibility(View.GONE);
                imgFavWorkDelete.setVisibility(View.VISIBLE);
                txtFavWorkName.setVisibility(View.VISIBLE);
                break;
            }
        }

        if (!isWorkAlive) {
            txtFavWorkLabel.setText(activity.getResources().getString(R.string.add_work));

            imgFavWorkArrow.setVisibility(View.VISIBLE);
            imgFavWorkDelete.setVisibility(View.GONE);
            txtFavWorkName.setVisibility(View.GONE);
        }

        txtLanguageName.setText(support.getAppLanguageName(activity));

        // Only theme values "1" and "2" are mapped. Any other value leaves txtThemeName with
        // whatever text it already had.
        if (support.getTheme(activity).equals("1")) {
            txtThemeName.setText(activity.getResources().getString(R.string.theme_1));
        } else if (support.getTheme(activity).equals("2")) {
            txtThemeName.setText(activity.getResources().getString(R.string.theme_2));
        }
    }

    /**
     * Dispatches each click by view id. The Home and Work rows pass the current place id so the
     * chosen location is later added or updated.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
            case R.id.linearProfile:
                startActivity(new Intent(activity, ProfileActivity.class));
                break;
            // Sends type "1", the current Home id ("0" if none) and a fixed name to the place
            // picker. Request code 1109 is what onActivityResult checks for.
            case R.id.relativeAddHome:
                Intent homeIntent = new Intent(activity, ChooseLocationActivity.class);
                homeIntent.putExtra("type", "1");
                homeIntent.putExtra("id", strFavHomeId);
                homeIntent.putExtra("name", "Home");
                startActivityForResult(homeIntent, 1109);
                break;
            // Opens a menu anchored on the delete icon. Only the delete item acts, removing the
            // place whose id is held in strFavHomeId when the item is tapped.
            case R.id.imgFavHomeDelete:
                PopupMenu homePop = new PopupMenu(getActivity(), imgFavHomeDelete);
                homePop.inflate(R.menu.fav_menu);
                homePop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.item_delete) {
                            getRetro_RemoveLocation(support.buildAccessToken(activity), strFavHomeId);
                        }
                        // Returning false reports the click as not consumed. The delete request
                        // has already been sent by then.
                        return false;
                    }
                });
                homePop.show();
                break;
            // Same removal popup as for Home, but it acts on strFavWorkId.
            case R.id.imgFavWorkDelete:
                PopupMenu workPop = new PopupMenu(getActivity(), imgFavWorkDelete);
                workPop.inflate(R.menu.fav_menu);
                workPop.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.item_delete) {
                        getRetro_RemoveLocation(support.buildAccessToken(activity), strFavWorkId);
                    }
                    return false;
                });
                workPop.show();
                break;
            // Same flow as the Home row, with type "2" and the current Work id.
            case R.id.relativeAddWork:
                Intent workIntent = new Intent(activity, ChooseLocationActivity.class);
                workIntent.putExtra("type", "2");
                workIntent.putExtra("id", strFavWorkId);
                workIntent.putExtra("name", "Work");
                startActivityForResult(workIntent, 1109);
                break;
            case R.id.txtOtherSavedPlaces:
                startActivity(new Intent(activity, FavLocationActivity.class));
                break;
            case R.id.relativePaymentMethod:
                Intent intent = new Intent(activity, CardListActivity.class);
                // Opens the card list with an amount of "1" and a "from" value of "view", which
                // the card screen receives as extras.
                intent.putExtra("amount", "1");
                intent.putExtra("from", "view");
                startActivity(intent);
                break;
            case R.id.relativeLanguage:
                startActivity(new Intent(activity, ChangeLanguageActivity.class));
                break;
            case R.id.relativeCurrency:
                startActivity(new Intent(activity, ChangeCurrencyActivity.class));
                break;
            case R.id.relativeTheme:
                startActivity(new Intent(activity, ThemeActivity.class));
                break;
            // Sends a delete-all request straight away, with no confirmation step.
            case R.id.relativeDeleteAllRide:
                getRetro_AccessAllDeleteRide(support.buildAccessToken(activity));
                break;
            case R.id.relativeDeleteRide:
                showDeleteRidePopup();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the place picker are handled. A cancelled pick leaves the
        // favourites unchanged.
        if (requestCode == 1109 && resultCode == Activity.RESULT_OK) {
            // The type, id and name are read back from the result, not from this fragment's
            // fields. So the picker's returned id decides between add and update.
            Bundle extra = data.getExtras();
            if (extra != null) {
                if (extra.containsKey("places")) {
                    PojoLocationPick mPojoLocation = (PojoLocationPick) extra.getSerializable("places");
                    updateReceivedLocation(mPojoLocation, extra.getString("type"), extra.getString("id"), extra.getString("name"));
                }
            }
        }
    }

    /**
     * Maps the place kind to the saved type and label: "1" is saved as Home and "2" as Work. Any
     * other type is saved as "3" under the name the picker returned.
     */
    public void updateReceivedLocation(PojoLocationPick mPojoLocation, String type, String id, String name) {
        if (type.equals("1")) {
            getRetro_AddUpdateFavLocation(support.buildAccessToken(activity), id, "1", "Home", mPojoLocation.getStrLat(), mPojoLocation.getStrLng(), mPojoLocation.getStrAddress());
        } else if (type.equals("2")) {
            getRetro_AddUpdateFavLocation(support.buildAccessToken(activity), id, "2", "Work", mPojoLocation.getStrLat(), mPojoLocation.getStrLng(), mPojoLocation.getStrAddress());
        } else {
            getRetro_AddUpdateFavLocation(support.buildAccessToken(activity), id, "3", name, mPojoLocation.getStrLat(), mPojoLocation.getStrLng(), mPojoLocation.getStrAddress());
        }
    }

    /**
     * Chooses the endpoint by id. An id of "0" adds a new favourite, while any other id updates
     * that existing entry in place.
     */
    private void getRetro_AddUpdateFavLocation(String accessToken, String id, String type, String typeName, String strLat
            , String strLng, String strAddress) {
        if (id.equals("0")) {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAddFavLocation(support.buildDBString(activity),
                    accessToken, type, typeName, strLat, strLng, strAddress), true, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object response) {
                    Result_Common mPojo = support.onPojoBuilder(response, Result_Common.class);
                    if (mPojo != null) {
                        // On status "true", fetches the user info again so the new place appears.
                        // Any other status shows the server's message. A response that cannot be
                        // parsed is dropped silently.
                        if (mPojo.getStatus().equals("true")) {
                            getRetro_AccessUserInfo(accessToken);
                        } else {
                            support.showAlertWithOutTitle(activity, mPojo.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    // An add is not re-sent, since the server may have saved it already; the user
                    // saves the place again.
                    BaseActivity.hideProgress(activity);
                    support.showAlertWithOutTitle(activity, activity.getString(R.string.error_message));
                }
            });
        } else {
            // The update path mirrors the add path, and also passes the existing id so the server
            // changes that entry.
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateFavLocation(support.buildDBString(activity),
                    accessToken, id, type, typeName, strLat, strLng, strAddress), true, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object response) {
                    Result_Common mPojo = support.onPojoBuilder(response, Result_Common.class);
                    if (mPojo != null) {
                        if (mPojo.getStatus().equals("true")) {
                            getRetro_AccessUserInfo(accessToken);
                        } else {
                            support.showAlertWithOutTitle(activity, mPojo.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A failed update is sent again with the same arguments, unlike a failed add.
                    getRetro_AddUpdateFavLocation(accessToken, id, type, typeName, strLat
                            , strLng, strAddress);
                }
            });
        }
    }

    /**
     * Removes the favourite with the given id. On success, the user info is fetched again, and
     * updateData then shows that row as an "add" prompt.
     */
    private void getRetro_RemoveLocation(String accessToken, String strId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getRemoveFavLocation(support.buildDBString(activity),
                accessToken, strId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common mPojo = support.onPojoBuilder(response, Result_Common.class);
                if (mPojo != null) {
                    if (mPojo.getStatus().equals("true")) {
                        getRetro_AccessUserInfo(accessToken);
                    } else {
                        support.showAlertWithOutTitle(activity, mPojo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A failure re-sends the same removal; API_Calls waits 5 s first and stops
                // after five failures in a row.
                getRetro_RemoveLocation(accessToken, strId);
            }
        });
    }

    /**
     * Fetches the full user record, saves it with updateProfileInfo, reloads it into
     * Vars.staUserInfo and redraws the screen. All three calls are needed, since updateData reads
     * only the cached copy.
     */
    private void getRetro_AccessUserInfo(String accessToken) {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessUserInfo(support.buildDBString(activity), accessToken), true, new API_Calls.OnApiResult() {
                    public void onSuccess(Object response) {
                        Result_User_Info mPojo = support.onPojoBuilder(response, Result_User_Info.class);
                        if (mPojo != null) {
                            support.updateProfileInfo(activity, mPojo.getData());
                            support.accessUserInfo(activity);
                            updateData();
                        }
                    }

                    public void onFailure(String error) {
                        // A failure re-sends the same fetch while this screen is shown.
                        if (isAdded()) getRetro_AccessUserInfo(accessToken);
                    }
                });
    }

    /**
     * Shows a title-less, cancelable dialog with a transparent background that asks for a ride id.
     */
    private void showDeleteRidePopup() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_delete_individual);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText edtField = dialog.findViewById(R.id.edtField);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);
        relativePOPSubmit.setOnClickListener(view -> {
            String strText = edtField.getText().toString();
            // An empty entry shows an error on the field and keeps the dialog open. Any other
            // text, even blank spaces, is sent as the ride id.
            if (strText.equals("")) {
                edtField.setError("Please enter ride id");
            } else {
                // The dialog is dismissed before the request is sent, so a failed call does not
                // bring it back.
                dialog.dismiss();

                getRetro_AccessIndividualDeleteRide(support.buildAccessToken(activity), strText);
            }
        });

        dialog.show();
    }

    /**
     * Deletes one ride by the id the user typed. The parsed response is not checked, so success
     * and error statuses look the same on screen.
     */
    private void getRetro_AccessIndividualDeleteRide(String accessToken, String ride_id) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getDeleteIndividualRides(support.buildDBString(activity),
                accessToken, ride_id), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common mPojo = support.onPojoBuilder(response, Result_Common.class);
            }

            @Override
            public void onFailure(String error) {
                // A failure re-sends the same ride id; API_Calls waits 5 s first and stops
                // after five failures in a row.
                getRetro_AccessIndividualDeleteRide(accessToken, ride_id);
            }
        });
    }

    /**
     * Deletes all rides for the current access token. As with single deletion, the response status
     * is not shown to the user.
     */
    private void getRetro_AccessAllDeleteRide(String accessToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getDeleteAllRides(support.buildDBString(activity),
                accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common mPojo = support.onPojoBuilder(response, Result_Common.class);
            }

            @Override
            public void onFailure(String error) {
                // A failure re-sends the delete-all request; API_Calls waits 5 s first and
                // stops after five failures in a row.
                getRetro_AccessAllDeleteRide(accessToken);
            }
        });
    }

    /**
     * This screen requests no permissions, so both permission callbacks required by the base class
     * do nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
