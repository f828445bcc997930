/*
 * Shows one group row with its name and its online count, followed by a "/total" user count unless
 * the group id is 65520.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class UserTeamItemLayout extends RelativeLayout {

    private TextView nameTxt;
    private TextView allValueTxt;
    private TextView onlineValueTxt;

    public UserTeamItemLayout(Context context) {
        super(context);
        initView();
    }

    public UserTeamItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        inflate(getContext(), R.layout.userteam_item_layout, this);

        nameTxt = (TextView) findViewById(R.id.userteam_name_txt);
        allValueTxt = (TextView) findViewById(R.id.userteam_all_value);
        onlineValueTxt = (TextView) findViewById(R.id.userteam_online_value);

    }

    public void SetValue(UserTeamEntity entity) {

        nameTxt.setText(entity.getTeamName());

        // Concatenating with an empty string turns the count into text, whereas setText with an
        // int would look it up as a string resource id.
        onlineValueTxt.setText( "" + entity.getOnlineCount());

        // Group 65520 shows only the online count. Any other group, say one with 4 online of 10
        // users, shows 4 and then "/10".
        if (entity.getId() == 65520) {
            allValueTxt.setVisibility(View.GONE);
        }else {
            allValueTxt.setVisibility(View.VISIBLE);
            allValueTxt.setText("/" + entity.getUserCount());
        }

    }

}
