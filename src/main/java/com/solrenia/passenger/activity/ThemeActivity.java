/*
 * Lets the user pick one of two themes, shown as two tiles, and save the choice. onCreate
 * highlights the tile matching the value from support.getTheme. Tapping a tile only changes
 * strThemeId and the highlight. Nothing is stored until the update button is tapped; that writes
 * the id to the "Pref_App_Theme" preference and restarts the home screen in a fresh task.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack;
    RelativeLayout relativeUpdate;
    LinearLayout linearTheme1, linearTheme2;
    /**
     * Theme id that the update button will save. It starts at "1" and is changed only by onCreate
     * or a tile tap. If the stored theme is neither "1" nor "2", no tile is highlighted, yet
     * saving still writes "1".
     */
    String strThemeId = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        activity = this;
        init();

        // Both tiles are reset to unselected first, so exactly one ends up highlighted below, or
        // none for an unrecognised theme.
        linearTheme1.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_unselected));
        linearTheme2.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_unselected));

        // The "1" branch leaves strThemeId at its default; only the "2" branch has to change it.
        if (support.getTheme(activity).equals("1")) {
            linearTheme1.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_selected));

        } else if (support.getTheme(activity).equals("2")) {
            strThemeId = "2";
            linearTheme2.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_selected));
        }
    }

    private void init() {
        linearTheme1 = findViewById(R.id.linearTheme1);
        linearTheme2 = findViewById(R.id.linearTheme2);

        imgAppBack = findViewById(R.id.imgAppBack);
        relativeUpdate = findViewById(R.id.relativeUpdate);

        imgAppBack.setOnClickListener(this);
        linearTheme1.setOnClickListener(this);
        linearTheme2.setOnClickListener(this);
        relativeUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgAppBack:
                finish();
                break;

            case R.id.linearTheme1:

                // A tile tap only updates the pending id and swaps the two backgrounds; nothing is
                // persisted until relativeUpdate is tapped.
                strThemeId = "1";

                linearTheme1.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_selected));
                linearTheme2.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_unselected));
                break;

            case R.id.linearTheme2:

                strThemeId = "2";

                linearTheme1.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_unselected));
                linearTheme2.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_selected));
                break;

            case R.id.relativeUpdate:

                // Writes whichever id is pending, even when it equals the current theme.
                support.setPref(activity, "Pref_App_Theme", strThemeId);
                Toast.makeText(activity, "Theme Updated", Toast.LENGTH_SHORT).show();

                // Restart the home screen in a fresh task so the new theme is applied
                startActivity(new Intent(activity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }
}
