/*
 * Shows one device row with its name, its value and a group picker, and reports group choices to
 * up to two listeners. The constructors inflate the layout and wire the spinner. SetValue then
 * binds an entity and a list of maps whose "group_name" entry labels each group; it must run
 * before the spinner reports a selection, because onItemSelected reads that list. Tapping
 * spinnerLayout arms clickSpinner and opens the spinner, and only an armed row tells
 * UserGroupSelectListener of a choice. AdapterValueSelectListener hears every selection the
 * spinner reports, including the default one made by SetValue.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;

import java.util.List;
import java.util.Map;

public class UserTeamDetailItemLayout extends RelativeLayout {
    private TextView deviceName;

    private TextView deviceValue;

    private TextView spinnerTxt;

    private Spinner userteam_detail_item_spinner;

    private RelativeLayout spinnerLayout;

    /**
     * Starts false and becomes true only when spinnerLayout is tapped. SetValue resets it, so a
     * reused row reports no default selection of its new entity.
     */
    private boolean clickSpinner;

    private UserGroupSelectListener listener;

    private AdapterValueSelectListener adapterValueSelectListener;

    private int userId;

    private String value;

    private MyApplication myApplication;

    private List<Map<String, String>> spinnerValue;

    public void setListener(UserGroupSelectListener listener) {
        this.listener = listener;
    }

    public void setAdapterValueSelectListener(AdapterValueSelectListener adapterValueSelectListener) {
        this.adapterValueSelectListener = adapterValueSelectListener;
    }

    public UserTeamDetailItemLayout(Context context) {
        super(context);
        initView();
    }

    public UserTeamDetailItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        clickSpinner = false;
        inflate(getContext(), R.layout.userteam_detail_item_layout, this);

        // The view's context must be an Activity, since it is cast to one to reach MyApplication;
        // any other context throws ClassCastException here.
        myApplication = (MyApplication) ((Activity) getContext()).getApplication();

        deviceName = (TextView) findViewById(R.id.userteam_detail_itemname_txt);
        deviceValue = (TextView) findViewById(R.id.userteam_detail_itemvalue_txt);
        spinnerTxt = (TextView) findViewById(R.id.spinner_txt);
        userteam_detail_item_spinner = (Spinner) findViewById(R.id.userteam_detail_item_spinner);

        userteam_detail_item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Without this gate, the selection that SetValue makes would reach the
                    // listener as if the user had chosen it. Position is the index into
                    // spinnerValue.
                    if (clickSpinner) {
                        listener.UserGroupSelect(userId, position, value);
                    }

                    // spinnerTxt follows the chosen group only while a UserGroupSelectListener is
                    // set.
                    spinnerTxt.setText(spinnerValue.get(position).get("group_name"));
                }
                if (adapterValueSelectListener != null) {

                    adapterValueSelectListener.UserGroupSelect(userId, position, value);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerLayout = (RelativeLayout) findViewById(R.id.spinner_layout);
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSpinner = true;
                // Opens the spinner's dropdown, so the selection that follows counts as the
                // user's, with clickSpinner already true.
                userteam_detail_item_spinner.performClick();
            }
        });
    }

    /**
     * Rebinds the row: stores the group list, disarms clickSpinner, and copies the entity's id and
     * value for later callbacks. It then builds a fresh SimpleAdapter that shows each map's
     * "group_name" and selects the entity's group.
     */
    public void SetValue(final UserTeamDetailItemEntity entity, List<Map<String, String>> spinnerValue) {

        this.spinnerValue = spinnerValue;
        clickSpinner = false;

        deviceName.setText(entity.getDeviceName());
        deviceValue.setText(entity.getDeviceValue());

        userId = entity.getId();
        value = entity.getDeviceValue();

        userteam_detail_item_spinner.setAdapter(new SimpleAdapter(
                getContext(),
                spinnerValue,
                R.layout.device_spinner_item_layout,
                new String[]{"group_name"},
                new int[]{R.id.device_spinner_item_txt}
        ));

        //设置默认分组
        userteam_detail_item_spinner.setSelection(myApplication.GetGroupPositionByID(entity.getGroupID()));

        // GetGroupPositionByID must give an index within spinnerValue, or get throws
        // IndexOutOfBoundsException; with three groups, a position of 3 fails.
        spinnerTxt.setText(spinnerValue.get(myApplication.GetGroupPositionByID(entity.getGroupID())).get("group_name"));
    }

    /**
     * Maps device types 0 to 4 to icon resources, so type 3 gives device_type_mobile; any other
     * type leaves id at 0.
     */
    private int DeviceTypeResId(int type) {
        int id = 0;
        switch (type) {
            case 0:
                id = R.mipmap.device_type_pad;
                break;
            case 1:
                id = R.mipmap.device_type_mac;
                break;
            case 2:
                id = R.mipmap.device_type_luyou;
                break;
            case 3:
                id = R.mipmap.device_type_mobile;
                break;
            case 4:
                id = R.mipmap.device_type_pc;
                break;
        }
        return id;
    }

    /**
     * Told of a group choice only after the user tapped the row's spinner area. id and deviceValue
     * come from the entity last passed to SetValue.
     */
    public interface UserGroupSelectListener {

        void UserGroupSelect(int id, int position, String deviceValue);

    }

    /**
     * Takes the same arguments as UserGroupSelectListener but is called on every selection the
     * spinner reports, whether the area was tapped or not.
     */
    public interface AdapterValueSelectListener {

        void UserGroupSelect(int id, int position, String deviceValue);
    }

}
