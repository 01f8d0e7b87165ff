/*
 * Fetches "about us" text from the server and shows it on screen. onCreate builds the screen and a
 * non-cancelable spinner dialog, then calls getabout. getabout's JSON handler shows the dialog
 * when the request starts and dismisses it on success or failure. On success it renders the HTML
 * description into the text view. Both methods share the dialog field, so it must exist before
 * getabout runs.
 */
package com.bratelio.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Aboutus extends Activity {

ImageView doctorback;
    TextView aboutus;
    /**
     * Created in onCreate, then shown and dismissed by the request callbacks in getabout.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        doctorback = (ImageView) findViewById(R.id.doctorback);
        // Tapping the back image closes this activity.
        doctorback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aboutus = (TextView) findViewById(R.id.aboutus);
        dialog = new ProgressDialog(Aboutus.this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");
        dialog.setProgress(0);
        dialog.setMax(100);

        // Called last, after the dialog and text view are assigned, because the callbacks use
        // both.
        getabout();
    }

    public void getabout() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams requestParams = new RequestParams();
        requestParams.put("request_for","getaboutus");
        // The request carries only request_for=getaboutus, and the path argument is empty.
        Server.get(getApplicationContext(), "", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("data", String.valueOf(requestParams));
                // The check keeps show from being called on a dialog already on screen.
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

                      @Override
                      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                          Log.e("response1", "" + response.toString());
                          dialog.dismiss();
                          try {
                              // Any value other than "1" (compared ignoring case) shows the toast
                              // instead.
                              if (response.getString("success").equalsIgnoreCase("1")) {
                                  // Entries are stored under numbered keys "1", "2", ... next to "success"
                                  for (int i = 1; i < response.length(); i++) {
                                      // Each pass replaces the text, so only the last entry stays
                                      // visible. For example, a response with "success", "1" and
                                      // "2" has length 3, runs i = 1 and 2, and ends showing entry
                                      // "2". A missing numbered key throws JSONException, which
                                      // stops the loop in the catch below.
                                      JSONObject rec = response.getJSONObject(String.valueOf(i));
                                      // The description is HTML, so its markup becomes styled
                                      // text.
                                      Spanned desc = Html.fromHtml(rec.getString("description"));
                                      aboutus.setText(desc);
                                  }
                              } else {
                                  Toast.makeText(getApplicationContext(), "Code Invalid", Toast.LENGTH_SHORT).show();
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                      }

                      @Override
                      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                          // The response may be null here, and String.valueOf then logs "null".
                          if (dialog.isShowing()) {
                              dialog.dismiss();
                          }
                          Log.e("info", String.valueOf(response));
                          if (response != null)
                              Log.e("info", String.valueOf(response));
                      }
                  }

        );
    }
}
