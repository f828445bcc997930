/*
 * Wraps a WebView together with a loading spinner and an error image, and each state helper shows
 * one of them and hides the other two. initView configures the settings and clients and reads the
 * session cookie once; LoadUrl stores the URL, puts that cookie into the cookie store and then
 * loads. The client callbacks drive the states: loading on page start, the error image on a failed
 * main frame or an error-like title, and the page on finish unless the error is already showing.
 * Requests for a few library files are served from app assets. The context must be an Activity
 * whose application is MyApplication.
 */
package com.cyvetra.trafficmonitoring20.new_version.show_web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description:对webView进行了简单的封装，能看某个网页，也可以继承这个类做进一步封装
 */
public class ShowWebLayout extends RelativeLayout{
    public WebView webView;
    /**
     * Last URL passed to LoadUrl; tapping the error image reloads it, and initCookie sets the
     * cookie for it.
     */
    public String loadUrl;
    /**
     * Read once from the application in initView; later changes there are not picked up by this
     * instance.
     */
    private String cookie;
    /**
     * Filled with the default display's metrics at construction.
     */
    public DisplayMetrics dm;
    private AndroidJSObj jsObj;
    private SpinKitView webLoadingView;
    private int errorCount;
    private ImageView errorImg;//错误时显示的内容


    public ShowWebLayout(Context context) {
        super(context);
        initView(context);
    }

