// Stands in for MPAndroidChart's ComponentBase (MPAndroidChart is only on JitPack, unreachable
// here): a chart part that can be switched off and has a label typeface.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    boolean enabled = true;
    Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
