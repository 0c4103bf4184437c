// Stands in for MPAndroidChart's Legend (MPAndroidChart is only on JitPack, unreachable here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
