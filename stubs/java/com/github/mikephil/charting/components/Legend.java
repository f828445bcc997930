// Stand-in for MPAndroidChart's Legend: nothing draws it, so turning it off changes nothing.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
