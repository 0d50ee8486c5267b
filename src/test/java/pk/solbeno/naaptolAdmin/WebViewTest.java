package pk.solbeno.naaptolAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pk.solbeno.naaptolAdmin.activities.ErrorActivity;
import pk.solbeno.naaptolAdmin.activities.MainActivity;
import pk.solbeno.naaptolAdmin.activities.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void drawerOpensThePanelAndAFailedLoadOffersARetry() throws Exception {
        TestApi.signedIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.drawer_item_webview).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:18089/", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1:18089/");
        Intent error = shadowOf(web).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        assertTrue(web.isFinishing());

        ErrorActivity page = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        page.findViewById(R.id.errScreen).performClick();
        assertEquals("Connecting ...", ((TextView) page.findViewById(R.id.textView2)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.imageView2).getVisibility());
        assertEquals(WebViewActivity.class.getName(), SignInTest.next(page));
    }
}
