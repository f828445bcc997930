/*
 * Shows one web page under a title bar and, for layout type 3, lets a logged-in user mark the page
 * as a favourite. onCreate reads the URL, layout type, content id and title from the launching
 * Intent, picks the layout variant, loads the URL and binds a script bridge. For type 3 it builds
 * the shared keepParams map, asks the server for the current favourite state, and wires the
 * title's right button to add or cancel the favourite. Each server success updates hasKeep first
 * and then the icon. Page script uses the bridge to report a product submission, which is handled
 * on the main thread.
 */
package com.cyvetra.trafficmonitoring20.new_version.show_web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 显示webView的activity
 */
public class ShowWebActivity extends Activity{
    private ShowWebLayout showWebLayout;
    private String url;
    private TitleLayout titleLayout;
    private String titleStr;
    private int layoutType;
    private RelativeLayout webRootView;
    private int id;
    /**
     * Created during field initialisation on the main thread, so posted runnables run there; the
     * script bridge depends on this to touch views.
     */
    private Handler handler = new Handler();
    /**
     * Favourite state as last confirmed by the server; it picks both the title icon and whether a
     * tap adds or cancels.
     */
    private boolean hasKeep;
    private HttpController addKeepController,cancelKeepController;
    private MyApplication myApplication;
    /**
     * Request body shared by the status, add and cancel calls; it is built only when layoutType is
     * 3, which is also the only case where those calls can happen.
     */
    private Map<String,String> keepParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = (MyApplication)getApplication();
        url = getIntent().getStringExtra("loadurl");
        layoutType = getIntent().getIntExtra("layout_type",0);
        id = getIntent().getIntExtra("id",0);
        titleStr = getIntent().getStringExtra("title");
        // A null or empty title both become "", so setTitleStr never receives null.
        if(TextUtils.isEmpty(titleStr)){
            titleStr = "";
        }
        setContentView(R.layout.show_web_act_layout);
        titleLayout = (TitleLayout)findViewById(R.id.show_web_title);
        titleLayout.setTitleStr(titleStr);
        webRootView = (RelativeLayout)findViewById(R.id.web_root_view);
        // Types 1 and 2 use list subclasses with height refreshing turned off; any other value,
        // including 0 and 3, gets the plain layout.
        switch (layoutType){
            case 1:
                showWebLayout = new ITQuestionListWebLayout(this);
                ((ITQuestionListWebLayout)showWebLayout).setNeedRefreshHeight(false);
                break;
            case 2:
                showWebLayout = new ITNewsListWebLayout(this);
                ((ITNewsListWebLayout)showWebLayout).setNeedRefreshHeight(false);
                break;
            default:
                showWebLayout = new ShowWebLayout(this);
                break;
        }
        webRootView.addView(showWebLayout);
        showWebLayout.LoadUrl(url);
        // Exposes ProductSubmitSuccess to page script under the name AndroidJSObj.
        showWebLayout.webView.addJavascriptInterface(new TotalWebJsObj(),"AndroidJSObj");
        if(layoutType == 3){
            //layoutType 为 3 时显示收藏按钮
            titleLayout.setRightImgID(R.mipmap.favourite_icon_new);
            titleLayout.setFunctionShow(true);
            titleLayout.setOnTitleChildClickListener(new TitleLayout.OnTitleChildClickListener() {
                @Override
                public void DoFunction() {
                    // Without login info, a tap only opens the login screen with doBack set, and
                    // no favourite request is sent.
                    if(myApplication.getLoginInfoEntity() == null){
                        //未登录
                        Intent intent = new Intent(ShowWebActivity.this,LoginActivity.class);
                        intent.putExtra("doBack",true);
                        startActivity(intent);
                    }else{
                        if(hasKeep){
                            CancelKeep();
                        }else{
                            AddKeep();
                        }
                    }
                }
            });
            keepParams = new HashMap<>();
            // An id of 42 gives contentId "42", and a missing extra gives "0"; type is always "1"
            // here.
            keepParams.put("contentId",id+"");
            keepParams.put("type","1");
            GetKeepStatu();
        }
    }

    private void GetKeepStatu() {
        HttpController httpController = new HttpController(this, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // action is an index into the HttpAction values; only Success is handled, so any
                // other outcome leaves hasKeep and the icon unchanged.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        // Only the exact reply "1" counts as favourited; "0", null or any other
                        // reply leaves it false.
                        hasKeep = "1".equals(value);
                        RefreshTitleFavouriteIcon();
                        break;
                }
            }
        });
        httpController.doRequest(keepParams, "https://cloud.example/eg/jr4_api/judge_app_isKeep");
    }

    private void AddKeep(){
        // The controller is created on the first tap and reused by each later one.
        if(addKeepController == null){
            addKeepController = new HttpController(this, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    switch (HttpController.HttpAction.values()[action]){
                        case Success:
                            ToastUtil.Show(ShowWebActivity.this,"收藏成功");
                            hasKeep = true;
                            RefreshTitleFavouriteIcon();
                            break;
                    }
                }
            });
        }
        addKeepController.doRequest(keepParams,"https://cloud.example/eg/jr4_api/save_app_keep");
    }

    private void CancelKeep(){
        if(cancelKeepController == null){
            cancelKeepController = new HttpController(this, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    switch (HttpController.HttpAction.values()[action]){
                        case Success:
                            ToastUtil.Show(ShowWebActivity.this,"取消收藏");
                            hasKeep = false;
                            RefreshTitleFavouriteIcon();
                            break;
                    }
                }
            });
        }
        cancelKeepController.doRequest(keepParams,"https://cloud.example/eg/jr4_api/cancel_app_keep");
    }

    private void RefreshTitleFavouriteIcon(){
        // Shows the keep icon when hasKeep is true and the default favourite icon otherwise;
        // onCreate also sets the default icon first.
        titleLayout.setRightImgID(hasKeep ? R.mipmap.keep_favourite_icon_new :R.mipmap.favourite_icon_new );
    }


    /**
     * Page script calls these methods on a WebView background thread, so any UI work is posted to
     * handler.
     */
    public class TotalWebJsObj{
        @JavascriptInterface
        public void ProductSubmitSuccess(final String msg){
            Log.d("WJZHU","product submit ---> " + msg);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Exactly "success" shows a confirmation toast and leaves the screen through
                    // onBackPressed; any other message becomes the toast text and the page stays
                    // open.
                    if("success".equals(msg)){
                        ToastUtil.Show(ShowWebActivity.this,"提交成功，稍后客服会与您联系");
                        onBackPressed();
                    }else{
                        ToastUtil.Show(ShowWebActivity.this,msg);
                    }
                }
            });
        }
    }
}
