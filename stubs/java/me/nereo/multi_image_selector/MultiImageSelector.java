// Stand-in for MultiImageSelector's builder: opens MultiImageSelectorActivity with the count and mode; the picked paths come back under EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_SELECT_COUNT = "max_select_count";
    static final String EXTRA_SELECT_MODE = "select_count_mode";
    static final int MODE_SINGLE = 0;
    static final int MODE_MULTI = 1;

    private final Context context;
    private int count = 9;
    private int mode = MODE_MULTI;

    private MultiImageSelector(Context context) {
        this.context = context;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    /** The stand-in has no camera, so this changes nothing. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector single() {
        mode = MODE_SINGLE;
        return this;
    }

    public MultiImageSelector multi() {
        mode = MODE_MULTI;
        return this;
    }

    /**
     * Opens the picker at once with no check; the real library's start first checks the
     * storage-read permission and, when it is missing, shows a toast instead of starting the
     * picker.
     */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(), requestCode);
    }

    private Intent intent() {
        return new Intent(context, MultiImageSelectorActivity.class)
                .putExtra(EXTRA_SELECT_COUNT, count)
                .putExtra(EXTRA_SELECT_MODE, mode);
    }
}
