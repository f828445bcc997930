/*
 * A WebView that opens a product list page as soon as it is built, with JavaScript on and a Java
 * object exposed to the page. Requests whose URL contains the name of one of five stylesheets or
 * scripts are answered from the app's assets instead of the network. Both WebViewClient hooks
 * carry the same table: the string one serves older platforms and the request one serves API 21
 * and later. When the page calls ShoppingItemSelect, the given URL opens in ShowWebActivity.
 */
package com.cyvetra.trafficmonitoring20.new_version;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvetra.trafficmonitoring20.new_version.show_web.ShowWebActivity;

import java.io.IOException;
import java.io.InputStream;

public class FirstPageShoppingListWebView extends WebView {
    private AndroidJSObj jsObj;

    public FirstPageShoppingListWebView(Context context) {
        super(context);
        initView();
    }

    public FirstPageShoppingListWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        jsObj = new AndroidJSObj();
        setWebChromeClient(new MyWebChromeClient());
        setWebViewClient(new MyWebViewClient());
        // JavaScript must be on for the page scripts and the bridge to run, and the interface is
        // registered before loadUrl so the first page load already sees it.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(jsObj, "AndroidJSObj");
        loadUrl("https://portal.example/eg/app_html/it_product/it_product");
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Matching is by substring anywhere in the URL, so query strings do not matter: a URL
            // ending in amazeui.min.css?v=2 still gets the asset, and one ending in webapp.css
            // matches the app.css test.
            if (url.contains("amazeui.min.css")) {
                try {
                    return new WebResourceResponse("text/css", "utf-8",getContext().getAssets().open("css/amazeui.min.css"));
                } catch (IOException e) {
                    // If an asset cannot be opened, control falls through to the next test and
                    // finally to the default, which returns no response so the WebView fetches
                    // from the network.
                    e.printStackTrace();
                }
            }

            if (url.contains("app.css")) {
                try {
                    return new WebResourceResponse("text/css", "utf-8",getContext().getAssets().open("css/app.css"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (url.contains("amazeui.min.js")) {
                try {
                    return new WebResourceResponse("application/x-javascript", "utf-8",getContext().getAssets().open("js/amazeui.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (url.contains("amazeui.ie8polyfill.min.js")) {
                try {
                    return new WebResourceResponse("application/x-javascript", "utf-8",getContext().getAssets().open("js/amazeui.ie8polyfill.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (url.contains("jquery.min.js")) {
                try {
                    return new WebResourceResponse("application/x-javascript", "utf-8",getContext().getAssets().open("js/jquery.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This overload is called on API 21 and later, where it takes over from the string
            // one; getUrl belongs to WebResourceRequest, which exists only from API 21.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Log.d("WJZHU", "request url ---> " + request.getUrl().toString());

                if(request.getUrl().toString().contains("amazeui.min.css")){
                    try {
                        InputStream is = getContext().getAssets().open("css/amazeui.min.css");
                        return new WebResourceResponse("text/css", "utf-8",is);//返回本地css
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(request.getUrl().toString().contains("app.css")){
                    try {
                        InputStream is = getContext().getAssets().open("css/app.css");
                        return new WebResourceResponse("text/css", "utf-8",is);//返回本地css
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // amazeui.min.js is not a substring of amazeui.ie8polyfill.min.js, so each script
                // reaches its own branch whatever the order of the tests.
                if(request.getUrl().toString().contains("amazeui.min.js")){
                    try {
                        InputStream is = getContext().getAssets().open("js/amazeui.min.js");
                        return new WebResourceResponse("application/x-javascript", "utf-8",is);//返回本地js
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(request.getUrl().toString().contains("amazeui.ie8polyfill.min.js")){
                    try {
                        InputStream is = getContext().getAssets().open("js/amazeui.ie8polyfill.min.js");
                        return new WebResourceResponse("application/x-javascript", "utf-8",is);//返回本地js
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(request.getUrl().toString().contains("jquery.min.js")){
                    try {
                        InputStream is = getContext().getAssets().open("js/jquery.min.js");
                        return new WebResourceResponse("application/x-javascript", "utf-8",is);//返回本地js
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Unmatched URLs, and matched ones whose asset failed to open, get the default network
            // handling.
            return super.shouldInterceptRequest(view, request);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

    }

    private class AndroidJSObj {
        @JavascriptInterface
        public void ShoppingItemSelect(String url, String msg){
            Log.d("WJZHU","html msg ---> " + msg);

            Intent intent = new Intent(getContext(), ShowWebActivity.class);
            intent.putExtra("loadurl", url);
            intent.putExtra("title", "产品详情");
            getContext().startActivity(intent);
        }

    }
}
