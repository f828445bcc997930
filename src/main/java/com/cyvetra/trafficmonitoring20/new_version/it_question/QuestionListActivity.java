/*
 * Shows the IT question list by filling the whole Activity with an ITQuestionListWebLayout.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyvetra.trafficmonitoring20.new_version.show_web.ITQuestionListWebLayout;

public class QuestionListActivity extends Activity {

    private ITQuestionListWebLayout layout ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code with this Activity as its context, not inflated from XML.
        layout = new ITQuestionListWebLayout(this);
        setContentView(layout);
    }
}
