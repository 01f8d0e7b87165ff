/*
 * Runs the sign-up form. onCreate loads the city spinner through Retrofit behind a modal spinner
 * and wires the two buttons. On sign-up, the six text fields are checked in order and a city must
 * be selected. Then a four-digit code is generated, sent by SMS, and passed together with the form
 * values and the last known coordinates to Second_Activity. The SMS request runs on its own, and
 * its result has no effect on what happens next.
 */
package com.bratelio.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelio.com.Adapter.Pincode_Adapter;
import com.bratelio.com.Model.Comman_model;
import com.bratelio.com.Model.Pincode_Model;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends Activity {
    EditText name, mobile, email, password, address, pincode, refercode;
    Spinner city;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        address = (EditText) findViewById(R.id.address);
        pincode = (EditText) findViewById(R.id.pincode);
        refercode = (EditText) findViewById(R.id.refercode);
        city = (Spinner) findViewById(R.id.city);
        Button signup = (Button) findViewById(R.id.signup);
        TextView signin = (TextView) findViewById(R.id.signin);

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");
        // Called before any listener is set; the dialog cannot be cancelled, so the form stays
        // blocked until one of the Retrofit callbacks dismisses it.
        getcity();

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Signin_Activity.class));
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks short-circuit, so only the first empty field gets the error and the
                // focus. refercode is not checked and may be blank.
                if (empty(name, "Please Enter Name") || empty(mobile, "Please Enter Mobileno")
                        || empty(email, "Please Enter Email") || empty(password, "Please Enter Password")
                        || empty(address, "Please Enter Address") || empty(pincode, "Please Enter Pincode")) {
                    return;
                }
                Pincode_Model selected = (Pincode_Model) city.getSelectedItem();
                // The selection is null while the spinner has no adapter, for example when the
                // city request failed or returned no list.
                if (selected == null) {
                    Toast.makeText(getApplicationContext(), "Please Select City", Toast.LENGTH_SHORT).show();
                    return;
                }
                // nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has
                // four digits; a draw of 8999 gives "9999".
                String otp = String.valueOf(1000 + new Random().nextInt(9000));
                String mobno = mobile.getText().toString().trim();
                // Fire-and-forget: the next screen opens whether or not the SMS request succeeds.
                smsoutstation(mobno, otp);
                // Constructed on the main thread and reads only cached positions, so it does not
                // block waiting for a fix; without a fix both values become "0.0".
                GPSTracker gps = new GPSTracker(MainActivity.this);

                Intent intent = new Intent(MainActivity.this, Second_Activity.class);
                intent.putExtra("name", name.getText().toString().trim());
                intent.putExtra("contact", mobno);
                intent.putExtra("email", email.getText().toString().trim());
                intent.putExtra("password", password.getText().toString().trim());
                intent.putExtra("address", address.getText().toString().trim());
                intent.putExtra("pincode", pincode.getText().toString().trim());
                intent.putExtra("city_id", selected.getId());
                intent.putExtra("refercode", refercode.getText().toString().trim());
                // The generated code travels to the next screen together with the form values.
                intent.putExtra("otp", otp);
                intent.putExtra("status", "1");
                intent.putExtra("gmslatitude", String.valueOf(gps.getLatitude()));
                intent.putExtra("gmslogitude", String.valueOf(gps.getLongitude()));
                intent.putExtra("userid", "");
                intent.putExtra("refername", "");
                intent.putExtra("dob", "");
                intent.putExtra("landmark", "");
                startActivity(intent);
            }
        });
    }

    private boolean empty(EditText field, String error) {
        // Trimming makes a field that holds only spaces count as empty.
        if (field.getText().toString().trim().length() == 0) {
            field.setError(error);
            field.requestFocus();
            return true;
        }
        return false;
    }

    public void getcity() {
        dialog.show();
        // A new Retrofit instance is built on each call, with the base URL taken from the string
        // resource comman_url.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Communicator communicator = retrofit.create(Communicator.class);
        communicator.get_city().enqueue(new Callback<Comman_model>() {
            @Override
            public void onResponse(Call<Comman_model> call, Response<Comman_model> response) {
                dialog.dismiss();
                // The body is null for a non-2xx answer; the spinner then keeps no adapter, and
                // sign-up stops at "Please Select City".
                if (response.body() != null && response.body().getCity() != null) {
                    city.setAdapter(new Pincode_Adapter(MainActivity.this, new ArrayList<Pincode_Model>(response.body().getCity())));
                }
            }

            @Override
            public void onFailure(Call<Comman_model> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to load cities", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void smsoutstation(String mobno, String messageText) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The number and text are joined into the query as given, and the text is the code
        // followed by " is your OTP.".
        client.get("http://bulksms.lokinfotech.com/api/mt/SendSMS?user=YOUR_SMS_USER" +
                "&password=YOUR_SMS_PASSWORD" +
                "&senderid=BHAILA" +
                "&channel=Trans" +
                "&DCS=0" +
                "&flashsms=0" +
                "&number=" + mobno +
                "&text=" + messageText + " is your OTP." +
                "&route=8", null, new JsonHttpResponseHandler() {
            // Both callbacks are empty, so the outcome of the SMS request is ignored.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }
}
