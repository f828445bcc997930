// Stand-in for MPAndroidChart's ViewPortHandler: only a type that formatters are handed.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
