/*
 * A tappable label that switches between an unselected look (gray text, unselected background) and
 * a selected look (white text, selected background). A tap flips its own state at once, then
 * reports its stored index to the listener. EngineerCommentAdapter handles that report by flipping
 * the same entity flag, so view and entity stay in step. The adapter assigns the index and state
 * on every bind.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.cyvetra.trafficmonitoring20.R;

public class EngineerCommentText extends AppCompatTextView {

    private EngineerCommentTextSelectListener listener;

    private int selectBkgID=R.drawable.engineer_comment_select_bkg;
    private int unselectBkgID=R.drawable.engineer_comment_unselect_bkg;
    /**
     * Visual state held by this view. It starts unselected; the adapter sets it from the entity's
     * flag each time the cell is bound.
     */
    private boolean hasSelect;
    /**
     * The position in the adapter's list, sent with each tap; it is 0 until setIndex is called.
     */
    private int index;


    public EngineerCommentText(Context context) {
        super(context);
        initView();
    }

    public EngineerCommentText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(EngineerCommentTextSelectListener listener) {
        this.listener = listener;
    }

    private void initView(){
        setTextColor(Color.parseColor("#666666"));
        setBackgroundResource(unselectBkgID);
        setGravity(Gravity.CENTER);
        setPadding(20,12,20,12);
        setTextSize(13);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the look first and then notifies the listener. The adapter toggles its
                // entity, so both end with the same value as long as they matched at the last
                // bind.
                SetSelect(!hasSelect);
                if(listener!=null){
                    listener.Select(index);
                }
            }
        });
    }

    public void SetValue(String value){
        setText(value);
    }

    /**
     * The one place that keeps text colour and background consistent with hasSelect.
     */
    public void SetSelect(boolean select){
        hasSelect=select;
        setTextColor(hasSelect?Color.WHITE:Color.parseColor("#666666"));
        setBackgroundResource(hasSelect?selectBkgID:unselectBkgID);
    }

    /**
     * Returns "" when unselected and the displayed text otherwise.
     */
    public String GetSeleceValue(){
        return hasSelect?getText().toString():"";
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public interface EngineerCommentTextSelectListener{
        void Select(int index);
    }
}
