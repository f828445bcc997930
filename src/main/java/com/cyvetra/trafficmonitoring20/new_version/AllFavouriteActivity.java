/*
 * Shows two favourite lists, questions and news, each in its own web layout, switched by two tab
 * items. Both lists are reloaded in onResume, so they refresh every time the activity returns to
 * the foreground, not only on creation.
 */
package com.cyvetra.trafficmonitoring20.new_version;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.new_version.message.MessageTabItemLayout;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ITNewsListWebLayout;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ITQuestionListWebLayout;

public class AllFavouriteActivity extends Activity {
    private MessageTabItemLayout quesLayout;
    private MessageTabItemLayout newsLayout;
    private ITQuestionListWebLayout favQuesWeb;
    private ITNewsListWebLayout favNewsWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_favourite_act_layout);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        favQuesWeb.LoadUrl("https://portal.example/eg/app_html/it_reply/question_list?type=2");
        favNewsWeb.LoadUrl("https://portal.example/eg/app_html/it_news/it_news?type=2");
    }

    /**
     * The click listeners read newsLayout and the web layouts assigned further down; this works
     * because clicks only arrive after initView has returned.
     */
    private void initView(){
        quesLayout = (MessageTabItemLayout) findViewById(R.id.tab_ques);
        quesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs call RefreshTabStatu only when the tapped tab is not already selected,
                // so tapping the current tab leaves the tab state as it is; the web visibility is
                // set either way.
                if(!quesLayout.isSelect()){
                    quesLayout.RefreshTabStatu();
                    newsLayout.RefreshTabStatu();
                }
                favQuesWeb.setVisibility(View.VISIBLE);
                favNewsWeb.setVisibility(View.GONE);
            }
        });
        newsLayout = (MessageTabItemLayout) findViewById(R.id.tab_news);
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!newsLayout.isSelect()){
                    quesLayout.RefreshTabStatu();
                    newsLayout.RefreshTabStatu();
                }
                favQuesWeb.setVisibility(View.GONE);
                favNewsWeb.setVisibility(View.VISIBLE);
            }
        });
        favQuesWeb = (ITQuestionListWebLayout) findViewById(R.id.favourite_ques_web);
        favQuesWeb.setNeedRefreshHeight(false);
        favNewsWeb = (ITNewsListWebLayout) findViewById(R.id.favourite_news_web);
        favNewsWeb.setNeedRefreshHeight(false);
    }
}
