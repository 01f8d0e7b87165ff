package com.bratelio.com;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 13: online payment posts the encrypted order to the gateway in a WebView; an unpaid answer shows the failure screen. */
@Config(shadows = OnlinePaymentTest.PostingWebView.class)
public class OnlinePaymentTest extends AppHarness {

    /** A WebView that keeps what the page posts. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String url;
        String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            body = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void unpaidPaymentShowsTheFailureScreen() throws Exception {
        signedIn();
        Checkout.add("1", "Apple", "150", "2");
        Place_OrderNew_Final s = Checkout.summary();
        Checkout.pay(s, 3);
        Checkout.confirm(s);
        WebViewActivity pay = next(WebViewActivity.class);
        Intent in = pay.getIntent();
        assertEquals("346.5", in.getStringExtra("amount"));
        assertEquals("no", in.getStringExtra("cod"));

        PostingWebView web = Shadow.extract(pay.webview);
        await(() -> web.url != null);
        assertEquals(Constants.TRANS_URL, web.url);
        String redirect = in.getStringExtra("redirect_url");
        String head = "access_code=" + in.getStringExtra("access_code") + "&merchant_id=" + in.getStringExtra("merchant_id")
                + "&order_id=" + in.getStringExtra("order_id") + "&redirect_url=" + redirect
                + "&cancel_url=" + in.getStringExtra("cancel_url") + "&enc_val=";
        assertTrue(web.body, web.body.startsWith(head));
        String enc = URLDecoder.decode(web.body.substring(head.length()), "UTF-8");
        assertEquals(256, Base64.decode(enc, Base64.DEFAULT).length);

        web.getWebViewClient().onPageFinished(pay.webview, redirect);
        next(FaliureActivity.class);
    }
}
