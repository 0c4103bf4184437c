/*
 * Confirms a ride cancellation: answering yes cancels the fragment's current ride, and answering
 * no does nothing.
 */
package com.solrenia.passenger.fragment;

import com.solrenia.passenger.utils.CustomActionWindow;

class BookRideCancelListener implements CustomActionWindow.OnActionResult {
    final BookRideFragment fragment;

    BookRideCancelListener(BookRideFragment bookRideFragment) {
        fragment = bookRideFragment;
    }

    @Override
    public void onClickYes() {
        // Ride, driver and reason are read from the fragment at click time, so all three must be
        // set by then.
        fragment.getRetro_CancelRide(fragment.support.buildAccessToken(fragment.activity),fragment.rideInfo.getId(),fragment.strCancelReason,fragment.rideDriverInfo.getId());
    }

    @Override
    public void onClickNo() {

    }
}
