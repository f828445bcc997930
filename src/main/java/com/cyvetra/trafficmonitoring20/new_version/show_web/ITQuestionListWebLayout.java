/*
 * Extends ShowWebLayout for a question list page with a JavaScript bridge named questionJsObj.
 * Page calls can open QuestionAnswerDetailActivity with the tapped question's fields, resize the
 * WebView to a reported height, show a message in a dialog with a cancel button, and show a toast
 * when the page signals a logout. Bridge methods are called off the main thread, so each UI change
 * is posted to the handler created with this view. initView builds the dialog once, and the same
 * dialog is reused for every message.
 */
package com.cyvetra.trafficmonitoring20.new_version.show_web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.new_version.it_question.QuestionAnswerDetailActivity;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;

public class ITQuestionListWebLayout extends ShowWebLayout
{
    private Context mContext;
    private Handler handler = new Handler();
    private AlertDialog messageDialog;
    /**
     * True by default; when turned off, height reports from the page are ignored and the WebView
     * keeps its current size.
     */
    private boolean needRefreshHeight;
    private RefreshLayoutParamsListener listener;

    public ITQuestionListWebLayout(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    public ITQuestionListWebLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setNeedRefreshHeight(boolean needRefresh)
    {
        needRefreshHeight = needRefresh;
    }

    public void setListener(RefreshLayoutParamsListener listener)
    {
        this.listener = listener;
    }

    private void initView()
    {
        needRefreshHeight = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        // The dialog is created once here; openReason only changes its message and shows it again.
        messageDialog = builder.create();

        // The WebView starts at full parent size before any height report.
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.addJavascriptInterface(new QuestionWebJsObj(), "questionJsObj");
    }

    @Override
    public void LoadUrl(String url)
    {
        // Delegates to ShowWebLayout's loading unchanged.
        super.LoadUrl(url);
    }

    private class QuestionWebJsObj
    {
        @JavascriptInterface
        public void ToQuestionDetail(String id, String title, String content, String time, String count, String imgUrls)
        {
            // An empty id opens nothing. A non-numeric id, or a context that is not an Activity,
            // is caught and likewise opens nothing. The other fields are passed through as the
            // strings received.
            if (!TextUtils.isEmpty(id))
            {
                try
                {
                    int idInt = Integer.parseInt(id);
                    Intent intent = new Intent((Activity) mContext, QuestionAnswerDetailActivity.class);
                    intent.putExtra("id", idInt);
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    intent.putExtra("time", time);
                    intent.putExtra("count", count);
                    intent.putExtra("imgUrls", imgUrls);
                    ((Activity) mContext).startActivity(intent);

                } catch (Exception e)
                {
                }
            }
        }

        @JavascriptInterface
        public void RefreshLayoutHeight(final String height)
        {
            // 刷新webview的高度
            Log.d("DEVLOG", "web height ---> " + height);
            if (needRefreshHeight)
            {
                try
                {
                    // Positive heights are scaled by display density; for example, 400 at density
                    // 2.0 sets 800 pixels. Other values are skipped, and parse errors are logged.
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
                    Log.e("DEVLOG", "question layout error ---> " + e.toString());
                }
            }
        }

        @JavascriptInterface
        public void openReason(final String msg)
        {
            // The dialog is shown from the handler because this call arrives off the UI thread;
            // msg becomes its message text.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    messageDialog.setMessage(msg);
                    messageDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void LoginOut()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtil.Show(mContext, "it答疑获取loginOut");
                }
            });
        }
    }

    /**
     * Callback for height changes and message requests; setListener stores it in listener.
     */
    public interface RefreshLayoutParamsListener
    {
        void RefreshLayoutParams(int height);

        void openReason(final String msg);
    }

    /**
     * After a page finishes loading, runs the page's AAAA function through a javascript: URL.
     */
    private class QuestionWebClient extends MWebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            webView.loadUrl("javascript:AAAA()");
        }

    }
}
