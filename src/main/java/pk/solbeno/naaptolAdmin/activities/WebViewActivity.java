/*
 * Hosts the web panel page in an in-app WebView and hands over to the error screen as soon as a
 * load error is reported.
 */
package pk.solbeno.naaptolAdmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.utils.Sessions;

/**
 * The admin web panel. Links stay in the view; when the page cannot be loaded the error page
 * opens instead.
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this view instead of handing it to
        // a browser. Only the error callback changes the default behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                startActivity(new Intent(WebViewActivity.this, ErrorActivity.class));
                // Finishing here keeps the failed page off the back stack, so back from the error
                // screen does not return to it.
                finish();
            }
        });
        webView.loadUrl(Sessions.WEB_PANEL_URL);
    }
}
