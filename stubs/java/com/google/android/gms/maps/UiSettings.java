// Stands in for play-services-maps' UiSettings (Play services host needed, absent here): keeps
// the gesture settings.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
