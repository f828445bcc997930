/*
 * Alert dialog with a custom view of two text buttons. Tapping either one dismisses the dialog and
 * then calls the matching method of the ButtonClickListener, which must be set before the first
 * tap.
 */
package com.cyvetra.trafficmonitoring20.new_version;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.cyvetra.trafficmonitoring20.R;

/**
 * 未绑定设备提示框：查看设备安装教程或联系我们，点击任一项后关闭
 */
public class NoDeviceDialog extends AlertDialog implements View.OnClickListener {

    private ButtonClickListener buttonClickListener;

    public NoDeviceDialog(Context context) {
        super(context);
        // The view is set in the constructor, before the dialog is first shown.
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.no_device_dialog_layout, null);
        setView(view);
        view.findViewById(R.id.no_device_see_txt).setOnClickListener(this);
        view.findViewById(R.id.no_device_call_txt).setOnClickListener(this);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, so the dialog is gone even if the callback throws.
        dismiss();
        switch (view.getId()) {
            case R.id.no_device_see_txt:
                buttonClickListener.ToSeeHowTodo();
                break;
            case R.id.no_device_call_txt:
                buttonClickListener.CallUs();
                break;
        }
    }

    public interface ButtonClickListener {
        void ToSeeHowTodo();

        void CallUs();
    }
}
