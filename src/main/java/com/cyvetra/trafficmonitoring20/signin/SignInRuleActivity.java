/*
 * Fetches the score rules as HTML once, in onCreate, and shows them in a WebView; the controller
 * and empty parameters are created for that single request.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分规则页
 */
public class SignInRuleActivity extends Activity {

    private WebView signinRuleWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signinrule_act_layout);

        signinRuleWebView = (WebView) findViewById(R.id.singin_rule_webview);

        GetSignInRule();

    }

    private HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            switch (HttpController.HttpAction.values()[action]) {
                case Success:
                    // A null base URL loads the reply body as UTF-8 HTML; any non-Success action
                    // leaves the WebView empty.
                    signinRuleWebView.loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
                    break;
            }
        }
    };

    private void GetSignInRule() {
        HttpController httpController = new HttpController(this, httpResultListener);
        Map<String, String> nullparams = new HashMap<>();
        httpController.doRequest(nullparams, "https://cloud.example/api_eg/jr1_api/get_integral_rule");
    }
}
