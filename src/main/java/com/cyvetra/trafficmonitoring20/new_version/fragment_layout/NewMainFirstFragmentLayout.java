/*
 * Builds the app's first main page: it inflates a layout with a pull-to-refresh scroll area, a
 * title bar, shortcut tiles and five embedded web panes, and loads each pane's page during
 * construction. Pulling down reloads the same five pages. The hosting screen wires behaviour in
 * through setters: one shared click listener for the tiles, a title-left handler, message data for
 * the message popup and an ad URL for the ad popup. The message, question-submission and ad popups
 * are created once in initView and reused, and the first two choose where to appear based on the
 * Android version.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment_layout;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.new_version.ad.FirstPageAdPop;
import com.cyvetra.trafficmonitoring20.new_version.it_question.ITQuestionPop;
import com.cyvetra.trafficmonitoring20.new_version.message.FirstPageMsgPop;
import com.cyvetra.trafficmonitoring20.new_version.message.PublicMsgMainEntity;
import com.cyvetra.trafficmonitoring20.new_version.show_web.CPXCWebLayout;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ITNewsListWebLayout;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ITQuestionListWebLayout;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面第一个页面
 */

public class NewMainFirstFragmentLayout extends RelativeLayout {
    private LinearLayout popRootLayout,myQuestionLayout,myFavouriteLayout,addQuestionLayout;
    private ScrollView scrollView;
    private RelativeLayout onlineLayout,deviceAlarmLayout;
    private LinearLayout callQQLayout,deviceScoreLayout,deviceControlLayout;
    private PtrClassicFrameLayout ptrFrameLayout;
    private CPXCWebLayout cpxcWebLayout,hdxcWebLayout,shoppingWebLayout;
    private ITQuestionListWebLayout itQuestionListWebLayout;
    private ITNewsListWebLayout itNewsWebLayout;
    private TitleLayout titleLayout;
    private TextView doQuestionTxt,moreQuestionTxt,itNewMoreTxt,onlineCountTxt,alarmCountTxt,productOrderTxt;
    private FirstPageMsgPop firstPageMsgPop;       //主界面的消息弹出框和问题提交弹出框
    private ITQuestionPop itQuestionPop;
    private FirstPageAdPop firstPageAdPop;
    /**
     * Opens the message popup from the title's child button; below API 24 it drops down under the
     * title bar, otherwise it is placed in popRootLayout at a y offset equal to the scroll view's
     * top plus the status bar height.
     */
    private TitleLayout.OnTitleChildClickListener titleMsgClickListener = new TitleLayout.OnTitleChildClickListener() {
        @Override
        public void DoFunction() {
            if(Build.VERSION.SDK_INT < 24)
                firstPageMsgPop.ShowPopDownView(titleLayout);
            else
                firstPageMsgPop.ShowPop(popRootLayout,(int) scrollView.getY()+GetStatuHeight());
        }
    };
    /**
     * Shows the ad popup over the whole window, at offset 0; its content comes from LoadAdUrl.
     */
    private TitleLayout.OnTitleFunction2ClickListener adFunctionClick = new TitleLayout.OnTitleFunction2ClickListener() {
        @Override
        public void DoFunction2() {
            firstPageAdPop.ShowPop(getRootView(),0);
        }
    };

