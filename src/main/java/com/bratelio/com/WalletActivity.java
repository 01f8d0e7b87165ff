/*
 * Lets the user see a wallet balance, browse two transaction lists and start a top-up. On creation
 * it fires three independent asynchronous requests through Server.get: one rebuilds wallet_model
 * from history entries, one sums entries into the balance text, and one appends redeem entries to
 * redeem_models. None of them waits for another. The history and redeem buttons each open a
 * full-screen dialog that shows whatever its list holds at the moment of the click. The amount
 * field is built up by quick-add buttons and checked before the payment screen is launched with
 * the amount and fixed gateway extras. insertdata posts a wallet refill and, on success, restarts
 * the app at Main2Activity.
 */
package com.bratelio.com;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bratelio.com.Adapter.ReddemAdapter;
import com.bratelio.com.Adapter.WalletAdapter;
import com.bratelio.com.Model.My_Order_Model;
import com.bratelio.com.Model.WalletModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {
    EditText edtamount;
    Button btnamoney, btnfrs, btnhrs, btntrs, btnhistory, btnreferal;

    ImageView doctorback;
    /**
     * Starting amount written into edtamount in onCreate, so the field opens as "0". The pay
     * button rejects that value until a quick-add button or typed amount replaces it.
     */
    int amt = 0;
    /**
     * Shared by both list dialogs. Each button click overwrites it with a new Dialog, and each
     * close icon dismisses whichever dialog the field refers to at that moment.
     */
    Dialog dialog2;
    TextView txtbalance;
    /**
     * Filled by redeemhistory and shown in the redeem dialog through ReddemAdapter.
     */
    ArrayList<My_Order_Model> redeem_models;
    /**
     * Filled by wallethistory and shown in the history dialog through WalletAdapter.
     */
    ArrayList<WalletModel> wallet_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        edtamount = findViewById(R.id.edtamount);
        btnamoney = findViewById(R.id.btnmoney);
        redeem_models = new ArrayList<My_Order_Model>();
        doctorback = findViewById(R.id.doctorback);
        doctorback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        btnfrs = findViewById(R.id.btnfrs);
        btnhrs = findViewById(R.id.btnhrs);
        btntrs = findViewById(R.id.btntrs);
        btnhistory = findViewById(R.id.btnwallethis);
        btnreferal = findViewById(R.id.btnwalletref);
        txtbalance = findViewById(R.id.txtbalance);
        wallet_model = new ArrayList<WalletModel>();
        edtamount.setText(Integer.toString(amt));
        // The three requests start back to back and their responses can arrive in any order. A
        // dialog opened before its response arrives binds a list that may still be empty.
        wallethistory();
        countwallet();
        redeemhistory();
        btnhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2 = new Dialog(WalletActivity.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.activity_history);
                final ListView listView = dialog2.findViewById(R.id.historylv);
                final TextView nodata = dialog2.findViewById(R.id.nodata);
                ImageView imageView = dialog2.findViewById(R.id.imgclose);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });

                // Copies the dialog window's current attributes and then overrides only width,
                // height and gravity, so the dialog fills the screen. Building the params from a
                // fresh object without copyFrom would replace the window's other attributes with
                // defaults.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(dialog2.getWindow().getAttributes());

                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.gravity = Gravity.CENTER;
                dialog2.getWindow().setAttributes(wmlp);
                dialog2.show();
                // The adapter wraps the live wallet_model list, so it shows the entries
                // wallethistory had loaded by the time of this click.
                WalletAdapter walletAdapter = new WalletAdapter(getApplicationContext(), WalletActivity.this, wallet_model);
                listView.setAdapter(walletAdapter);
            }
        });
        btnreferal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2 = new Dialog(WalletActivity.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.activity_reedem);
                final ListView listView = dialog2.findViewById(R.id.reedemlv);
                final TextView nodata = dialog2.findViewById(R.id.nodata);
                ImageView imageView = dialog2.findViewById(R.id.imgclose);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });


                // Same full-screen setup as the history dialog: copy the current attributes, then
                // set only size and gravity.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(dialog2.getWindow().getAttributes());

                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.gravity = Gravity.CENTER;
                dialog2.getWindow().setAttributes(wmlp);
                dialog2.show();
                // Binds redeem_models, which redeemhistory filled once at startup.
                ReddemAdapter reddemAdapter = new ReddemAdapter(getApplicationContext(), WalletActivity.this, redeem_models);
                listView.setAdapter(reddemAdapter);
            }
        });

        btnamoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only an empty field or the exact text "0" is rejected. Any other text is passed
                // on unchanged as the "amount" extra.
                if (edtamount.getText().toString().length() == 0) {

                    edtamount.setError("Please Enter the Amount");
                    edtamount.requestFocus();
                } else if (edtamount.getText().toString().equalsIgnoreCase("0")) {
                    Toast.makeText(getApplicationContext(), "Please enter the Amount", Toast.LENGTH_SHORT).show();
                } else {
                    // The order id is the number returned by ServiceUtility.randInt for bounds 0
                    // and 9999999, sent as its decimal string.
                    Integer randomNum = ServiceUtility.randInt(0, 9999999);
                    Intent intent = new Intent(WalletActivity.this, WebViewActivity_Wallet.class);
                    intent.putExtra("access_code", "YOUR_ACCESS_CODE");
                    intent.putExtra("merchant_id", "YOUR_MERCHANT_ID");
                    intent.putExtra("order_id", randomNum.toString());
                    intent.putExtra("currency", "INR");
                    intent.putExtra("amount", "" + edtamount.getText().toString());

                    // The redirect and cancel extras carry the same URL, and rsa_key_url names a
                    // separate endpoint. WebViewActivity_Wallet receives every extra as a string.
                    intent.putExtra("redirect_url",
                            "http://payments.example/AndroidClass/ccavResponseHandler.php");
                    intent.putExtra("cancel_url",
                            "http://payments.example/AndroidClass/ccavResponseHandler.php");
                    intent.putExtra("rsa_key_url", "http://payments.example/AndroidClass/GetRSA.php");

                    startActivity(intent);
                }


            }
        });
        btnfrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick-add: an empty field becomes 50, otherwise 50 is added to the parsed whole
                // number, so "150" becomes "200". The text has to parse as an int for the addition
                // branch.
                if (edtamount.getText().toString().length() == 0) {
                    edtamount.setText(Integer.toString(50));
                } else {
                    int total = 50 + Integer.parseInt(edtamount.getText().toString());
                    edtamount.setText("" + total);
                }
            }
        });
        btnhrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule with 100: an empty field becomes "100", and "50" becomes "150".
                if (edtamount.getText().toString().length() == 0) {
                    edtamount.setText("100");
                } else {
                    int total = 100 + Integer.parseInt(edtamount.getText().toString());
                    edtamount.setText("" + total);
                }
            }
        });
        btntrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule with 200: an empty field becomes "200", and "100" becomes "300".
                if (edtamount.getText().toString().length() == 0) {
                    edtamount.setText(Integer.toString(200));
                } else {
                    int total = 200 + Integer.parseInt(edtamount.getText().toString());
                    edtamount.setText("" + total);
                }
            }
        });


    }

    /**
     * Posts a wallet refill for the amount in edtamount. The request carries the stored user id
     * and name, a fixed transaction type, wallet_used_type "1" and an empty order id.
     */
    public void insertdata() {

        // Builds a six-character transid by drawing six times, with replacement, from the digits 0
        // to 6, for example "305126". Digits 7 to 9 never appear, and repeats are possible.
        char[] chars = "0123456".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        AsyncHttpClient client = new AsyncHttpClient(
        );

        RequestParams params = new RequestParams();
        params.put("request_for", "addmoney");
        params.put("user_id", getpreferences("userid"));
        params.put("username", getpreferences("username"));

        params.put("transid", "" + sb.toString());
        params.put("transtion_type", "Wallet refill");
        params.put("wallet_used_type", "1");
        params.put("order_id", "");
        params.put("amount", edtamount.getText().toString());
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only a "success" value of "1", compared ignoring case, counts as added. A
                    // missing "success" key throws JSONException, which is caught and printed, so
                    // no toast is shown.
                    if (response.getString("success").equalsIgnoreCase("1"))

                    {
                        // finishAffinity closes this activity and the ones below it that share its
                        // affinity. Main2Activity then opens without the wallet screens behind it.
                        ActivityCompat.finishAffinity(WalletActivity.this);
                        Toast.makeText(getApplicationContext(), "Money added Successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(WalletActivity.this, Main2Activity.class);
                        startActivity(intent);


                    } else {
                        Toast.makeText(getApplicationContext(), "Money not added", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onStart() {
                // called before request is started

            }

            // A failed request shows no message and leaves the screen as it is.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }

        });


    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads a string from the private "pref" store. It returns "0" when the key was never saved,
     * so requests then carry user_id "0".
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }

    /**
     * Requests "get_wallet_history" for the stored user and rebuilds wallet_model from the
     * response object.
     */
    public void wallethistory() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "get_wallet_history");
        params.put("user_id", getpreferences("userid"));
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                // Clearing first makes a repeated call replace the list rather than append to it.
                wallet_model.clear();
                // Entries are looked up under string keys from "1" up to one less than the number
                // of top-level keys. With four keys it reads "1", "2" and "3", and a key "0" is
                // never read.
                for (int i = 1; i < res.length(); i++) {

                    // The try sits inside the loop, so an entry missing any field is skipped while
                    // the rest are still read.
                    try {
                        String walletid = res.getJSONObject(String.valueOf(i)).getString("id");
                        String amount = res.getJSONObject(String.valueOf(i)).getString("amount");
                        String status = res.getJSONObject(String.valueOf(i)).getString("status");
                        String created = res.getJSONObject(String.valueOf(i)).getString("created");
                        String transid = res.getJSONObject(String.valueOf(i)).getString("transid");
                        String transtion_type = res.getJSONObject(String.valueOf(i)).getString("transtion_type");
                        String username = res.getJSONObject(String.valueOf(i)).getString("username");

                        WalletModel model = new WalletModel();

                        model.setWalletid(walletid);
                        model.setTranstion_type(transtion_type);
                        model.setAmount(amount);
                        model.setMoneydate(created);
                        model.setStatus(status);
                        model.setTransid(transid);
                        model.setUsername(username);
                        wallet_model.add(model);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

        });


    }

    /**
     * Requests "count_wallet" for the stored user and sums the returned amounts into txtbalance.
     */
    public void countwallet() {


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "count_wallet");
        params.put("user_id", getpreferences("userid"));
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("JSONObject resxx", "" + res.toString());
                double amount = 0.00;
                try {
                    // Uses the same keys as wallethistory, "1" to length minus one. The try wraps
                    // the whole loop, so one entry with a missing field stops the sum and leaves
                    // txtbalance unchanged.
                    for (int i = 1; i < res.length(); i++) {

                        amount = amount + Double.parseDouble(res.getJSONObject(String.valueOf(i)).getString("amount"));

                    }
                    // Formatted with two decimals: amounts "50" and "100.5" give "Rs.150.50".
                    txtbalance.setText("Rs." + String.format("%.2f", amount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

        });


    }

    /**
     * Requests "wallet_reedem_new" with transaction type "Wallet Reedem" for the stored user and
     * appends each returned entry to redeem_models.
     */
    public void redeemhistory() {


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "wallet_reedem_new");
        params.put("transtion_type", "Wallet Reedem");
        params.put("user_id", getpreferences("userid"));
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("JSONObject res", "" + res.toString());

                // Unlike the other two readers, this loop starts at key "0" and reads up to length
                // minus one. Entries are appended without clearing, so each call adds to whatever
                // redeem_models already holds.
                for (int i = 0; i < res.length(); i++) {

                    // An entry missing "id", "order_id" or "amount" is skipped, and the loop
                    // continues with the next key.
                    try {
                        String walletid = res.getJSONObject(String.valueOf(i)).getString("id");
                        String order_id = res.getJSONObject(String.valueOf(i)).getString("order_id");
                        String amount = res.getJSONObject(String.valueOf(i)).getString("amount");


                        My_Order_Model model = new My_Order_Model();
                        model.setId(walletid);
                        model.setOrder_id(order_id);
                        model.setWalletamount(amount);
                        redeem_models.add(model);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

        });


    }
}
