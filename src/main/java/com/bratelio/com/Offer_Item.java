/*
 * Loads the offer list from the server once, when the screen is created, and shows it in a
 * ListView through OfferAdapter. A modal progress dialog is shown when the request starts and
 * dismissed on both success and failure. The list is filled only when the answer's "success" field
 * equals "1", so any other answer leaves it empty.
 */
package com.bratelio.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.bratelio.com.Adapter.OfferAdapter;
import com.bratelio.com.Model.OfferModel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer_Item extends Activity {
    ListView offerlist;
    ProgressDialog dialog;
    ArrayList<OfferModel> offers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        offerlist = findViewById(R.id.offerlist);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog = new ProgressDialog(this);
        // Not cancelable, so the user waits until one of the response handlers dismisses it.
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");

        RequestParams params = new RequestParams();
        params.put("request_for", "get_offer");
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();
                try {
                    if (response.getString("success").equalsIgnoreCase("1")) {
                        // The answer holds "success" plus items keyed "1" to "n", so its length is
                        // n + 1 and the loop starts at 1; for example, three offers give length 4
                        // and i runs 1, 2, 3.
                        for (int i = 1; i < response.length(); i++) {
                            JSONObject item = response.getJSONObject(String.valueOf(i));
                            OfferModel offer = new OfferModel();
                            offer.setTitle(item.getString("title"));
                            offer.setCode(item.getString("code"));
                            offer.setDescription(item.getString("description"));
                            offers.add(offer);
                        }
                        // Attached after the loop so the adapter sees every parsed offer; a
                        // JSONException on any item skips this line and leaves the list without an
                        // adapter.
                        offerlist.setAdapter(new OfferAdapter(Offer_Item.this, Offer_Item.this, offers));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                // Logged under the "info" tag, as the text "null" when the failure carried no JSON
                // body.
                Log.e("info", String.valueOf(errorResponse));
            }
        });
    }
}
