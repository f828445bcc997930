/*
 * Row view for one alarm record. SetValue shows a read or unread icon, the alarm's type
 * description, its time and its text. The time shows only hours and minutes when it falls on the
 * current day, and month and day as well otherwise. A listener for actions on the row can be
 * stored through setListener.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmItemLayout extends RelativeLayout {

    private TextView typeText;
    private TextView timeText;
    private TextView contentText;
    private ImageView readImg;
    private ImageView closeImg;
    private RelativeLayout rootLayout;

    /**
     * Set by the adapter when the row is first created.
     */
    private AlarmFunctionClickListener listener;
    /**
     * The record most recently bound by SetValue.
     */
    private AlarmItemEntity itemEntity;

    private OnClickListener functionClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener!=null){
            }
        }
    };

    public void setListener(AlarmFunctionClickListener listener) {
        this.listener = listener;
    }

    public AlarmItemLayout(Context context) {
        super(context);
        initView();
    }

    public AlarmItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Inflates into this view, so the lookups below find the row's own children.
        inflate(getContext(), R.layout.alarmlist_item_layout_new, this);

        readImg = findViewById(R.id.alarm_read_img);
        timeText = findViewById(R.id.alarm_date_txt);
        typeText = findViewById(R.id.alarm_type_txt);
        contentText = findViewById(R.id.alarm_content_txt);
    }

    public void SetValue(AlarmItemEntity Entity) {
        itemEntity = Entity;

        // The icon reflects the record's read flag each time a row is rebound, since recycled rows
        // may have shown a different record.
        if (Entity.isRead()) {
            readImg.setBackgroundResource(R.mipmap.alarm_read_img);
        } else {
            readImg.setBackgroundResource(R.mipmap.alarm_unread_img);
        }
        typeText.setText(Entity.getcTypeDesc());
        // getTime is read as epoch milliseconds. An alarm at 09:05 today shows 09:05, while one
        // from another day is shown as MM-dd followed by the time.
        timeText.setText(isToday(Entity.getTime()) ? (new SimpleDateFormat("HH:mm").format(new Date(Entity.getTime()))) : (new SimpleDateFormat("MM-dd HH:mm").format(new Date(Entity.getTime()))));
        contentText.setText(Entity.getContent());
    }

    //是否为当天
    private boolean isToday(long time){
        SimpleDateFormat sdf=new SimpleDateFormat ("yyyy-MM-dd");
        String date1 = sdf.format(new Date(time));
        String date2 = sdf.format(new Date(System.currentTimeMillis()));
        return date1.equals(date2);
    }

    /**
     * Callbacks for actions on one alarm row, each given the row's bound record.
     */
    public interface AlarmFunctionClickListener{
        void RightFunction(AlarmItemEntity Entity);
        void CloseTypeFunction(AlarmItemEntity Entity);
        void ReadFunction(AlarmItemEntity Entity);
    }
}
