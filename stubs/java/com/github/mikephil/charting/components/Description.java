// Stands in for MPAndroidChart's Description (MPAndroidChart is only on JitPack, unreachable here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
