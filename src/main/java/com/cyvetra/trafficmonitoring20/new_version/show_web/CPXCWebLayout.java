/*
 * Extends ShowWebLayout with a JavaScript bridge that lets the page open other pages in
 * ShowWebActivity and resize its WebView to the page's content height. After each page load,
 * CXWebClient calls the page's GetHtmlHeight function, and the page answers through
 * RefreshLayoutHeight on the XCClickJSObj bridge object. Bridge methods run off the main thread,
 * so layout changes are posted to a Handler created with this view.
 */
package com.cyvetra.trafficmonitoring20.new_version.show_web;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class CPXCWebLayout extends ShowWebLayout
{
    private Context mContext;
    private Handler handler = new Handler();

    public CPXCWebLayout(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    public CPXCWebLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Override
    public void LoadUrl(String url)
    {
        // Records the URL in the inherited loadUrl field before loading it.
        loadUrl = url;
        webView.loadUrl(url);
    }

    private void initView()
    {
        // Exposes the methods of FirstPageCXWebJSObj to page scripts under the name XCClickJSObj.
        webView.addJavascriptInterface(new FirstPageCXWebJSObj(), "XCClickJSObj");
        webView.setWebViewClient(new CXWebClient());
    }

    public class CXWebClient extends MWebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Asks the page to report its height, which comes back through RefreshLayoutHeight.
            webView.loadUrl("javascript:GetHtmlHeight()");
        }
    }

    public class FirstPageCXWebJSObj
    {
        @JavascriptInterface
        public void WebXCJSClick(String url)
        {
            Intent intent = new Intent(mContext, ShowWebActivity.class);
            intent.putExtra("loadurl", url);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void gotoDetail(String id)
        {
            Intent intent = new Intent(mContext, ShowWebActivity.class);
            // The id is appended to the query string as given, without encoding.
            intent.putExtra("loadurl", "https://cloud.example/eg/app_html/it_product/register?id=" + id);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void RefreshLayoutHeight(final String height)
        {
            // 刷新webview的高度
            Log.d("DEVLOG", "html height ---> " + height);
            try
            {
                // A positive height is scaled by display density; for example, 300 at density 2.0
                // gives a 600-pixel WebView. An empty, zero or negative value falls back to 106
                // scaled the same way. A non-numeric value throws NumberFormatException, which the
                // catch logs.
                if (!TextUtils.isEmpty(height) && Integer.parseInt(height) > 0)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            params.height = (int) ((Integer.parseInt(height)) * dm.density);
                            webView.setLayoutParams(params);
                        }
                    });
                } else
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            params.height = (int) (106 * dm.density);
                            webView.setLayoutParams(params);
                        }
                    });
                }
            } catch (Exception e)
            {
                Log.e("DEVLOG", "itnews layout error ---> " + e.toString());
            }
        }
    }
}
