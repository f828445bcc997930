/*
 * Displays a submitted rating as a score line, a grid of the chosen labels, and a box for the
 * free-text comment. The label grid and the comment box are hidden when they would be empty, so
 * only parts that carry content take up space.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

import java.util.List;

public class EngineerCommentResultLayout extends RelativeLayout {

    private GridView commentGridView;
    private EngineerCommentResultAdapter adapter;
    private EngineerCommentResultText otherValueTxt;
    private TextView ratingTxt;

    public EngineerCommentResultLayout(Context context) {
        super(context);
        initView();
    }

    public EngineerCommentResultLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.engineer_result_comment_layout,this);
        commentGridView=(GridView)findViewById(R.id.comment_content_gridview);
        adapter=new EngineerCommentResultAdapter(getContext());
        commentGridView.setAdapter(adapter);
        ratingTxt=(TextView) findViewById(R.id.result_rating_txt);
        otherValueTxt=(EngineerCommentResultText) findViewById(R.id.other_comment_txt);
        // Aligns the comment box top-left, so that longer free text starts at the corner instead
        // of the cell's default centre.
        otherValueTxt.SetGravity(Gravity.TOP|Gravity.LEFT);
    }

    public void SetCommentArray(List<String> commentArray){
        // Uses GONE rather than INVISIBLE, so an empty grid takes no space. The list must not be
        // null, because size() is called on it.
        if(commentArray.size()==0){
            commentGridView.setVisibility(GONE);
        }else{
            commentGridView.setVisibility(VISIBLE);
        }
        adapter.setEngineerCommentArray(commentArray);
        adapter.notifyDataSetChanged();
    }

    public void SetRatingValue(int rating){
        // Appends a fixed unit suffix to the number; a rating of 4 shows 4 followed by that
        // suffix.
        ratingTxt.setText(rating+"分");
    }

    public void SetOtherComment(String value){
        // TextUtils.isEmpty treats null and "" alike, so both hide the box; the text is still
        // assigned either way.
        if(TextUtils.isEmpty(value)){
            otherValueTxt.setVisibility(GONE);
        }else{
            otherValueTxt.setVisibility(VISIBLE);
        }
        otherValueTxt.setText(value);
    }

}
