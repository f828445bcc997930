/*
 * A confirmation screen for leaving the rating, with two buttons. One returns to the index view
 * through GotoIndex. The other abandons the rating through GotoApp, which the dialog answers by
 * posting a cancel and closing. Both taps are dropped while no listener is set.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;

public class EngineerGoUpView extends RelativeLayout {
    private Button toIndexBtn;
    private Button toAppBtn;
    private EngineerGoUpClickListener listener;

    /**
     * Returns this for chaining; the dialog ignores the returned value.
     */
    public EngineerGoUpView setListener(EngineerGoUpClickListener listener) {
        this.listener = listener;
        return this;
    }

    public EngineerGoUpView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.engineer_goup_layout,this);
        toIndexBtn=(Button) findViewById(R.id.engineer_toindex_btn);
        toIndexBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.GotoIndex();
                }
            }
        });
        toAppBtn=(Button) findViewById(R.id.engineer_toapp_btn);
        toAppBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.GotoApp();
                }
            }
        });
    }

    public interface EngineerGoUpClickListener{
        void GotoIndex();
        void GotoApp();
    }
}
