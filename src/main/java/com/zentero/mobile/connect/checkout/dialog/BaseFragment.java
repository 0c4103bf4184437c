/*
 * Gives checkout dialog fragments a shared header: the host activity is taken as the
 * CheckoutListener when attached and dropped when detached, and after the view is built the title,
 * back and close views are looked up, with the close button wired to cancel the checkout.
 */
package com.zentero.mobile.connect.checkout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentero.mobile.connect.R;

public class BaseFragment extends Fragment {

    protected CheckoutListener checkoutListener;

    protected ImageButton backButton;
    protected ImageButton closeButton;
    protected TextView titleView;

    /**
     * Works only after onViewCreated has assigned titleView.
     */
    protected void setTitle(int stringId) {
        titleView.setText(stringId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener stays null when the host activity does not implement CheckoutListener, so
        // every use of it must check for null.
        if (getActivity() instanceof CheckoutListener) {
            checkoutListener = (CheckoutListener) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach stops the fragment from calling into an activity it no
        // longer belongs to.
        checkoutListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.title);
        
        backButton = view.findViewById(R.id.back_button);

        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkoutListener != null) {
                    checkoutListener.onCheckoutCanceled();
                }
            }
        });
    }
}
