/*
 * Reuses the card payment flow to top up the wallet: after a successful payment, paid() records
 * the refill on the server instead of opening the order success screen. A "1" answer opens the
 * wallet success screen; any other answer, or a failed request, goes to failed().
 */
package com.bratelio.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONObject;

public class WebViewActivity_Wallet extends WebViewActivity {

    @Override
    protected void paid() {
        // Builds a six-character transaction id from the seven digits 0 to 6, so there are 7^6 =
        // 117649 possible ids.
        char[] chars = "0123456".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            sb.append(chars[random.nextInt(chars.length)]);
        }

        RequestParams params = new RequestParams();
        params.put("request_for", "addmoney");
        params.put("user_id", getpreferences("userid"));
        params.put("username", getpreferences("username"));
        params.put("transid", sb.toString());
        params.put("transtion_type", "Wallet refill");
        params.put("wallet_used_type", "1");
        params.put("order_id", "");
        // The amount paid in the web page is the amount credited.
        params.put("amount", extra(AvenuesParams.AMOUNT));
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optString returns "" when "success" is absent, so a malformed answer counts as a
                // failure instead of throwing.
                if (response.optString("success").equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(), "Money added Successfully", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(WebViewActivity_Wallet.this, SucessfullActivityWallet.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Money not added", Toast.LENGTH_LONG).show();
                    failed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failed();
            }
        });
    }

    /**
     * Same "pref" file and "0" default as the address form uses.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }
}
