package com.solrenia.passenger.fragment;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.solrenia.core.cosmocalendar.view.CalendarView;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.AddMoneyActivity;
import com.solrenia.passenger.activity.CardListActivity;
import com.solrenia.passenger.adapter.CardListAdapter;
import com.solrenia.passenger.adapter.RideCancelReasonAdapter;
import com.solrenia.passenger.api_response.Res_Cancel_Reason;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.passenger.api_response.user_info.Res_User_Card_Info;
import com.solrenia.passenger.design.TextThumbSeekBar;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.solrenia.passenger.utils.Vars;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This fragment is the passenger's ride screen. It switches between booking, searching, driver,
 * running and invoice panels, and it hosts the ride popups, which all share pick_Dialog.
 */
public class BookRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    LinearLayout linearLayoutBookRide, linearActionButton, linearLayoutSearchingDriver, linearLayoutDriver,
            linearLayoutInvoiceAndFeedback;
    RelativeLayout relativeSOS, relativeShareRide, relativeCategoryOption;
    TextView txtCardNumber;

    private RecyclerView recyclerCancelReasons;
    private ArrayList<Res_Cancel_Reason> listReasons;
    private RideCancelReasonAdapter rideCancelAdapter;

    TextView txtRideDateSelect, txtRideTimeSelect;
    /**
     * selectedRideDate and selectedRideTime hold the confirmed ride-later choice. The LocalDate
     * and LocalTime fields below track the picker while it is open.
     */
    String selectedRideDate = "", selectedRideTime = "";
    String selectedRideLaterLocalDate = "", selectedRideLaterLocalTime = "";

    /**
     * This tag names the panel currently shown. The accept and arrived states share the driver
     * panel and differ only in this tag.
     */
    String layoutValue = "0";

    String strCancelReason = "";

    private boolean distanceAlert = false;

    /**
     * Every show method calls this first, so exactly one ride panel, plus any extras it turns back
     * on, is visible at a time.
     */
    private void hideAllLayouts() {
        relativeSOS.setVisibility(View.GONE);
        relativeShareRide.setVisibility(View.GONE);
        relativeWaitingTime.setVisibility(View.GONE);
        linearLayoutBookRide.setVisibility(View.GONE);
        relativeCategoryOption.setVisibility(View.GONE);
        linearLayoutSearchingDriver.setVisibility(View.GONE);
        linearLayoutDriver.setVisibility(View.GONE);
        linearLayoutInvoiceAndFeedback.setVisibility(View.GONE);
        cardArrivalTimer.setVisibility(View.GONE);
    }

    private void showStartLayout() {
        layoutValue = "start";

        hideAllLayouts();

        linearLayoutBookRide.setVisibility(View.VISIBLE);
        relativeCategoryOption.setVisibility(View.GONE);
        linearActionButton.setVisibility(View.VISIBLE);
    }

    private void showRideConfirmLayout() {
        layoutValue = "confirm";

        hideAllLayouts();

        linearLayoutBookRide.setVisibility(View.VISIBLE);
        relativeCategoryOption.setVisibility(View.VISIBLE);
        linearActionButton.setVisibility(View.GONE);
    }

    private void showDriverSearchLayout() {
        layoutValue = "search";

        hideAllLayouts();

        linearLayoutSearchingDriver.setVisibility(View.VISIBLE);
    }

    private void showAcceptLayout() {
        // This shows the same panel as the arrived state; only layoutValue tells them apart.
        layoutValue = "accept";

        hideAllLayouts();

        linearLayoutDriver.setVisibility(View.VISIBLE);
    }

    private void showArrivedLayout() {
        layoutValue = "arrived";

        hideAllLayouts();

        linearLayoutDriver.setVisibility(View.VISIBLE);
    }

    private void showRunningLayout() {
        layoutValue = "running";

        hideAllLayouts();

        relativeSOS.setVisibility(View.VISIBLE);
        relativeShareRide.setVisibility(View.VISIBLE);

        linearLayoutDriver.setVisibility(View.VISIBLE);

        stopWaiting();
        // Only booking status "11" shows the waiting-time panel. stopWaiting() runs first, so
        // entering this layout again never leaves a second timer running.
        if (rideInfo.getBooking_status().equals("11")) {
            relativeWaitingTime.setVisibility(View.VISIBLE);
            runWaitingTimer();
        }
    }

    private void showInvoiceAndFeedbackLayout() {
        layoutValue = "invoice_feedback";

        hideAllLayouts();

        linearLayoutInvoiceAndFeedback.setVisibility(View.VISIBLE);
    }

    private void showAskCVVPopup() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setContentView(R.layout.pop_ask_cvv_with_card_info);
            pick_Dialog.setCancelable(true);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            EditText edtCvv = (EditText) pick_Dialog.findViewById(R.id.edtField);

            TextView txtCardHolderName = (TextView) pick_Dialog.findViewById(R.id.txtCardHolderName);
            // This local shadows the txtCardNumber field, so the CVV popup never changes the card
            // text on the booking panel.
            TextView txtCardNumber = (TextView) pick_Dialog.findViewById(R.id.txtCardNumber);
            TextView txtCardExpiry = (TextView) pick_Dialog.findViewById(R.id.txtCardExpiry);
            TextView txtCardBrand = (TextView) pick_Dialog.findViewById(R.id.txtCardBrand);

            RelativeLayout relativePOPSubmit = (RelativeLayout) pick_Dialog.findViewById(R.id.relativePOPSubmit);

            txtCardHolderName.setText(rideCardInfo.getCard_name());
            txtCardNumber.setText(rideCardInfo.getCard_no());

            String expiry = rideCardInfo.getExpiry_date();
            // The expiry string is expected as six characters (MMYYYY). A non-empty value shorter
            // than six characters throws StringIndexOutOfBoundsException. An empty value leaves
            // the expiry line unset.
            if (expiry.length() > 0) {
                // MMYYYY -> MM/YYYY
                expiry = ""
                        + expiry.charAt(0)
                        + expiry.charAt(1)
                        + "/"
                        + expiry.charAt(2)
                        + expiry.charAt(3)
                        + expiry.charAt(4)
                        + expiry.charAt(5);

                txtCardExpiry.setText(activity.getResources().getString(R.string.expires_colon) + expiry);
            }

            txtCardBrand.setText(activity.getResources().getString(R.string.brand_colon) + rideCardInfo.getBrand());

            relativePOPSubmit.setOnClickListener((View.OnClickListener) view1 -> {
                String strCvv = edtCvv.getText().toString();

                if (strCvv.equals("")) {
                    edtCvv.setError(activity.getResources().getString(R.string.please_enter_the_cvv));
                } else {
                    pick_Dialog.dismiss();
                    // The CVV travels on rideCardInfo, which is passed as the "card_info" extra.
                    // An empty CVV keeps the popup open with a field error.
                    rideCardInfo.setCvv(strCvv);

                    Intent cardListActivity = new Intent(activity, CardListActivity.class);
                    cardListActivity.putExtra("amount", rideTripInfo.getPayable_amount());
                    cardListActivity.putExtra("from", "ride_payment");
                    cardListActivity.putExtra("card_info", rideCardInfo);
                    // Request code 124 identifies this payment flow when the result comes back.
                    startActivityForResult(cardListActivity, 124);
                }
            });

            pick_Dialog.show();
        } else {
            // Every call ends with a freshly built dialog. If one is showing, it is dismissed and
            // this method re-enters. Once dismiss() has cleared isShowing(), the reference is
            // dropped and the dialog is rebuilt. The same pattern in the other popups relies on
            // pick_Dialog being shared, so only one popup is alive at a time.
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showAskCVVPopup();
            } else {
                pick_Dialog = null;
                showAskCVVPopup();
            }
        }
    }

    private void showCreateCardAlert() {
        // This raises the same flag as the distance alert while the no-card prompt is shown.
        distanceAlert = true;

        CustomActionWindow.showSingleButtonWindow(activity,
                "No card details available, Please add card.",
                activity.getResources().getString(R.string.ok),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        Intent cardListActivity = new Intent(activity, CardListActivity.class);
                        // The card list is opened for viewing with an amount of "1". It is started
                        // without a request code, so no result returns here.
                        cardListActivity.putExtra("amount", "1");
                        cardListActivity.putExtra("from", "view");
                        activity.startActivity(cardListActivity);
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }

    public void showCardListPopup() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_select_card);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            RecyclerView recyclerCardList = (RecyclerView) pick_Dialog.findViewById(R.id.recyclerCardList);
            ImageView imgAddCard = (ImageView) pick_Dialog.findViewById(R.id.imgAddCard);

            CardListAdapter cardListAdapter = new CardListAdapter(activity,
                    Vars.staUserInfo.getCard_info(),
                    false,
                    new CardListAdapter.OnCardClick() {
                        @Override
                        public void onClickCard(int pos) {
                            // pos indexes the same list the adapter was built from, so the card id
                            // and the displayed number refer to the same card.
                            strSelectedCardId = ((Res_User_Card_Info) Vars.staUserInfo.getCard_info().get(pos)).getCard_id();
                            txtCardNumber.setText(
                                    SingleTonSupport.formatCardNumber(((Res_User_Card_Info) Vars.staUserInfo.getCard_info().get(pos)).getCard_no())
                                            + " (" + ((Res_User_Card_Info) Vars.staUserInfo.getCard_info().get(pos)).getCard_name() + ")"
                            );

                            pick_Dialog.dismiss();
                        }

                        @Override
                        public void onClickDeleteCard(int pos) {

                        }
                    });

            recyclerCardList.setLayoutManager(new LinearLayoutManager(activity));
            recyclerCardList.setItemAnimator(new DefaultItemAnimator());
            recyclerCardList.setAdapter(cardListAdapter);

            // Adding a card leaves this popup open. The adapter keeps the list it was built with.
            imgAddCard.setOnClickListener(v -> {
                Intent cardListActivity = new Intent(activity, CardListActivity.class);
                cardListActivity.putExtra("amount", "1");
                cardListActivity.putExtra("from", "view");
                activity.startActivity(cardListActivity);
            });

            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showCardListPopup();
            } else {
                pick_Dialog = null;
                showCardListPopup();
            }
        }
    }

    private void showRideLaterCalendar() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setCanceledOnTouchOutside(true);
            pick_Dialog.setContentView(R.layout.pop_single_date_time_picker);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView
                    txtError = pick_Dialog.findViewById(R.id.txtError),
                    txtDate = pick_Dialog.findViewById(R.id.txtDate),
                    txtTime = pick_Dialog.findViewById(R.id.txtTime);

            CalendarView calendar_view = pick_Dialog.findViewById(R.id.calendar_view);
            TextThumbSeekBar seekBarTime = pick_Dialog.findViewById(R.id.seekbar1);

            RelativeLayout relativeConfirm = pick_Dialog.findViewById(R.id.relativeConfirm);

            calendar_view.setCalendarOrientation(0);
            calendar_view.setSelectionType(0);

            calendar_view.setFirstDayOfWeek(Calendar.SUNDAY);
            calendar_view.setWeekDayTitleTextColor(R.color.colorBlack);

            calendar_view.setDayTextColor(activity.getResources().getColor(R.color.cal_text_color));
            calendar_view.setSelectedDayTextColor(activity.getResources().getColor(R.color.cal_text_selected_color));

            calendar_view.setOnDateSelectedListener(selectedItem -> {
                // A midnight time is appended only to format the date for display. The stored date
                // has no time part.
                String localDate = formatSelectedDate(selectedItem) + "  00:00:00";

                selectedRideLaterLocalDate = formatSelectedDate(selectedItem);

                txtDate.setText(activity.getResources().getString(R.string.date_colon) + " " + support.formatDateTimeFromString(localDate, "EEE, MMM dd yyyy", ""));
            });

            calendar_view.setOnDateRangeSelectedListener((startDate, endDate) -> {

            });

            // The default day is both preselected and the first enabled day, so earlier days
            // cannot be picked.
            calendar_view.setSelectedSingleDate(getRideLaterDefaultDateinDay());

            calendar_view.setBeforeDisableDate(getRideLaterDefaultDateinDay());

            // one seek step per time slot over a full day
            int maxtProgress = (60 / App_Setting.ride_later_minute_duration) * 24;
            // SeekBar progress runs from 0 to max inclusive, so subtracting one leaves exactly (60
            // / duration) * 24 positions. For example, a 15-minute duration gives 4 * 24 = 96
            // slots, max 95. Integer division drops any remainder: a 7-minute duration gives 8 *
            // 24 = 192 slots, which cover 1344 minutes rather than the full 1440. A duration of 0
            // throws ArithmeticException.
            maxtProgress -= 1;

            seekBarTime.setDuration(App_Setting.ride_later_minute_duration);
            seekBarTime.setMax(maxtProgress);
            seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    txtTime.setText(activity.getResources().getString(R.string.pickup_time) + " " + support.minToTime12HourFormat(progress, App_Setting.ride_later_minute_duration));
                    selectedRideLaterLocalTime = support.minToTime24HourFormat(progress, App_Setting.ride_later_minute_duration);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The listener is attached before this call so that the default slot fills txtTime and
            // selectedRideLaterLocalTime through onProgressChanged.
            seekBarTime.setProgress(getRideLaterDefaultTime());

            relativeConfirm.setOnClickListener(v -> {
                txtError.setVisibility(View.GONE);

                // The joined string must match "yyyy-MM-dd HH:mm:ss" below. The date part comes
                // only from the date listener and the time part only from the seek bar listener.
                String selectedDateTime = selectedRideLaterLocalDate + " " + selectedRideLaterLocalTime;

                // The earliest allowed pickup is now plus ride_later_minimum_start_in_minute. For
                // example, with a 30-minute minimum at 10:00, a 10:15 selection is rejected and
                // the dialog stays open.
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.add(Calendar.MINUTE, App_Setting.ride_later_minimum_start_in_minute);

                Date currentDateTime = currentCalendar.getTime();
                Date selectedDate = support.formatDateFromString(selectedDateTime, "yyyy-MM-dd HH:mm:ss");

                if (selectedDate.before(currentDateTime)) {
                    txtError.setVisibility(View.VISIBLE);
                    support.vibrate(activity);
                } else {
                    // The picker values are copied into the booked values only after validation.
                    // Dismissing the dialog any other way keeps the previous choice.
                    selectedRideDate = selectedRideLaterLocalDate;
                    selectedRideTime = selectedRideLaterLocalTime;

                    txtRideDateSelect.setText(support.formatDateTimeFromString(selectedRideDate + " 00:00:00", "EEE, MMM dd yyyy", ""));
                    txtRideTimeSelect.setText(activity.getResources().getString(R.string.pickup_time_hyphen) + " " + support.formatTimeFromString(selectedRideTime, "hh:mm a", ""));
                    pick_Dialog.dismiss();
                }
            });

            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showRideLaterCalendar();
            } else {
                pick_Dialog = null;
                showRideLaterCalendar();
            }
        }
    }

    private void showRideCancelReason() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_cancel_reason);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            recyclerCancelReasons = (RecyclerView) pick_Dialog.findViewById(R.id.recyclerCancelReasons);
            RelativeLayout relativePOPDoNotCancel = (RelativeLayout) pick_Dialog.findViewById(R.id.relativePOPDoNotCancel);
            RelativeLayout relativePOPCancel = (RelativeLayout) pick_Dialog.findViewById(R.id.relativePOPCancel);

            // listReasons must already hold the reasons. The adapter and the click handler both
            // index into it by position.
            rideCancelAdapter = new RideCancelReasonAdapter(activity,
                    listReasons,
                    viewType -> {
                        // Clearing every flag before setting one keeps at most a single reason
                        // selected. Setting the adapter again redraws all rows.
                        for (int i = 0; i < listReasons.size(); i++) {
                            listReasons.get(i).setSelection(false);
                        }
                        listReasons.get(viewType).setSelection(true);
                        // strCancelReason stays empty until a reason is tapped. The cancel button
                        // refuses to proceed while it is empty.
                        strCancelReason = listReasons.get(viewType).getId();
                        recyclerCancelReasons.setAdapter(rideCancelAdapter);
                    });
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            recyclerCancelReasons.setLayoutManager(llm);
            recyclerCancelReasons.setItemAnimator(new DefaultItemAnimator());
            recyclerCancelReasons.setAdapter(rideCancelAdapter);

            relativePOPCancel.setOnClickListener((View.OnClickListener) view1 -> {
                if (!strCancelReason.equals("")) {
                    // The reason popup is closed before the yes/no confirmation opens, so the two
                    // never overlap. The API is called only on "yes".
                    pick_Dialog.dismiss();

                    CustomActionWindow.showDoubleButtonWindow(activity,
                            activity.getResources().getString(R.string.cancel_ride_alert),
                            activity.getResources().getString(R.string.yes),
                            activity.getResources().getString(R.string.no),
                            new CustomActionWindow.OnActionResult() {
                                @Override
                                public void onClickYes() {
                                    callCancelRideApi(strCancelReason);
                                }

                                @Override
                                public void onClickNo() {

                                }
                            });
                } else {
                    support.vibrate(activity);
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_select_the_reason), Toast.LENGTH_LONG).show();
                }

            });

            relativePOPDoNotCancel.setOnClickListener((View.OnClickListener) view1 -> {
                pick_Dialog.dismiss();
            });

            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showRideCancelReason();
            } else {
                pick_Dialog = null;
                showRideCancelReason();
            }
        }
    }

    private void showCategoryFareBreakup() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_category_fare_breakup);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // strVehicleTypePosition must be a valid index into listVehicleType.
            Res_Ride_VehicleType vehicleType = listVehicleType.get(strVehicleTypePosition);

            TextView
                    txtVehicleTypeName = pick_Dialog.findViewById(R.id.txtVehicleTypeName),
                    txtBaseFareLabel = pick_Dialog.findViewById(R.id.txtBaseFareLabel),
                    txtBaseFare = pick_Dialog.findViewById(R.id.txtBaseFare),
                    txtRatePerKM = pick_Dialog.findViewById(R.id.txtRatePerKM),
                    txtRideTimeChargePerMin = pick_Dialog.findViewById(R.id.txtRideTimeChargePerMin),
                    txtWaitingChargeLabel = pick_Dialog.findViewById(R.id.txtWaitingChargeLabel),
                    txtWaitingCharge = pick_Dialog.findViewById(R.id.txtWaitingCharge),
                    txtRideMinChargeLabel = pick_Dialog.findViewById(R.id.txtRideMinChargeLabel),
                    txtRideMinCharge = pick_Dialog.findViewById(R.id.txtRideMinCharge),
                    txtSergePriceMessage = pick_Dialog.findViewById(R.id.txtSergePriceMessage),
                    txtSurgePrice = pick_Dialog.findViewById(R.id.txtSurgePrice);

            RelativeLayout
                    relativeRideMinFare = pick_Dialog.findViewById(R.id.relativeRideMinFare),
                    relativeSurgePrice = pick_Dialog.findViewById(R.id.relativeSurgePrice),
                    relativeYes = pick_Dialog.findViewById(R.id.relativeYes);

            ImageView imgCarImage = pick_Dialog.findViewById(R.id.imgCarImage);

            support.showImageNonFit(imgCarImage, support.buildServerImage(vehicleType.getSelected_image()));

            String baseFare = activity.getString(R.string.cat_base_fare);
            // "XXXX" is the placeholder inside these string resources. replaceDotZero formats the
            // number that replaces it.
            baseFare = baseFare.replace("XXXX", support.replaceDotZero("" + vehicleType.getFare_breakup().getMinimum_distance()));

            String waitingCharge = activity.getString(R.string.cat_fee_waiting);
            waitingCharge = waitingCharge.replace("XXXX", support.replaceDotZero("" + vehicleType.getFare_breakup().getFree_waiting_time()));

            String rideMinuteFare = activity.getString(R.string.cat_fee_ride);
            rideMinuteFare = rideMinuteFare.replace("XXXX", support.replaceDotZero("" + vehicleType.getFare_breakup().getFree_ride_min()));

            txtBaseFareLabel.setText(baseFare);
            txtWaitingChargeLabel.setText(waitingCharge);
            txtRideMinChargeLabel.setText(rideMinuteFare);

            txtVehicleTypeName.setText(vehicleType.getDisplay_name());
            txtBaseFare.setText(support.formatAmount("" + vehicleType.getFare_breakup().getBase_fare(), true));
            txtRatePerKM.setText(support.formatAmount("" + vehicleType.getFare_breakup().getCost_per_distance(), true));
            txtRideTimeChargePerMin.setText(support.formatAmount("" + vehicleType.getFare_breakup().getRide_cost_per_minute(), true));
            txtWaitingCharge.setText(support.formatAmount("" + vehicleType.getFare_breakup().getWaiting_price_per_min(), true));
            txtRideMinCharge.setText(support.formatAmount("" + vehicleType.getFare_breakup().getRide_cost_per_minute(), true));

            txtSergePriceMessage.setText(vehicleType.getFare_breakup().getSurcharge().getMessage());
            txtSurgePrice.setText(vehicleType.getFare_breakup().getSurcharge().getMultiply() + " X");

            // The surge text is always set, but the row is shown only when the multiplier string
            // is non-empty.
            if (vehicleType.getFare_breakup().getSurcharge().getMultiply().equals("")) {
                relativeSurgePrice.setVisibility(View.GONE);
            } else {
                relativeSurgePrice.setVisibility(View.VISIBLE);
            }

            // A per-minute ride cost of exactly 0 hides the per-minute fare row.
            if (vehicleType.getFare_breakup().getRide_cost_per_minute() == 0) {
                relativeRideMinFare.setVisibility(View.GONE);
            } else {
                relativeRideMinFare.setVisibility(View.VISIBLE);
            }

            relativeYes.setOnClickListener(v -> pick_Dialog.dismiss());

            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showCategoryFareBreakup();
            } else {
                pick_Dialog = null;
                showCategoryFareBreakup();
            }
        }
    }

    private void showDistanceAlert() {
        // The flag is raised while this alert is up. Pressing OK clears it before the map is
        // reset.
        distanceAlert = true;

        CustomActionWindow.showSingleButtonWindow(activity,
                activity.getResources().getString(R.string.maximum_distance_alert),
                activity.getResources().getString(R.string.ok),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        distanceAlert = false;
                        resetMap();
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }

    private void showRideConfirmationAlert() {
        // This raises the same flag as the distance alert. Pressing OK resets the map.
        distanceAlert = true;

        CustomActionWindow.showSingleButtonWindow(activity,
                activity.getResources().getString(R.string.ride_create_confirmation),
                activity.getResources().getString(R.string.ok),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        resetMap();
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }

    private void showWalletAddMoney() {
        CustomActionWindow.showDoubleButtonWindow(activity,
                activity.getResources().getString(R.string.insufficient_wallet_error),
                activity.getResources().getString(R.string.yes),
                activity.getResources().getString(R.string.cancel),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        // This is started without a result, so the wallet balance is not rechecked
                        // here on return.
                        startActivity(new Intent(activity, AddMoneyActivity.class));
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }
}
