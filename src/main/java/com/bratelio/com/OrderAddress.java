/*
 * Collects a delivery address (name, phone, email, address text and pincode) plus a latitude and
 * longitude, and sends it to the server. On save every field is checked, and only when none is
 * blank does save() build the shared parameters with fields() and post them through send(). A "1"
 * answer calls saved(). save() and saved() are hooks that Update_Address overrides to send an
 * update and then simply close, while fields(), send() and the form views are reused unchanged.
 */
package com.bratelio.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAddress extends Activity {
    EditText username, phoneno, email, address, pincode;
    /**
     * Start from the stored preference values, or "0" when none is stored, and are replaced by the
     * device position when the location button is tapped.
     */
    String lat, lag;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address);
        username = findViewById(R.id.username);
        phoneno = findViewById(R.id.phoneno);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        pincode = findViewById(R.id.pincode);
        lat = getpreferences("gmslatitude");
        lag = getpreferences("gmslogitude");

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.mylocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSTracker gpsTracker = new GPSTracker(OrderAddress.this);
                // Read once, at the moment of the tap; the values live only in these fields and go
                // out with the next save.
                lat = String.valueOf(gpsTracker.getLatitude());
                lag = String.valueOf(gpsTracker.getLongitude());
                Toast.makeText(getApplicationContext(), "Current Location Get Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // last field first, so the focus ends on the first empty one
                boolean empty = empty(pincode, "Please Enter Pincode");
                // The non-short-circuit | makes every check run, so each blank field gets its
                // error mark; with || the first blank field would skip the rest. For example, a
                // blank name and a blank pincode are both marked, and the focus ends on the name.
                empty = empty(address, "Please Enter Address") | empty;
                empty = empty(email, "Please Enter Email") | empty;
                empty = empty(phoneno, "Please Enter Mobileno") | empty;
                empty = empty(username, "Please Enter Name") | empty;
                if (!empty) {
                    save();
                }
            }
        });
    }

    /**
     * Returns true for text that is blank after trimming, such as three spaces, after marking the
     * field with the error and giving it the focus.
     */
    private boolean empty(EditText field, String error) {
        if (field.getText().toString().trim().length() == 0) {
            field.setError(error);
            field.requestFocus();
            return true;
        }
        return false;
    }

    protected void save() {
        send(fields("add_address"), "Address Added Successfully");
    }

    protected void saved() {
        Intent intent = new Intent(this, Address_Activity.class);
        // Forwards the order total this screen received to the address list.
        intent.putExtra("finaltotal", getIntent().getStringExtra("finaltotal"));
        // CLEAR_TOP returns to an Address_Activity already on the back stack and closes the
        // screens above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Trims every text field before sending; when no userid is stored, the preference default "0"
     * is sent.
     */
    RequestParams fields(String requestFor) {
        RequestParams params = new RequestParams();
        params.put("request_for", requestFor);
        params.put("userid", getpreferences("userid"));
        params.put("username", username.getText().toString().trim());
        params.put("userphoneno", phoneno.getText().toString().trim());
        params.put("email", email.getText().toString().trim());
        params.put("address", address.getText().toString().trim());
        params.put("pincode", pincode.getText().toString().trim());
        params.put("lat", lat);
        params.put("lag", lag);
        return params;
    }

    void send(RequestParams params, final String message) {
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
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // Runs only on a "1" answer; any other value keeps the form open and shows
                        // a toast.
                        saved();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                Log.e("info", String.valueOf(errorResponse));
            }
        });
    }

    /**
     * Reads the "pref" preferences file and returns "0" for a missing key.
     */
    String getpreferences(String key) {
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        return prefs.getString(key, "0");
    }
}
