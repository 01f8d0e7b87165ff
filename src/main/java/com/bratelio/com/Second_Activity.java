/*
 * Second step of sign-up: checks the one-time code that the previous screen passed in the intent
 * extra otp, then registers the user. onCreate copies the registration details from intent extras
 * into fields and generates a random referral code and transaction id for this visit. The user can
 * have the code sent again by SMS or by email. When the typed code matches, insertdata sends every
 * field to the API. On a success reply it stores the account in preferences, sends a welcome SMS
 * and replaces the task with Third_Activity.
 */
package com.bratelio.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.thekhaeng.pushdownanim.PushDownAnim;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Second_Activity extends Activity {

    /**
     * Copied from intent extras in onCreate; the click handlers read them, and clicks can only
     * arrive after onCreate returns.
     */
    String pwd, name, mobno, email, address, refercode;
    ImageView reg2;
    EditText otp_view;
    SharedPreferences.Editor ed;
    TextView resentotp;
    TextView resentotpemail;
    SharedPreferences sp;
    /**
     * Eight-character code generated in onCreate and sent as mycode.
     */
    StringBuilder sb1;
    /**
     * 1 when an incoming refercode was given, 0 when it is empty.
     */
    int isRefer;
    /**
     * Six-digit id generated in onCreate and sent as transid.
     */
    StringBuilder sb2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second);

        // Default preferences, separate from the pref file used by SavePreferences; only city_id
        // is written through this editor.
        sp = PreferenceManager.getDefaultSharedPreferences(Second_Activity.this);

        ed = sp.edit();

        resentotp=(TextView)findViewById(R.id.resentotp);
        resentotpemail=(TextView)findViewById(R.id.resentotpemail);

        PushDownAnim.setPushDownAnimTo(resentotp)
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the same code from the intent by SMS to mobno; no new code is generated.
                smsoutstation(getIntent().getStringExtra("otp"));
            }
        });


        PushDownAnim.setPushDownAnimTo(resentotpemail)
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncHttpClient client = new AsyncHttpClient();

                com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

                params.put("request_for", "send_otp");
                params.put("name", name);
                params.put("email", email);
                // Mails the same code from the intent with the email and name fields taken from
                // the extras.
                params.put("description", getIntent().getStringExtra("otp") +" is your OTP.");

                Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // The toast shows as soon as the request starts, before the server
                        // answers; the reply itself is ignored.
                        Toast.makeText(getApplicationContext(), "OTP Send you registered email ", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    }
                });



            }
        });


        reg2 = (ImageView) findViewById(R.id.reg2);

        Intent intent = getIntent();

        name = intent.getStringExtra("name");
        mobno = intent.getStringExtra("contact");
        pwd = intent.getStringExtra("password");
        email = intent.getStringExtra("email");
        address = intent.getStringExtra("address");
        refercode = intent.getStringExtra("refercode");

        otp_view = (EditText) findViewById(R.id.otpview);

        PushDownAnim.setPushDownAnimTo(reg2)
                .setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Exact string match against the code in the intent; a missing otp extra never
                    // matches, because equals returns false for null.
                    if(otp_view.getText().toString().equals(getIntent().getStringExtra("otp")))
                    {
                       insertdata();
                    }else
                    {
                        Toast.makeText(getApplicationContext(),"Your OTP code is not valid.",Toast.LENGTH_LONG).show();
                    }

            }
        });


        // the user's own referral code
        char[] chars1 = "12346789ABCDEFGHIJKLMNPQRTUVWXYZ".toCharArray();
        sb1 = new StringBuilder();
        Random random1 = new Random();
        // Each of the 8 characters is drawn from the 32-character set above, giving 32^8 possible
        // codes; a fresh code is made every time onCreate runs.
        for (int i = 0; i < 8; i++) {
            char c = chars1[random1.nextInt(chars1.length)];
            sb1.append(c);
        }

        // transaction id sent with the registration
        char[] chars2 = "012346789".toCharArray();
        sb2 = new StringBuilder();
        Random random2 = new Random();
        // Six characters from the 9-character set above, so 9^6 = 531441 possible ids.
        for (int i = 0; i < 6; i++) {
            char c = chars2[random2.nextInt(chars2.length)];
            sb2.append(c);
        }

        // Logs the generated referral code.
        Log.e("refercode", sb1.toString() + "");

        // The intent must carry a refercode extra; an empty string means no referral and gives
        // isRefer 0.
        if (refercode.length() == 0) {
            isRefer = 0;
        } else {
            isRefer = 1;
        }


    }

    /**
     * Sends the registration under request_for register_userdata; it is called only after the
     * typed code matches.
     */
    public void insertdata() {
        AsyncHttpClient client = new AsyncHttpClient();

        com.loopj.android.http.RequestParams param = new com.loopj.android.http.RequestParams();

        param.put("request_for", "register_userdata");
        param.put("name", name);
        param.put("email", email);
        param.put("address", address);
        param.put("contact", mobno);
        param.put("password", pwd);
        param.put("status", getIntent().getStringExtra("status"));
        param.put("lag", getIntent().getStringExtra("gmslogitude"));
        param.put("lat", getIntent().getStringExtra("gmslatitude"));
        param.put("dob", "");
        // The device token is read from the pref file; if none was saved, the string 0 is sent.
        param.put("deviceId", getpreferences("devicetoken"));
        param.put("pincode", getIntent().getStringExtra("pincode"));
        param.put("landmark", "");
        param.put("refercode", refercode);
        param.put("mycode", sb1.toString());
        // Sent as an int, 0 or 1.
        param.put("isrefer", isRefer);
        param.put("userid", getIntent().getStringExtra("userid"));
        param.put("refername", getIntent().getStringExtra("refername"));
        param.put("transid", sb2.toString());
        param.put("city_id",getIntent().getStringExtra("city_id"));

        Server.get(getApplicationContext(), "", param, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any value other than success 1 leaves the user on this screen with no
                    // message.
                    if (response.getString("success").equalsIgnoreCase("1")) {

                        String uid = response.getString("uid");
                        String lat = response.getString("lat");
                        String lag = response.getString("lag");
                        param.put("name", name);
                        param.put("email", email);
                        param.put("address", address);
                        param.put("contact", mobno);
                        param.put("password", pwd);
                        param.put("status", getIntent().getStringExtra("status"));
                        param.put("refercode", refercode);
                        param.put("deviceId", getpreferences("devicetoken"));
                        param.put("mycode", sb1.toString());
                        // city_id goes to the default preferences, where the product search screen
                        // reads it; the other values below go to the pref file.
                        ed.putString("city_id",response.getString("city_id")).commit();
                        // Each call commits separately, so the values are written one at a time.
                        SavePreferences("userid", uid);
                        SavePreferences("username", name);
                        SavePreferences("email", email);
                        SavePreferences("phoneno", mobno);
                        SavePreferences("password", pwd);
                        SavePreferences("gmslogitude", lag);
                        SavePreferences("gmslatitude", lat);
                        SavePreferences("address", address);
                        SavePreferences("dob", getIntent().getStringExtra("dob"));
                        SavePreferences("pincode", getIntent().getStringExtra("pincode"));
                        SavePreferences("landmark", getIntent().getStringExtra("landmark"));
                        SavePreferences("refercode", refercode);
                        SavePreferences("mycode", sb1.toString());


                        // Finishes this activity and every one below it in the task, so back from
                        // Third_Activity does not return to the sign-up screens. The calls below
                        // still run because this method has not returned.
                        ActivityCompat.finishAffinity(Second_Activity.this);

                        // The welcome SMS goes to mobno; its reply is not checked.
                        smswelcome(name);
                        Toast.makeText(getApplicationContext(), "Register Successfully", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Second_Activity.this, Third_Activity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Called on a network or HTTP failure; the typed code stays in place so the user
                // can tap again.
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Writes one string into the private pref file; commit is synchronous, so each call blocks
     * until its value is saved.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the string 0 when the key is absent from the pref file.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        String text = sharedPreferences.getString(key, "0");
        return text;
    }

    /**
     * Sends messageText followed by " is your OTP." by SMS to mobno through the gateway's GET API,
     * with every parameter concatenated into the query string; the response is ignored.
     */
    public void smsoutstation(String messageText) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://bulksms.lokinfotech.com/api/mt/SendSMS?user=YOUR_SMS_USER" +
                "&password=YOUR_SMS_PASSWORD" +
                "&senderid=BHAILA" +
                "&channel=Trans" +
                "&DCS=0" +
                "&flashsms=0" +
                "&number=" + mobno +
                "&text=" + messageText + " is your OTP." +
                "&route=8", null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    /**
     * Sends a fixed welcome text to mobno the same way as smsoutstation; the reply is ignored.
     */
    public void smswelcome(String messageText) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://bulksms.lokinfotech.com/api/mt/SendSMS?user=YOUR_SMS_USER" +
                "&password=YOUR_SMS_PASSWORD" +
                "&senderid=BHAILA" +
                "&channel=Trans" +
                "&DCS=0" +
                "&flashsms=0" +
                "&number=" + mobno +
                "&text=" + "Thank you for downloading BHAIYAJEE. Now on leave your grocery, vegetables and fruits shopping with us " +
                "&route=8", null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

}
