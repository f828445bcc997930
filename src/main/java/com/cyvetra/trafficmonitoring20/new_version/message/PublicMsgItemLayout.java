/*
 * Shows one message row, a title text and a content text inflated from msg_item_layout. The
 * adapter calls RefreshValue to bind an entity each time the row is drawn or reused.
 */
package com.cyvetra.trafficmonitoring20.new_version.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class PublicMsgItemLayout extends RelativeLayout {

    private TextView titleTxt,contentTxt;

    public PublicMsgItemLayout(Context context){
        super(context);
        initView();
    }

    public PublicMsgItemLayout(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initView();
    }


    private void initView()
    {
        // Both constructors run initView, so the text views exist before RefreshValue is called.
        inflate(getContext(),R.layout.msg_item_layout,this);
        titleTxt = (TextView)findViewById(R.id.msg_title_txt);
        contentTxt = (TextView)findViewById(R.id.msg_content_txt);
    }

    public void RefreshValue(PublicMsgEntity entity)
    {
        titleTxt.setText(entity.getTitle());
        contentTxt.setText(entity.getContent());
    }
}
