/*
 * Runs a card payment in a WebView. It first fetches an RSA public key for the order, encrypts the
 * amount and currency with it, and posts the encrypted value with the merchant and order fields to
 * the payment page. When a loaded page's URL starts with the redirect or cancel URL from the
 * extras, that URL is fetched once with the order id. An answer containing "order_status=Success"
 * leads to paid(), anything else to failed(); paid() is the hook the wallet subclass overrides.
 */
package com.bratelio.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class WebViewActivity extends Activity {
    AsyncHttpClient client = new AsyncHttpClient();
    ProgressDialog dialog;
    WebView webview;
    /**
     * Set by the first status check, so further page loads on the redirect or cancel URL do not
     * start a second check.
     */
    boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
                // extra never returns null, so these startsWith calls cannot throw; the redirect
                // URL is tested before the cancel URL.
                if (url.startsWith(extra(AvenuesParams.REDIRECT_URL))) {
                    checkStatus(extra(AvenuesParams.REDIRECT_URL));
                } else if (url.startsWith(extra(AvenuesParams.CANCEL_URL))) {
                    checkStatus(extra(AvenuesParams.CANCEL_URL));
                }
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();

        client.get(extra(AvenuesParams.RSA_KEY_URL), orderParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String key) {
                try {
                    // The key text is trimmed before use; any exception while building the key or
                    // encrypting sends the user to the failure screen.
                    startPayment(key.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    failed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                failed();
            }
        });
    }

    private void startPayment(String key) throws Exception {
        // The key text is Base64 of an X.509 SubjectPublicKeyInfo encoding, the form
        // X509EncodedKeySpec reads.
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        String plain = AvenuesParams.AMOUNT + Constants.PARAMETER_EQUALS + extra(AvenuesParams.AMOUNT)
                + Constants.PARAMETER_SEP + AvenuesParams.CURRENCY + Constants.PARAMETER_EQUALS + extra(AvenuesParams.CURRENCY);
        // NO_WRAP keeps the ciphertext on one line, so no line breaks end up in the form value.
        String encVal = Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);

        StringBuffer body = new StringBuffer();
        // Each pair ends with "&"; extra turns a missing value into "", so a missing field is
        // still sent as "key=&" rather than left out.
        body.append(ServiceUtility.addToPostParams(AvenuesParams.ACCESS_CODE, extra(AvenuesParams.ACCESS_CODE)));
        body.append(ServiceUtility.addToPostParams(AvenuesParams.MERCHANT_ID, extra(AvenuesParams.MERCHANT_ID)));
        body.append(ServiceUtility.addToPostParams(AvenuesParams.ORDER_ID, extra(AvenuesParams.ORDER_ID)));
        body.append(ServiceUtility.addToPostParams(AvenuesParams.REDIRECT_URL, extra(AvenuesParams.REDIRECT_URL)));
        body.append(ServiceUtility.addToPostParams(AvenuesParams.CANCEL_URL, extra(AvenuesParams.CANCEL_URL)));
        // Goes last without a trailing "&", and is URL-encoded because Base64 text can hold "+",
        // "/" and "=".
        body.append(AvenuesParams.ENC_VAL + Constants.PARAMETER_EQUALS + URLEncoder.encode(encVal, "UTF-8"));
        webview.postUrl(Constants.TRANS_URL, body.toString().getBytes());
    }

    private void checkStatus(String url) {
        if (handled) {
            return;
        }
        handled = true;
        client.get(url, orderParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String page) {
                onStatus(page);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String page, Throwable throwable) {
                failed();
            }
        });
    }

    void onStatus(String page) {
        if (page != null && page.contains("order_status=Success")) {
            paid();
        } else {
            failed();
        }
    }

    protected void paid() {
        Intent intent = new Intent(this, SucessfullActivity.class);
        // Copies every extra this screen received, then adds the order id, name, cod and cashdis
        // under the keys given here.
        intent.putExtras(getIntent());
        intent.putExtra("orderid", extra(AvenuesParams.ORDER_ID));
        intent.putExtra("user_name", extra("name"));
        intent.putExtra("cod", extra("cod"));
        intent.putExtra("cashdis", extra("cashdis"));
        startActivity(intent);
        finish();
    }

    /**
     * Dismisses the dialog itself, since it may run before any page has finished loading.
     */
    void failed() {
        dialog.dismiss();
        startActivity(new Intent(this, FaliureActivity.class));
        finish();
    }

    /**
     * Each request this screen makes carries the order id extra as its only parameter.
     */
    RequestParams orderParams() {
        return new RequestParams(AvenuesParams.ORDER_ID, extra(AvenuesParams.ORDER_ID));
    }

    String extra(String key) {
        return ServiceUtility.chkNull(getIntent().getStringExtra(key));
    }
}
