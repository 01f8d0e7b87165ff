/*
 * Decides where the app opens by asking the server whether the stored user id is still valid.
 * onCreate calls check_status. Its success handler fills the two title labels from the response,
 * stores the outcome in status and opens MainActivity or Main2Activity. Main2Activity is chosen
 * only when the server answers "1" and a username is saved in the "pref" file. A failed request
 * shows a toast and closes the screen. The location helpers share request code 1 between the
 * permission request and the location settings screen, and they call check_status again once
 * access is granted or GPS is on. init offers a timed route based on status, and appupdate shows a
 * blocking update dialog.
 */
package com.bratelio.com;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    TextView txt1, txt2;
    /**
     * Holds "1" or "0" from the last check_status response; it is set only in that success
     * handler.
     */
    String status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
    // Only the status check runs at startup; the permission and GPS helpers are not started from
    // here.
    check_status();

    }

    /**
     * Starts a background thread that sleeps in 100 ms steps until 5000 ms have passed (50
     * sleeps). It then routes from the finally block, so navigation still happens if the wait is
     * interrupted. status must already hold a value from check_status when the wait ends.
     */
    public void init() {

        Thread timer = new Thread() {
            public void run() {
                try {
                    int wait = 0;
                    super.run();
                    while (wait < 5000) {
                        sleep(100);
                        wait += 100;
                    }
                } catch (Exception e) {
                    // navigation happens once in the finally block
                } finally {
                    if (status.equalsIgnoreCase("1")) {
                        // Same routing as check_status: a username of "0", meaning none saved,
                        // leads to MainActivity.
                        if (getpreferences("username").equalsIgnoreCase("0")) {
                            Intent i = new Intent(Splash.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Intent main2 = new Intent(Splash.this, Main2Activity.class);
                            startActivity(main2);
                            finish();
                        }
                    } else {
                        Intent i = new Intent(Splash.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }

        };
        timer.start();

    }

    /**
     * Reads from the private "pref" file that Signin_Activity writes, with "0" when the key is
     * absent.
     */
    private String getpreferences(String pref_name) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getString(pref_name, "0");
    }

    /**
     * Returns true once fine location is available. On API 23 and up, it asks for several
     * permissions in one batch when fine location is missing and returns false. The answer arrives
     * later in onRequestPermissionsResult. Below API 23, permissions are granted at install, so it
     * only checks GPS. It then opens settings or goes straight to check_status.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                LocationManager service = (LocationManager) this
                        .getSystemService(Context.LOCATION_SERVICE);
                boolean enabled = service
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!enabled) {
                    startActivityForResult(new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            1);
                }
                return true;
            } else {

                // Results come back in the same order as this array, so grantResults[0] in the
                // callback is the coarse location answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS},
                        1);

                return false;
            }
        } else {

            LocationManager service = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!enabled) {
                startActivityForResult(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        1);
            } else {

                check_status();
            }
            Log.e("Default granted-->", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. If the first permission, coarse location, is granted,
        // the status check runs and GPS is prompted for if off. A denial, or an empty result from
        // an interrupted request, closes the splash.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    check_status();
                    LocationManager service = (LocationManager) this
                            .getSystemService(Context.LOCATION_SERVICE);
                    boolean enabled = service
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!enabled) {
                        startActivityForResult(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                1);
                    }

                } else {

                    finish();

                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen is reopened each time it returns with GPS still off, so the user
        // cannot move on until it is enabled; only then does the status check run.
        if (requestCode == 1) {
            LocationManager service = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enabled) {
                startActivityForResult(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        1);
            } else {
                check_status();
            }
        }
    }

    public void check_status() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setResponseTimeout(10000);
        client.setConnectTimeout(10000);
        RequestParams params = new RequestParams();
        // Sends the user id saved at sign-in, or "0" when no one has signed in.
        params.put("user_id", getpreferences("userid"));
        params.put("request_for", "check_login");

        Log.e("mdglog", params.toString());
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing title1, title2 or success key lands in the catch, which only logs,
                    // so no screen is opened and the splash stays up.
                    txt1.setText(response.getString("title1"));
                    txt2.setText(response.getString("title2"));
                    // getString turns a numeric 1 into "1", so a number or a string from the
                    // server both match.
                    if (response.getString("success").equalsIgnoreCase("1")) {

                        if (getpreferences("username").equalsIgnoreCase("0")){
                            Intent intent = new Intent(Splash.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else
                        {
                            Intent intent = new Intent(Splash.this, Main2Activity.class);
                            startActivity(intent);
                            finish();
                        }

                        // status is set after startActivity, which is safe because finish only
                        // schedules the activity's close.
                        status = "1";
                    } else {
                        status = "0";

                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network or HTTP failure closes the splash without opening any other screen.
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }
//----------app update dialog---------

    public void appupdate() {
        // The dialog can be closed neither by Back nor by an outside touch, so only its two
        // buttons end it.
        final Dialog dialog = new Dialog(Splash.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_update);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the window's current attributes keeps every setting except the width,
        // height and gravity overridden below.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The animation style is set on the attributes object that the window returns, after
        // setAttributes has already run.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnupdate = (Button) dialog.findViewById(R.id.btnupdate);
        Button exit = (Button) dialog.findViewById(R.id.btnexit);
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.patepuja.com"));
                // Opens the store listing through a view intent and leaves the dialog open behind
                // it.
                startActivity(i);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a closing window.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
