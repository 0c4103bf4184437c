/*
 * Shows three styled modal dialogs and reports the tapped button through OnActionResult. Each
 * builds a title-less Dialog from its own layout and makes it non-cancelable, so back or an
 * outside tap cannot close it. It also clears the window background so only what the layout draws
 * is seen. On a tap it dismisses the dialog before calling back.
 */
package com.solrenia.passenger.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.passenger.R;

public class CustomActionWindow {



    /**
     * Only onClickYes can be reached from this dialog, but callers still implement onClickNo
     * because the interface requires both.
     */
    public static void showSingleButtonWindow(Context context, String message, String yes,OnActionResult onActionResult) {
        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.custom_single_button_alert);
        dialog1.setCancelable(false);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout relativeYes = dialog1.findViewById(R.id.relativeYes);
        TextView txtMessage = dialog1.findViewById(R.id.txtMessage);
        TextView txtYes = dialog1.findViewById(R.id.txtYes);
        txtMessage.setText(message);
        txtYes.setText(yes);
        relativeYes.setOnClickListener(v -> {
            // Dismissing first means the callback can open another window without this one still
            // on screen.
            dialog1.dismiss();
            onActionResult.onClickYes();
        });
        dialog1.show();
    }

    /**
     * The yes and no labels come from the arguments; each button dismisses the dialog and then
     * calls its own callback.
     */
    public static void showDoubleButtonWindow(Context context, String message, String yes, String no, OnActionResult onActionResult) {
        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.custom_double_button_alert);
        dialog1.setCancelable(false);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout relativeYes = dialog1.findViewById(R.id.relativeYes);
        RelativeLayout relativeNo = dialog1.findViewById(R.id.relativeNo);
        TextView txtMessage = dialog1.findViewById(R.id.txtMessage);
        TextView txtYes = dialog1.findViewById(R.id.txtYes);
        TextView txtNo = dialog1.findViewById(R.id.txtNo);
        txtMessage.setText(message);
        txtYes.setText(yes);
        txtNo.setText(no);
        relativeYes.setOnClickListener(v -> {
            dialog1.dismiss();
            onActionResult.onClickYes();
        });
        relativeNo.setOnClickListener(v -> {
            dialog1.dismiss();
            onActionResult.onClickNo();
        });
        dialog1.show();
    }

    /**
     * Both methods run on the main thread from the button click listeners, after the dialog has
     * been dismissed.
     */
    public interface OnActionResult {
        void onClickYes();
        void onClickNo();
    }


    /**
     * The message and button texts come from pop_location_permission itself; only the two buttons
     * are wired here, yes to onClickYes and no to onClickNo.
     */
    public static void showLocationPermission(final Context context, OnActionResult result) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_location_permission);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout relativeYes = dialog.findViewById(R.id.relativeYes);
        RelativeLayout relativeNo = dialog.findViewById(R.id.relativeNo);
        relativeYes.setOnClickListener(v -> {
            dialog.dismiss();
            result.onClickYes();
        });
        relativeNo.setOnClickListener(v -> {
            dialog.dismiss();
            result.onClickNo();
        });
        dialog.show();
    }


}