    /**
     * Only logs the new and old scroll positions under the tag "WJZHU".
     */
    private MyScrollView.onMyScrollChangeListener onMyScrollChangeListener = new MyScrollView.onMyScrollChangeListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            Log.d("WJZHU", "scroll ---> " + l + "," + t + "," + oldl + "," + oldt);
        }
    };

    public NewMainFirstFragmentLayout(Context context) {
        super(context);
        initView();
    }

    public NewMainFirstFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Must run before any setter, since every public method dereferences fields assigned here; the
     * popups are built with the same context as the view.
     */
    private void initView(){
        inflate(getContext(), R.layout.main_first_frafment,this);
        popRootLayout = (LinearLayout)findViewById(R.id.pop_root_layout);
        ptrFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.prt_framelayout);
        // The refresh header is not held open while pages reload.
        ptrFrameLayout.setKeepHeaderWhenRefresh(false);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reloads are posted to the frame's message queue, so refreshComplete below
                // runs first and the header retracts without waiting for any page to finish.
                frame.post(new Runnable() {
                    @Override
                    public void run() {
                        cpxcWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/app_pub/product_pub");
                        hdxcWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/app_pub/activity_pub");
                        itNewsWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/it_news/it_news?type=0");
                        itQuestionListWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/it_reply/question_list?type=0");
                        shoppingWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/it_product/it_product");
                    }
                });
                frame.refreshComplete();
            }
        });
        callQQLayout = (LinearLayout)findViewById(R.id.call_qq);
        deviceScoreLayout = (LinearLayout)findViewById(R.id.device_score_layout);
        onlineLayout = (RelativeLayout)findViewById(R.id.online_layout);
        deviceControlLayout = (LinearLayout)findViewById(R.id.deivce_control_layout);
        deviceAlarmLayout = (RelativeLayout)findViewById(R.id.device_alarm_layout);
        myQuestionLayout = (LinearLayout)findViewById(R.id.my_question_layout);
        myFavouriteLayout = (LinearLayout)findViewById(R.id.my_collect_layout);
        addQuestionLayout = (LinearLayout)findViewById(R.id.add_question_layout);
        scrollView = (ScrollView)findViewById(R.id.firstpage_scroll);
        scrollView.setVerticalScrollBarEnabled(false);
        titleLayout = (TitleLayout)findViewById(R.id.main_title);
        // Both title listeners are fields, so they already exist here, but they reach
        // firstPageMsgPop and firstPageAdPop, which only exist once this method has finished.
        titleLayout.setOnTitleChildClickListener(titleMsgClickListener);
        titleLayout.setOnTitleFunction2ClickListener(adFunctionClick);
        doQuestionTxt = (TextView)findViewById(R.id.do_question_txt);
        moreQuestionTxt = (TextView)findViewById(R.id.more_question_txt);
        itNewMoreTxt = (TextView)findViewById(R.id.more_itnews_txt);
        onlineCountTxt = (TextView)findViewById(R.id.online_value_txt);
        alarmCountTxt = (TextView)findViewById(R.id.alarm_value_txt);
        productOrderTxt = (TextView)findViewById(R.id.my_product_txt);
        firstPageMsgPop = new FirstPageMsgPop(getContext());
        itQuestionPop = new ITQuestionPop(getContext());
        cpxcWebLayout = (CPXCWebLayout)findViewById(R.id.cpxu_web_layout);
        cpxcWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/app_pub/product_pub");
        hdxcWebLayout = (CPXCWebLayout)findViewById(R.id.hdxu_web_layout);
        hdxcWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/app_pub/activity_pub");
        itQuestionListWebLayout = (ITQuestionListWebLayout)findViewById(R.id.itquestion_list_weblayout);
        itQuestionListWebLayout.setListener(new ITQuestionListWebLayout.RefreshLayoutParamsListener() {
            @Override
            public void RefreshLayoutParams(int height) {
               // Resizes the question list to the height reported by its web content; the cast
               // assumes the list sits inside a LinearLayout.
               LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itQuestionListWebLayout.getLayoutParams();
                params.height = height;
                itQuestionListWebLayout.setLayoutParams(params);
            }

            // Reasons reported by the question list are ignored on this page.
            @Override
            public void openReason(String reason) {
            }
        });
        itQuestionListWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/it_reply/question_list?type=0");   //it问答列表
        itNewsWebLayout = (ITNewsListWebLayout)findViewById(R.id.itnews_list_weblayout);
        itNewsWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/it_news/it_news?type=0");
        shoppingWebLayout = (CPXCWebLayout)findViewById(R.id.shopping_web);
        shoppingWebLayout.LoadUrl("https://cloud.example/app_eg/app_html/it_product/it_product");
        firstPageAdPop = new FirstPageAdPop(getContext());   //广告弹出框
    }

    /**
     * One listener serves all eleven tiles and links, so the caller tells them apart by view id.
     */
    public void SetViewClickListener(OnClickListener listener){
        callQQLayout.setOnClickListener(listener);
        deviceScoreLayout.setOnClickListener(listener);
        onlineLayout.setOnClickListener(listener);
        deviceControlLayout.setOnClickListener(listener);
        deviceAlarmLayout.setOnClickListener(listener);
        addQuestionLayout.setOnClickListener(listener);
        moreQuestionTxt.setOnClickListener(listener);
        itNewMoreTxt.setOnClickListener(listener);
        myQuestionLayout.setOnClickListener(listener);
        myFavouriteLayout.setOnClickListener(listener);
        productOrderTxt.setOnClickListener(listener);
    }

    public void SetTitleLeftClick(OnClickListener leftClick){
        titleLayout.SetLeftFunctionClick(leftClick);
    }

    //获取状态栏高度
    private int GetStatuHeight(){
        DisplayMetrics dm = new DisplayMetrics();
        ((FragmentActivity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayHeight = dm.heightPixels;
// decorView是window中的最顶层view，可以从window中获取到decorView
        View decorView = ((FragmentActivity)getContext()).getWindow().getDecorView();
// 获取View完全可见区域,top就是状态栏
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        return displayHeight - visibleFrame.height();
    }

    //设置问题提交对话框的图片GridView点击事件（item）
    public void SetQuestionImgGridViewItemClick(AdapterView.OnItemClickListener itemClickListener){
        itQuestionPop.SetQuestionImgGridViewItemClick(itemClickListener);
    }

    /**
     * The methods from here to DoLongClick pass straight through to the question popup.
     */
    public void SetQuestionImgs(List<String> imgs){
        itQuestionPop.SetQuestionImgs(imgs);
    }

    public int CanSelectImgCount(){
        return itQuestionPop.CanSelectImgCount();
    }

    public void SetOnlineCount(int counts){
        // A count of -1 is shown as 0, e.g. -1 becomes "0" while 5 stays "5".
        onlineCountTxt.setText((counts == -1 ? 0 : counts) + "");         //-1时有误，显示0
    }

    public void SetAlarmCount(int count){
        alarmCountTxt.setText(""+count);
    }

    public String GetImgPaht(int position){
        return itQuestionPop.GetImgPath(position);
    }

    public boolean DoLongClick(){
        return itQuestionPop.isDoLongClick();
    }

    /**
     * Uses the same version-based placement as the title's message button.
     */
    public void ShowQuestionPop(){
        if(Build.VERSION.SDK_INT < 24) {
            itQuestionPop.ShowPopDownView(titleLayout);
        } else
            itQuestionPop.ShowPop(popRootLayout,(int) scrollView.getY()+GetStatuHeight());
    }

    /**
     * Null message arrays become empty lists so the popup is always refreshed; mainEntity itself
     * must not be null.
     */
    public void SetMessageInfo(PublicMsgMainEntity mainEntity){
        firstPageMsgPop.RefreshMyMsg(null == mainEntity.getMyMsgArray() ? new ArrayList<>() : mainEntity.getMyMsgArray());
        firstPageMsgPop.RefreshPublicMsg(null == mainEntity.getPublicMsgArray() ? new ArrayList<>() : mainEntity.getPublicMsgArray());
    }

    public void LoadAdUrl(String url){
        firstPageAdPop.LoadAdUrl(url);
    }

    /**
     * Same as the title's ad button, for callers that show the ad themselves.
     */
    public void AdPopShow(){
        firstPageAdPop.ShowPop(getRootView(),0);
    }
}
