/*
 * Rating form made of a star bar, a text box and a submit button. Pressing the button sends the
 * whole-star count and the trimmed text to the listener. This only happens when a listener is set
 * and the rating is above zero; a zero rating shows a toast instead. initValue clears the form,
 * SetMsgLayoutValue fills it, and the two getters read it back.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;

public class FlowReportMsgLayout extends LinearLayout {

    private Button evaluateBtn;
    private RatingBar evaluateRating;
    private EditText contentEdt;

    private GetEvaluateInfoListener evaluateInfoListener;

    public void setEvaluateInfoListener(GetEvaluateInfoListener evaluateInfoListener) {
        this.evaluateInfoListener = evaluateInfoListener;
    }

    public FlowReportMsgLayout(Context context) {
        super(context);
        initView();
    }

    public FlowReportMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(),R.layout.flowreport_msg_layuot,this);
        contentEdt = (EditText) findViewById(R.id.flowreport_evaluate_edt);
        evaluateRating = (RatingBar) findViewById(R.id.flowreport_evaluate_rating);
        evaluateBtn = (Button) findViewById(R.id.flowreport_evaluate_btn);
        evaluateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a press does nothing at all, not even the toast.
                if (evaluateInfoListener != null){
                    if (evaluateRating.getRating() > 0){
                        // The int cast truncates the rating, so 3.5 stars are sent as 3.
                        evaluateInfoListener.GetEvaluateInfo((int)evaluateRating.getRating(),contentEdt.getText().toString().trim());
                    }else {
                        // The toast asks the user to give at least one star.
                        ToastUtil.Show(getContext(),"星星评级至少为1");
                    }
                }
            }
        });
    }

    public void initValue(){
        evaluateRating.setRating(0f);
        contentEdt.setText("");
    }

    public void SetMsgLayoutValue(float starts,String msg){
        evaluateRating.setRating(starts);
        contentEdt.setText(msg);
    }

    /**
     * Returns the raw float rating, unlike the button path, which truncates it.
     */
    public float GetStartCount(){
        return evaluateRating.getRating();
    }

    /**
     * Returns the text untrimmed, unlike the button path.
     */
    public String GetEdtStr(){
        return contentEdt.getText().toString();
    }

    public interface GetEvaluateInfoListener{
        void GetEvaluateInfo(int startCount,String content);
    }
}
