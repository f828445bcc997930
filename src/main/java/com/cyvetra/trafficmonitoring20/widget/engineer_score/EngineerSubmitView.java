/*
 * Shows a rating as text, with one button that calls ToSubmitResult on the optional listener.
 * setListener returns this, so the view can be built and wired in one chained expression.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class EngineerSubmitView extends RelativeLayout {

    public EngineerSubmitView(Context context) {
        super(context);
        initView();
    }

    private Button submitBtn;

    private EngineerSubmitClickListener listener;

    public EngineerSubmitView setListener(EngineerSubmitClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void initView() {
        inflate(getContext(), R.layout.engineer_submit_layout,this);

        submitBtn = (Button)findViewById(R.id.engineer_submit_btn);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null) listener.ToSubmitResult();
            }
        });
        ratingTxt =(TextView)findViewById(R.id.rating_result_txt);

    }


    private TextView ratingTxt;
    /**
     * Appends the suffix 分 to the number, so a rating of 4 shows as 4分. ratingTxt is set by the
     * time this runs because the only constructor calls initView first.
     */
    public void SetRatingValue(int rating) {
        ratingTxt.setText(rating+"分");
    }

    /**
     * 提交按钮点击监听
     */
    public interface EngineerSubmitClickListener{
        void ToSubmitResult();
    }
}
