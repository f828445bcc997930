// Stand-in for MPAndroidChart's Easing: just the option names the app passes.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
