/*
 * Shows the result screen for a submitted rating: the constructor inflates the layout and wires
 * two buttons to an optional listener. Callers pass in the star count and the comments, which are
 * forwarded unchanged to the embedded result layout.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;

import java.util.List;

public class EngineerSubmitResultView extends RelativeLayout {

    public EngineerSubmitResultView(Context context) {
        super(context);
        initView();
    }

    private EngineerCommentResultLayout engineerCommentResultLayout;

    private Button getScoreBtn;
    private Button toAppBtn;

    private EngineerSubmitResultClickListener listener;

    /**
     * Returns this so creation and listener setup can be chained in one expression, e.g. new
     * EngineerSubmitResultView(ctx).setListener(l).
     */
    public EngineerSubmitResultView setListener(EngineerSubmitResultClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void initView() {
        inflate(getContext(), R.layout.engineer_submitresult_layout,this);
        engineerCommentResultLayout = (EngineerCommentResultLayout)findViewById(R.id.engineer_comment_result_layout);

        getScoreBtn = (Button)findViewById(R.id.engineer_getscore_btn);
        getScoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null) listener.GetScore();
            }
        });

        toAppBtn = (Button)findViewById(R.id.engineer_toapp_btn);
        toAppBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null) listener.ResultToApp();
            }
        });

    }



    public void SetRatingValue(int rating) {
        engineerCommentResultLayout.SetRatingValue(rating);
    }

    /**
     * The selected comments and the free-text comment go to the result layout through two separate
     * calls.
     */
    public void SetCommentValue(List<String> commentArray, String otherValue){
        engineerCommentResultLayout.SetCommentArray(commentArray);
        engineerCommentResultLayout.SetOtherComment(otherValue);
    }


    /**
     * 按钮点击监听
     */
    public interface EngineerSubmitResultClickListener{
        void GetScore();
        void ResultToApp();
    }
}
