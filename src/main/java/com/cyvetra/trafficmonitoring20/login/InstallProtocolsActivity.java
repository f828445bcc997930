/*
 * Shows the device installation agreement. On creation it requests the agreement page from the
 * server and, when the request succeeds, loads the returned HTML into the WebView.
 */
package com.cyvetra.trafficmonitoring20.login;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备安装协议页
 */
public class InstallProtocolsActivity extends Activity {

    private WebView installProtocolsWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installprotocols_act_layout);

        installProtocolsWebView = (WebView) findViewById(R.id.install_protocols_webview);

        // Called after the WebView is looked up, because the result listener writes into it.
        GetInstallProtocols();

    }

    private HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            // action is an ordinal of HttpAction. Only Success is handled, so on any other result
            // the WebView stays empty.
            switch (HttpController.HttpAction.values()[action]) {
                case Success:
                    // The response body is loaded as UTF-8 HTML with no base URL, so relative
                    // links in it have no page to resolve against.
                    installProtocolsWebView.loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
                    break;
            }
        }
    };

    private void GetInstallProtocols() {
        HttpController httpController = new HttpController(this, httpResultListener);
        // The request carries no parameters.
        Map<String, String> nullparams = new HashMap<>();
        httpController.doRequest(nullparams, Constans.HttpUrl.INSTALL_PROTOCOLS_RULE);
    }
}
