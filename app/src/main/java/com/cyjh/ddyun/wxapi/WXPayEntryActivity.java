/*
 * Shows a web page in a screen built entirely in code. The static starter puts url, title and type
 * into the intent. onCreate reads the title and url back and lays out an optional title line above
 * a WebView that loads the url.
 */
package com.cyjh.ddyun.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Web page (pay pages, help): shows the title it is given and loads the url in a WebView.
 */
public class WXPayEntryActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";

    public static void toWXPayEntryActivity(Context context, String url, String title, int type) {
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task; otherwise the platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        String titleText = getIntent().getStringExtra(EXTRA_TITLE);
        title.setText(titleText);
        title.setTextSize(18);
        // A missing or empty title hides the title line, so the web view gets the whole screen.
        title.setVisibility(TextUtils.isEmpty(titleText) ? TextView.GONE : TextView.VISIBLE);
        root.addView(title);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the web view all the height the title leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no url, the page simply stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