    public ShowWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        errorCount = 0;
        this.dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay()
                .getMetrics(this.dm);
        // Inflates the layout into this view, so the findViewById calls below search its children.
        inflate(getContext(),R.layout.show_web_layout,this);
        webView = (WebView)findViewById(R.id.show_webview);
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        webView.requestFocus();


        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored under the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCaceDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCaceDir);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // File access is allowed, but pages loaded from file URLs cannot use script to read other
        // files or cross-origin content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setBuiltInZoomControls(false);//不支持缩放
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache; the asset
        // interception below still serves its files locally.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setBlockNetworkImage(false);// 不阻止网络图片加载

        webView.addJavascriptInterface(jsObj, "AndroidJSObj");

        // Mixed-content mode exists only from API 21; in compatibility mode a secure page may load
        // some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webLoadingView = (SpinKitView)findViewById(R.id.web_loading_view);
        // An alpha of 30 out of 255 gives black at about 12% opacity; SetLoadingColor can replace
        // it.
        webLoadingView.setColor(Color.argb(30,0,0,0));

        errorImg = (ImageView) findViewById(R.id.web_error_txt);
        errorImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only after a URL has been loaded; before that it does nothing.
                if(!TextUtils.isEmpty(loadUrl)){
                    ShowLoading();
                    LoadUrl(loadUrl);
                }
            }
        });

        cookie = ((MyApplication)((Activity)getContext()).getApplication()).getCookieStr();
    }

    private void initCookie(){
        // Skipped when either the URL or the cookie is empty, which leaves the cookie store
        // untouched.
        if(!TextUtils.isEmpty(loadUrl) && !TextUtils.isEmpty(cookie)){
            // createInstance has to run before the CookieSyncManager.getInstance call below, which
            // throws on older platforms otherwise.
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies are cleared before the stored cookie is set for loadUrl, and sync
            // then writes the store out.
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(loadUrl,cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    public void SetLoadingColor(int color){
        webLoadingView.setColor(color);
    }

    /**
     * Rebinds the name AndroidJSObj to the given object; page script sees it from the next page
     * load.
     */
    public void setJsObj(AndroidJSObj jsObj) {
        this.jsObj = jsObj;
        webView.addJavascriptInterface(jsObj,"AndroidJSObj");
    }

    /**
     * The error image stays visible until ShowLoading or ShowWeb hides it.
     */
    private void ShowError(){
        errorImg.setVisibility(View.VISIBLE);
        webView.setVisibility(GONE);
        webLoadingView.setVisibility(GONE);
    }

    private void ShowWeb(){
        webView.setVisibility(VISIBLE);
        errorImg.setVisibility(GONE);
        webLoadingView.setVisibility(GONE);
    }

    private void ShowLoading(){
        webLoadingView.setVisibility(VISIBLE);
        errorImg.setVisibility(GONE);
        webView.setVisibility(GONE);
    }

    public void LoadUrl(String url){
        this.loadUrl = url;
        // The cookie must be in the store before loadUrl so that the first request carries it.
        initCookie();//加载cookie
        webView.loadUrl(url);
    }

    public class AndroidJSObj{
        @JavascriptInterface
        public void init(){
        }
    }

    public class MWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Checked on each received title, and this check includes "Error", which
            // onPageFinished does not test; once the error image is up, onPageFinished leaves it
            // showing.
            if (title.contains("找不到网页") || title.contains("404")
                    || title.contains("网页无法打开")
                    || title.contains("Error")) {
                ShowError();
            }
        }
    }

    public class MWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // A title containing "404" switches to the error image even after a successful load.
            // Otherwise the page is shown, unless an earlier error already put up the error image,
            // which only the next onPageStarted clears.
            if (title.contains("找不到网页") || title.contains("404")
                    || title.contains("网页无法打开")) {
                ShowError();
            } else if (errorImg.getVisibility() != VISIBLE) {
                ShowWeb();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new navigation resets the view to the spinner and hides any earlier error
            // image.
            ShowLoading();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error responses are only logged; the title checks and onPageFinished decide the
            // view state.
            Log.e("WJZHU","onReceivedHttpError ---> " + errorResponse.getStatusCode()
                    + ";" + errorResponse.getResponseHeaders()
                    + ";" + errorResponse.getReasonPhrase()
                    + ";" + errorResponse.getMimeType()
                    + "; \r\nurl ---> " + request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 默认实现会取消加载，不信任有问题的证书
            super.onReceivedSslError(view, handler, error);
            // Only logged here; an SSL error changes no view state by itself.
            Log.e("WJZHU","ssl error ---> " + error.toString());
        }

        /**
         * This overload is also called for failed sub-resources, not only the main page. Only a
         * failure of the main page switches to the error image, which then stays after
         * onPageFinished.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("WJZHU","onReceivedError ---> " + error.toString());
            if (request.isForMainFrame()) {
                ShowError();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.contains("amazeui.min.css")) {
                try {
                    return new WebResourceResponse(
                            "text/css", "utf-8", getContext().getAssets().open("css/amazeui.min.css"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (url.contains("app.css")) {
                try {
                    return new WebResourceResponse(
                            "text/css", "utf-8", getContext().getAssets().open("css/app.css"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (url.contains("amazeui.min.js")) {
                try {
                    return new WebResourceResponse(
                            "application/x-javascript", "utf-8", getContext().getAssets().open("js/amazeui.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (url.contains("amazeui.ie8polyfill.min.js")) {
                try {
                    return new WebResourceResponse(
                            "application/x-javascript", "utf-8", getContext().getAssets().open("js/amazeui.ie8polyfill.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (url.contains("jquery.min.js")) {
                try {
                    return new WebResourceResponse(
                            "application/x-javascript", "utf-8", getContext().getAssets().open("js/jquery.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @SuppressWarnings("deprecation")
        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Uses the same substring matching and asset files as the String overload, and also
            // logs each requested URL.
            if (Build.VERSION.SDK_INT >= 21) {
                Log.d("WJZHU","request url ---> " + request.getUrl().toString());
                if (request.getUrl().toString().contains("amazeui.min.css")) {
                    try {
                        InputStream open = getContext().getAssets().open("css/amazeui.min.css");
                        return new WebResourceResponse(
                                "text/css", "utf-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (request.getUrl().toString().contains("app.css")) {
                    try {
                        InputStream open = getContext().getAssets().open("css/app.css");
                        return new WebResourceResponse(
                                "text/css", "utf-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (request.getUrl().toString().contains("amazeui.min.js")) {
                    try {
                        InputStream open = getContext().getAssets().open("js/amazeui.min.js");
                        return new WebResourceResponse(
                                "application/x-javascript", "utf-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (request.getUrl().toString().contains("amazeui.ie8polyfill.min.js")) {
                    try {
                        InputStream open = getContext().getAssets().open("js/amazeui.ie8polyfill.min.js");
                        return new WebResourceResponse(
                                "application/x-javascript", "utf-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (request.getUrl().toString().contains("jquery.min.js")) {
                    try {
                        InputStream open = getContext().getAssets().open("js/jquery.min.js");
                        return new WebResourceResponse(
                                "application/x-javascript", "utf-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when nothing matched or every matching asset failed to open, so the request
            // goes to the default handling.
            return super.shouldInterceptRequest(view, request);
        }
    }

}
