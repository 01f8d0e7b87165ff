/*
 * Shows a referral screen: it fills the reward text and the user's own code from the "pref" shared
 * preferences, then starts two server requests, one for the referral history and one for wallet
 * amounts. The history request refills the shared referModels list, which the history dialog hands
 * to a ReferAdapter each time it opens. The share button sends an invitation text with the code
 * through any app that accepts plain text. Both requests answer later, so the screen draws before
 * any history has arrived.
 */
package com.bratelio.com;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.com.Adapter.ReferAdapter;
import com.bratelio.com.Model.ReferModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen holds the views, the history dialog and the list that ties the network callback to
 * the dialog.
 */
public class ReferActivity extends AppCompatActivity {

    ImageView doctorback;
    Button share_refer,referlist;
    TextView refer_code,textref;
    Dialog dialog;
    /**
     * Created in onCreate before referhistory() starts, so the callback always has a list to clear
     * and fill.
     */
    ArrayList<ReferModel> referModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        doctorback = (ImageView)findViewById(R.id.doctorback);
        share_refer = (Button)findViewById(R.id.share_refer);
        referlist = (Button)findViewById(R.id.referlist);
        refer_code = (TextView)findViewById(R.id.refer_code);
        textref = (TextView)findViewById(R.id.textref);

        // With no "refer" value saved, getpreferences gives "0" and the line reads "earn upto 0
        // points on one register".
        textref.setText("Refer your friend and earn upto "+getpreferences("refer")+" points on one register");
        refer_code.setText(getpreferences("mycode"));

        // The list must exist before the requests below are started, because their callbacks write
        // into it.
        referModels = new ArrayList<>();
        referhistory();
        countwallet();

        share_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read from preferences again at click time, so the shared text uses
                // whatever value is saved when the button is pressed.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Sign up NOW on BHAIYAJEE using the link  https://play.google.com/store/apps/details?id=com.bratelio.com&hl=en use my referral code ="+getpreferences("mycode")+" and get 10% off on your first order");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        referlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every click and the field is pointed at it, so the
                // close icon below always dismisses the one just opened.
                dialog = new Dialog(ReferActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.refer_history);
                ListView listView = (ListView) dialog.findViewById(R.id.referlv);
                TextView noDataTextView = (TextView) dialog.findViewById(R.id.nodata);
                ImageView close = (ImageView)dialog.findViewById(R.id.imgclose);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The window's current attributes are copied first so that only size and gravity
                // change; setting width and height to MATCH_PARENT makes the dialog fill the
                // screen.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                dialog.show();
                // The adapter gets the shared list as it stands when the dialog opens. If referhistory()
                // has not answered yet, that list is empty.
                ReferAdapter adapter = new ReferAdapter(getApplicationContext(),ReferActivity.this,referModels);
                listView.setAdapter(adapter);

            }
        });

        doctorback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the activity returns to whichever screen started it.
                finish();
            }
        });
    }
    /**
     * Reads a string from the private "pref" file, returning "0" when the key is missing, so
     * callers never get null for an absent key.
     */
    private String getpreferences(String string ) {
        SharedPreferences prefs = getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        String restoredText = prefs.getString(string, "0");
        return restoredText;
    }
    /**
     * Asks the server for the user's referral history and rebuilds referModels from the reply; the
     * user id falls back to "0" when none is saved.
     */
    public void referhistory() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "get_wallet_history_refer");
        params.put("user_id", getpreferences("userid"));
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject res", "" + response.toString());
                // Clearing first means a second reply replaces the list instead of adding
                // duplicates to it.
                referModels.clear();
                // Entries are read under the string keys "1", "2" and so on, up to one less than
                // the reply's key count: a reply with four top-level keys gives the keys "1", "2"
                // and "3".
                for (int i = 1; i < response.length(); i++) {
                    // The try sits inside the loop, so an entry with a missing key or field is
                    // skipped and the later entries are still read.
                    try {
                        String transtion_id = response.getJSONObject(String.valueOf(i)).getString("id");
                        String amount = response.getJSONObject(String.valueOf(i)).getString("amount");
                        String status = response.getJSONObject(String.valueOf(i)).getString("status");
                        String created = response.getJSONObject(String.valueOf(i)).getString("created");
                        String transid = response.getJSONObject(String.valueOf(i)).getString("transid");
                        String transtion_type = response.getJSONObject(String.valueOf(i)).getString("transtion_type");
                        String username = response.getJSONObject(String.valueOf(i)).getString("username");
                        String refer_name = response.getJSONObject(String.valueOf(i)).getString("refer_name");
                        String refer_mobile = response.getJSONObject(String.valueOf(i)).getString("refer_mobile");
                        // Each entry becomes one ReferModel; the "id" field is stored as the
                        // wallet id and "created" as the money date.
                        ReferModel referModel = new ReferModel();
                        referModel.setWalletid(transtion_id);
                        referModel.setTranstion_type(transtion_type);
                        referModel.setAmount(amount);
                        referModel.setMoneydate(created);
                        referModel.setStatus(status);
                        referModel.setTransid(transid);
                        referModel.setUsername(username);
                        referModel.setRefer_name(refer_name);
                        referModel.setRefer_mobile(refer_mobile);
                        referModels.add(referModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure only logs; referModels keeps whatever it held before, so a dialog
                // opened afterwards shows the earlier entries or none.
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

        });
    }
    /**
     * Sends the "count_wallet" request for the same user id and walks the amounts in the reply.
     */
    public void countwallet() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "count_wallet");
        params.put("user_id", getpreferences("userid"));
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject resxx", "" + response.toString());
                // amounts are parsed but the result is not used
                try {
                    // Here the try wraps the whole loop, so the first entry missing "amount" ends
                    // the walk, unlike the per-entry handling in referhistory().
                    for (int i = 1; i < response.length(); i++) {
                        String amount = response.getJSONObject(String.valueOf(i)).getString("amount");
                        Double.parseDouble(amount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the reply body, if any, goes to the log and nothing else changes.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

        });
    }
}
