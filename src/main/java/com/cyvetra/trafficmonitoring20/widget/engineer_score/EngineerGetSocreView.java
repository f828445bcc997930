/*
 * The last screen of the rating flow, shown after a score claim succeeds. It inflates its layout
 * and forwards its single button's tap to EndToApp on the listener, which the dialog answers by
 * dismissing. Taps made before a listener is set are ignored.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;

public class EngineerGetSocreView extends RelativeLayout {
    private Button toappBtn;
    private EngineerGetScoreClickListener listener;


    public void setListener(EngineerGetScoreClickListener listener) {
        this.listener = listener;
    }

    public EngineerGetSocreView(Context context) {
        super(context);
        initView();
    }

    public EngineerGetSocreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(){
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById call that follows can find the button.
        inflate(getContext(), R.layout.engineer_getscore_layout,this);
        toappBtn=(Button)findViewById(R.id.engineer_toapp_btn);
        toappBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.EndToApp();
                }
            }
        });
    }

    public interface EngineerGetScoreClickListener{
        void EndToApp();
    }
}
