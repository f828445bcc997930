/*
 * Extends ShowWebLayout for a list page whose JavaScript can open an item in ShowWebActivity and
 * report its content height. The bridge object is registered as itNewsJsObj. ToITNewDetail builds
 * the detail intent, and RefreshLayoutHeight resizes the WebView on the handler's thread, but only
 * while needRefreshHeight is true. That flag is true by default, and setNeedRefreshHeight can turn
 * it off.
 */
package com.cyvetra.trafficmonitoring20.new_version.show_web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

public class ITNewsListWebLayout extends ShowWebLayout
{
    private Context mContext;
    private Handler handler = new Handler();
    /**
     * When false, height reports from the page are ignored and the WebView keeps its current size.
     */
    private boolean needRefreshHeight;

    public ITNewsListWebLayout(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    public ITNewsListWebLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setNeedRefreshHeight(boolean needRefresh)
    {
        needRefreshHeight = needRefresh;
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
        needRefreshHeight = true;
        // The WebView starts at full parent size; later height reports replace only its height.
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.addJavascriptInterface(new ITNewsWebJsObj(), "itNewsJsObj");
    }

    private class ITNewsWebJsObj
    {
        @JavascriptInterface
        public void ToITNewDetail(String id, String contentUrl)
        {
            try
            {
                // Any failure, such as a non-numeric id or a context that is not an Activity, is
                // swallowed by the catch, and nothing opens.
                int idInt = Integer.parseInt(id);
                Intent intent = new Intent((Activity) getContext(), ShowWebActivity.class);
                intent.putExtra("id", idInt);
                intent.putExtra("loadurl", contentUrl);
                intent.putExtra("layout_type", 3);
                intent.putExtra("title", "资讯详情");
                ((Activity) getContext()).startActivity(intent);

            } catch (Exception e)
            {
            }
        }

        @JavascriptInterface
        public void RefreshLayoutHeight(final String height)
        {
            // 刷新webview的高度
            Log.d("DEVLOG", "news web height ---> " + height);
            if (needRefreshHeight)
            {
                try
                {
                    // Only positive heights are applied, scaled by display density; for example,
                    // 250 at density 3.0 gives 750 pixels. Zero, negative or empty values leave
                    // the size unchanged, and non-numeric text is logged by the catch.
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
                    }
                } catch (Exception e)
                {
                    Log.e("DEVLOG", "itnews layout error ---> " + e.toString());
                }
            }
        }
    }
}
