/*
 * Signs a user in by phone number and password and stores the returned profile on the device.
 * Tapping the sign image checks that both fields are filled, then runs a UserLogin task. The task
 * posts the two values and the stored device token through RequestHandler. On success,
 * onPostExecute copies the profile into the activity's fields and then into two preference stores.
 * It then opens Main2Activity and closes this screen. The screen also links to Forgot_password and
 * lets a tap on the password field's right-hand icon show or hide the password.
 */
package com.bratelio.com;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Signin_Activity extends Activity {

    /**
     * Editor for the default shared preferences, a separate store from the "pref" file that
     * SavePreferences and getpreferences use; only the user id and city id are written here.
     */
    SharedPreferences.Editor ed;
    SharedPreferences sp;
    EditText edtmobno, edtpwd;
    TextView txtfpwd;
    /**
     * Whether the password is currently shown in plain text; it starts false in the constructor,
     * matching the field's initial hidden state.
     */
    boolean passwordShown;
    ImageView sign;
    /**
     * Profile values filled by onPostExecute from the login response and then saved to
     * preferences.
     */
    int success;
    String userid;
    String password;
    String phoneno;
    String name;
    String email;
    String address;
    String dob;
    String pincode;
    String latitude;
    String longitude;
    String mycode;
    String landmark;
    String city_id;

    public Signin_Activity() {
        passwordShown = false;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        sign = (ImageView) findViewById(R.id.sign);
        edtmobno = (EditText) findViewById(R.id.edtmobile);
        edtpwd = (EditText) findViewById(R.id.edtpwd);
        txtfpwd = (TextView) findViewById(R.id.fpwd);
        // The button shrinks to 89% of its size while pressed. The mobile field is checked first,
        // so an empty mobile field hides any error about the password until it is filled.
        PushDownAnim.setPushDownAnimTo(sign).setScale(PushDownAnim.MODE_SCALE, 0.89F).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edtmobno.getText().toString().length() == 0) {
                    edtmobno.setError("Please Enter Mobileno");
                    edtmobno.requestFocus();
                } else if (edtpwd.getText().toString().length() == 0) {
                    edtpwd.setError("Please Enter Password");
                    edtpwd.requestFocus();
                } else {
                    // A fresh task is built on each tap because an AsyncTask instance can only be
                    // executed once.
                    new UserLogin().execute();
                }

            }
        });
        txtfpwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ic = new Intent(getApplicationContext(), Forgot_password.class);
                startActivity(ic);
            }
        });
        // Tapping the right-hand drawable toggles password visibility
        edtpwd.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Counts as a tap on the icon only when the finger lifts within the width of the
                // end drawable, measured back from the field's right edge. For example, with a
                // right edge at 1000 and a 60-pixel icon, any raw x of 940 or more toggles.
                // Returning false for other touches leaves normal cursor handling intact.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= edtpwd.getRight() - edtpwd.getCompoundDrawables()[2].getBounds().width()) {
                    if (passwordShown) {
                        passwordShown = false;
                        edtpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Switching to a password input type changes the typeface, so sans-serif
                        // is set again to keep the hidden text in the same font.
                        edtpwd.setTypeface(Typeface.SANS_SERIF);
                    } else {
                        passwordShown = true;
                        edtpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Writes one string to the private "pref" file and commits it synchronously; each call opens
     * its own editor and commits separately.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "0" for a key that was never saved, and the other screens test for that "0" to spot
     * a missing value.
     */
    private String getpreferences(String pref_name) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getString(pref_name, "0");
    }

    class UserLogin extends AsyncTask<Void, Void, String> {
        /**
         * These initialisers run on the UI thread when the task object is created, so
         * doInBackground works from copies and never reads the views itself.
         */
        String mno = edtmobno.getText().toString().trim();
        String pwd = edtpwd.getText().toString().trim();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String s) {
            try {
                // Any parse failure or missing key on this path lands in the catch below, which
                // shows a generic error and keeps the user on this screen.
                JSONObject jsonObject = new JSONObject(s);
                success = jsonObject.getInt("success");
                if (success == 1) {
                    Toast.makeText(getApplicationContext(), "Login Successfully", Toast.LENGTH_LONG).show();
                    Intent objDetailsIntent = new Intent(Signin_Activity.this, Main2Activity.class);
                    // Profile entries sit under keys "1", "2" and so on next to "success", so the
                    // loop runs from 1 to length minus 1. For example, {"success":1,"1":{...}} has
                    // length 2 and reads only entry "1". With several entries, each pass
                    // overwrites the fields, so the last entry wins.
                    for (int i = 1; i < jsonObject.length(); i++) {
                        JSONObject j2 = jsonObject.getJSONObject(String.valueOf(i));
                        userid = j2.getString("id");
                        name = j2.getString("name");
                        email = j2.getString("email");
                        phoneno = j2.getString("contact");
                        password = j2.getString("password");
                        address = j2.getString("address");
                        pincode = j2.getString("pincode");
                        dob = j2.getString("dob");
                        latitude = j2.getString("lat");
                        longitude = j2.getString("lag");
                        landmark = j2.getString("landmark");
                        mycode = j2.getString("mycode");
                        city_id = j2.getString("city_id");
                    }

                    // The user id and city id go to the default preferences, and the rest go to
                    // the "pref" file. Note that "lat" and "lag" are saved under the keys
                    // gmslatitude and gmslogitude.
                    ed.putString("id", userid).commit();
                    ed.putString("city_id", city_id).commit();
                    Log.e("city_idlog", city_id);

                    SavePreferences("userid", userid);
                    SavePreferences("username", name);
                    SavePreferences("email", email);
                    SavePreferences("phoneno", phoneno);
                    SavePreferences("password", password);
                    SavePreferences("address", address);
                    SavePreferences("pincode", pincode);
                    SavePreferences("dob", dob);
                    SavePreferences("landmark", landmark);
                    SavePreferences("mycode", mycode);
                    SavePreferences("gmslogitude", longitude);
                    SavePreferences("gmslatitude", latitude);
                    startActivity(objDetailsIntent);
                    // Finishing removes the sign-in screen from the back stack, so Back from
                    // Main2Activity does not return here.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Login Failed....", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<>();
            data.put("contact", mno);
            data.put("password", pwd);
            // The device token comes from the "pref" file and is "0" if it was never stored.
            data.put("deviceId", getpreferences("devicetoken"));
            // The raw response string is handed to onPostExecute on the UI thread.
            String result = new RequestHandler().sendPostRequest("http://shop.example/AndroidClass/apinew1.php?request_for=login", data);
            return result;
        }
    }
}
