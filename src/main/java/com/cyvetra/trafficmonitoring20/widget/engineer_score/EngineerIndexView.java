/*
 * Builds the engineer rating panel: the single-argument constructor inflates a layout holding a
 * comment chooser, a star bar and two buttons, then wires both buttons to an optional listener.
 * Callers fill the comment choices through SetCommentArrayValue. A press on submit hands the
 * chosen comments, the free-text comment and the star count to the listener, but only when at
 * least one star is set.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EngineerIndexView extends RelativeLayout{


    public EngineerIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EngineerIndexView(Context context) {
        super(context);

        initView();
    }

    private EngineerCommentLayout engineerCommentLayout;
    private RatingBar ratingBar;
    private Button submitBtn;
    private Button goupBtn;
    /**
     * Optional: both click handlers check it for null, so clicks before setListener is called do
     * nothing.
     */
    private EnginnerIndexClickListener listener;

    public void setListener(EnginnerIndexClickListener listener) {
        this.listener = listener;
    }

    private void initView(){
        inflate(getContext(), R.layout.engineer_pop_layout,this);
        engineerCommentLayout = (EngineerCommentLayout)findViewById(R.id.engineer_comment_layout);
        ratingBar = (RatingBar)findViewById(R.id.start_bar);

        goupBtn=(Button)findViewById(R.id.engineer_goup_btn);
        goupBtn.setTextColor(Color.parseColor("#666666"));
        goupBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) listener.GoUp();
            }
        });
        submitBtn=(Button)findViewById(R.id.engineer_submit_btn);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero stars blocks submission and shows a toast instead. The float rating is cast
                // to int, so 3.5 stars would be passed on as 3.
                if(ratingBar.getRating()>0)
                {
                    if (listener!=null) listener.Submit(engineerCommentLayout.GetCommentArray(),
                            engineerCommentLayout.OtherComment(), (int)ratingBar.getRating());
                }else
                {
                    ToastUtil.Show(getContext(),"请给工程师评分后，再提交");
                }
            }
        });
    }


    private List<EngineerCommentEntity> commentArray;
    /**
     * Replaces any earlier choices with a fresh list holding one entity per string. value must not
     * be null, since the for-each would throw, and engineerCommentLayout is only set once initView
     * has run.
     */
    public void SetCommentArrayValue(String[] value){
        commentArray=new ArrayList<>();
        for(String str : value){
            commentArray.add(new EngineerCommentEntity(str));
        }
        engineerCommentLayout.SetCommentArray(commentArray);
    }

    /**
     * 按钮点击监听
     */
    public interface EnginnerIndexClickListener{
        void GoUp();
        void Submit(List<String> commentArray,String otherComment,int rating);

    }
}
