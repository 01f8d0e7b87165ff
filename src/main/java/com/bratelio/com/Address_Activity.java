/*
 * Lets the user pick a delivery address before checkout, then opens the order screen with that
 * address and a split of the order total between wallet and payable amount. On creation it starts
 * two asynchronous requests through Server.get: one writes the wallet balance into total, the
 * other fills addressModels and the list. Tapping a saved address, or entering a new address whose
 * pincode the server accepts, compares total with the activity's finaltotal extra to choose one of
 * three wallet cases. That extra must hold a numeric string, since each checkout path parses it.
 */
package com.bratelio.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bratelio.com.Adapter.AddressAdapter;
import com.bratelio.com.Model.AddressModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Address_Activity extends Activity {
    EditText pincode;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    Spinner spinloaction;
    Button next, nexttoproceed;
    /**
     * Start out as the saved "gmslatitude" and "gmslogitude" preferences and are replaced when the
     * current-location view is tapped; only the new-address path sends them on, while saved
     * addresses send their own coordinates.
     */
    String stringLatitude, stringLongitude;
    TextView address, location, addressLabel, pincodeLabel;
    ProgressDialog dialog;
    LinearLayout linearfirst, addressdata;
    ListView listaddress;
    ArrayList<AddressModel> addressModels;
    /**
     * Recomputed on each checkout launch; it holds the wallet balance left over in the "big" case
     * and the amount still to pay in the other cases.
     */
    double totalamount = 0.0, paidtotal = 0.0;
    /**
     * Wallet balance as a string. It stays "0.0" until countwallet's response arrives, so a
     * checkout started before then takes the zero-wallet branch.
     */
    String total = "0.0";
    int flag1 = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity);

        // The default preferences are read only for city_id; every other stored value comes from
        // getpreferences, which reads a separate file named "pref".
        sp = PreferenceManager.getDefaultSharedPreferences(Address_Activity.this);
        ed = sp.edit();

        // Safe to call before the dialog is built, because this request's onStart does not touch
        // the dialog.
        countwallet();

        addressModels = new ArrayList<>();

        location = findViewById(R.id.mylocation);
        linearfirst = findViewById(R.id.linearfirst);
        addressdata = findViewById(R.id.addressdata);
        nexttoproceed = findViewById(R.id.nexttoproceed);
        next = findViewById(R.id.next);
        spinloaction = findViewById(R.id.spinloaction);
        listaddress = findViewById(R.id.listaddress);

        pincodeLabel = findViewById(R.id.abc);
        addressLabel = findViewById(R.id.aaa);
        pincode = findViewById(R.id.pincode);
        address = findViewById(R.id.address);

        // A missing key shows as "0", the default in getpreferences.
        pincode.setText(getpreferences("pincode"));
        address.setText(getpreferences("address"));

        nexttoproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes finaltotal on unchanged, with no wallet calculation.
                Intent intent = new Intent(Address_Activity.this, OrderAddress.class);
                intent.putExtra("finaltotal", getIntent().getStringExtra("finaltotal"));
                startActivity(intent);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only spinner positions 0 and 1 are handled; any other selection makes this
                // button do nothing.
                if (spinloaction.getSelectedItemPosition() == 0) {
                    Toast.makeText(getApplicationContext(), "Select Any Address Type", Toast.LENGTH_SHORT).show();
                } else if (spinloaction.getSelectedItemPosition() == 1) {
                    check_pincode();
                }
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSTracker gpsTracker = new GPSTracker(Address_Activity.this);
                // The coordinates are kept only in these fields and are not written back to
                // preferences, so they last only for this activity instance.
                stringLatitude = String.valueOf(gpsTracker.getLatitude());
                stringLongitude = String.valueOf(gpsTracker.getLongitude());

                Toast.makeText(getApplicationContext(), "Current Location Get Successfully", Toast.LENGTH_SHORT).show();
            }
        });

        // Runs once at creation, so a later tap on the location view overrides these values.
        stringLatitude = getpreferences("gmslatitude");
        stringLongitude = getpreferences("gmslogitude");

        spinloaction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 only hides the pincode and address inputs and their labels; position
                // 1 shows the next button and the new-address section and hides linearfirst.
                if (position == 0) {
                    pincode.setVisibility(View.GONE);
                    address.setVisibility(View.GONE);
                    pincodeLabel.setVisibility(View.GONE);
                    addressLabel.setVisibility(View.GONE);
                } else if (position == 1) {
                    next.setVisibility(View.VISIBLE);
                    addressdata.setVisibility(View.VISIBLE);
                    linearfirst.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Must be built before showadress runs, because that request's onStart shows this dialog;
        // making it non-cancelable keeps it up until a response handler dismisses it.
        dialog = new ProgressDialog(Address_Activity.this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");
        dialog.setProgress(0);
        dialog.setMax(100);

        showadress();

        listaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes addressModels directly, which works because the
                // adapter is built from that same list.
                Intent newIntent = new Intent(Address_Activity.this, Place_OrderNew_Final.class);
                String finaltotal = getIntent().getStringExtra("finaltotal");

                // Example: total "500", finaltotal "300" gives the "big" case with redeem 300.0,
                // walletupdateamt 200.0 and payable 0.0; total "100" gives "small" with redeem
                // 100, payable 200.0 and walletupdateamt 0.0; total "0.0" gives "zero" with
                // payable 300.0.
                if (Double.parseDouble(total) > 0) {
                    // A balance exactly equal to the order total is not greater, so it goes to the
                    // "small" case and yields payable 0.0.
                    if (Double.parseDouble(total) > Double.parseDouble(finaltotal)) {
                        newIntent.putExtra("mobile", addressModels.get(position).getUserphoneno());
                        newIntent.putExtra("name", addressModels.get(position).getUsername());
                        newIntent.putExtra("email", addressModels.get(position).getEmail());
                        newIntent.putExtra("address", addressModels.get(position).getAddress());
                        newIntent.putExtra("latitude", addressModels.get(position).getLat());
                        newIntent.putExtra("longitude", addressModels.get(position).getLag());
                        newIntent.putExtra("redeem", "" + Double.parseDouble(finaltotal));
                        // The balance left in the wallet after it covers the whole order.
                        totalamount = (Double.parseDouble(total) - Double.parseDouble(finaltotal));
                        Log.e("totalamount", "" + totalamount);
                        newIntent.putExtra("walletupdateamt", "" + totalamount);
                        newIntent.putExtra("Totalbalance", "" + total);
                        newIntent.putExtra("payable", "0.0");
                        newIntent.putExtra("finaltotal", "" + Double.parseDouble(finaltotal));
                        newIntent.putExtra("walletamt", "big");
                        startActivity(newIntent);

                    } else {
                        newIntent.putExtra("Totalbalance", "" + total);
                        newIntent.putExtra("mobile", addressModels.get(position).getUserphoneno());
                        newIntent.putExtra("name", addressModels.get(position).getUsername());
                        newIntent.putExtra("email", addressModels.get(position).getEmail());
                        newIntent.putExtra("address", addressModels.get(position).getAddress());
                        newIntent.putExtra("latitude", addressModels.get(position).getLat());
                        newIntent.putExtra("longitude", addressModels.get(position).getLag());
                        // The part of the order the wallet cannot cover.
                        totalamount = (Double.parseDouble(finaltotal) - Double.parseDouble(total));
                        newIntent.putExtra("walletupdateamt", "0.0");
                        newIntent.putExtra("payable", "" + totalamount);
                        newIntent.putExtra("redeem", "" + total);
                        newIntent.putExtra("walletamt", "small");
                        newIntent.putExtra("finaltotal", "" + Double.parseDouble(finaltotal));
                        startActivity(newIntent);
                    }
                } else {
                    // No wallet balance: the full total is payable. Among the saved-address cases
                    // only this one sets chkwallet.
                    newIntent.putExtra("Totalbalance", "" + total);
                    newIntent.putExtra("mobile", addressModels.get(position).getUserphoneno());
                    newIntent.putExtra("name", addressModels.get(position).getUsername());
                    newIntent.putExtra("email", addressModels.get(position).getEmail());
                    newIntent.putExtra("address", addressModels.get(position).getAddress());
                    newIntent.putExtra("latitude", addressModels.get(position).getLat());
                    newIntent.putExtra("longitude", addressModels.get(position).getLag());
                    newIntent.putExtra("walletamt", "zero");
                    newIntent.putExtra("chkwallet", "0");
                    totalamount = Double.parseDouble(finaltotal);
                    newIntent.putExtra("redeem", "" + total);
                    newIntent.putExtra("walletupdateamt", "0.0");
                    newIntent.putExtra("payable", "" + totalamount);
                    newIntent.putExtra("finaltotal", "" + Double.parseDouble(finaltotal));

                    startActivity(newIntent);
                }

            }
        });
        findViewById(R.id.ivWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a chat URL through ACTION_VIEW; if no app can handle it, startActivity
                    // throws and the catch only prints the trace.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    String url = "http://api.whatsapp.com/send?phone=" + "+91 9876500000" + "&text=" + "";

                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the user's saved addresses and rebuilds the list. It runs at creation and again in
     * onRestart, and depends on dialog already existing.
     */
    public void showadress() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "getaddress");
        // getpreferences returns "0" when no user id is stored, so that value is sent as the id.
        params.put("userid", getpreferences("userid"));

        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            //on Success
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject res) {
                Log.e("JSONObject res", "" + res.toString());
                // Dismissed before parsing, so the dialog closes even if the parse fails.
                dialog.dismiss();
                // Cleared first so a repeat call from onRestart does not append duplicates.
                addressModels.clear();
                try {
                    // With keys success, "1" and "2", res.length() is 3, so j runs over 1 and 2.
                    if (res.getString("success").equalsIgnoreCase("1")) {
                        // addresses are keyed "1", "2", ... next to the "success" flag
                        for (int j = 1; j < res.length(); j++) {
                            // Every entry needs all nine keys; a missing one throws JSONException,
                            // which ends the loop before the adapter is set, while entries already
                            // parsed stay in addressModels.
                            String id = res.getJSONObject(String.valueOf(j)).getString("id");
                            String userphoneno = res.getJSONObject(String.valueOf(j)).getString("userphoneno");
                            String username = res.getJSONObject(String.valueOf(j)).getString("username");
                            String add = res.getJSONObject(String.valueOf(j)).getString("address");
                            String lat = res.getJSONObject(String.valueOf(j)).getString("lat");
                            String lag = res.getJSONObject(String.valueOf(j)).getString("lag");
                            String email = res.getJSONObject(String.valueOf(j)).getString("email");
                            String pincode = res.getJSONObject(String.valueOf(j)).getString("pincode");
                            String add1 = res.getJSONObject(String.valueOf(j)).getString("is_add");

                            AddressModel addressModel = new AddressModel();
                            addressModel.setAddress(add);
                            addressModel.setLag(lag);
                            addressModel.setLat(lat);
                            addressModel.setEmail(email);
                            addressModel.setUsername(username);
                            addressModel.setPincode(pincode);
                            addressModel.setUserphoneno(userphoneno);
                            addressModel.setId(id);
                            addressModel.setIs_add(add1);
                            addressModels.add(addressModel);


                        }
                        // A fresh adapter each load rebinds the list to the refilled
                        // addressModels.
                        AddressAdapter adapter = new AddressAdapter(getApplicationContext(), Address_Activity.this, addressModels);
                        listaddress.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // when the request fails, this function is called
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Dismissing here as well as in onSuccess keeps the non-cancelable dialog from
                // staying on screen after a failed request.
                dialog.dismiss();
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                }
                else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the addresses each time the activity returns from being stopped, so the list
        // matches the server.
        showadress();
    }

    /**
     * Reads from the "pref" file rather than the default preferences held in sp; any absent key
     * yields "0".
     */
    private String getpreferences(String key) {
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        String value = prefs.getString(key, "0");
        return value;
    }

    /**
     * Fetches the wallet balance into total. It shows no dialog, so checkout can start before it
     * finishes and then uses the initial "0.0".
     */
    public void countwallet() {


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "count_wallet");
        params.put("user_id", getpreferences("userid"));

        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            //on Success
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject res) {
                Log.e("JSONObject res", "" + res.toString());
                try {


                    // Expects the balance as the "amount" field of the object under key "1". If
                    // parsing fails, total keeps its previous value.
                    total = res.getJSONObject(String.valueOf(1)).getString("amount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // when the request fails, this function is called
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                }
                else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });

    }

    /**
     * Asks the server whether it delivers to the typed pincode in the stored city; on success it
     * starts checkout with the typed address, the profile values from preferences and the current
     * coordinate fields.
     */
    public void check_pincode() {

        RequestParams params = new RequestParams();
        params.put("pincode", pincode.getText().toString());
        params.put("request_for", "check_pincode");
        // Read from the default preferences, with an empty string when absent, unlike values read
        // through getpreferences.
        params.put("city_id", sp.getString("city_id", ""));

        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();
                try {
                    // Uses the same three wallet cases as the saved-address click, and also adds
                    // the typed pincode to each.
                    if (response.getString("success").equalsIgnoreCase("1")) {
                        Intent newIntent = new Intent(Address_Activity.this, Place_OrderNew_Final.class);
                        String finaltotal = getIntent().getStringExtra("finaltotal");
                        if (Double.parseDouble(total) > 0) {
                            // Set for both positive-balance cases; the zero case below sets "0".
                            newIntent.putExtra("chkwallet", "1");
                            if (Double.parseDouble(total) > Double.parseDouble(finaltotal)) {
                                Log.e("Totalbalance", "" + Double.parseDouble(total));
                                newIntent.putExtra("Totalbalance", "" + Double.parseDouble(total));
                                newIntent.putExtra("mobile", getpreferences("phoneno"));
                                newIntent.putExtra("name", getpreferences("username"));
                                newIntent.putExtra("email", getpreferences("email"));
                                newIntent.putExtra("address", address.getText().toString());
                                // Whatever the fields hold now: the preference values, or the
                                // tapped location if it was read.
                                newIntent.putExtra("latitude", stringLatitude);
                                newIntent.putExtra("longitude", stringLongitude);
                                newIntent.putExtra("pincode", pincode.getText().toString());
                                newIntent.putExtra("redeem", "" + Double.parseDouble(finaltotal));
                                totalamount = (Double.parseDouble(total) - Double.parseDouble(finaltotal));
                                newIntent.putExtra("walletupdateamt", "" + totalamount);
                                newIntent.putExtra("payable", "0.0");
                                newIntent.putExtra("finaltotal", "" + Double.parseDouble(finaltotal));
                                newIntent.putExtra("walletamt", "big");

                                startActivity(newIntent);

                            } else {
                                newIntent.putExtra("Totalbalance", "" + Double.parseDouble(total));
                                newIntent.putExtra("mobile", getpreferences("phoneno"));
                                newIntent.putExtra("name", getpreferences("username"));
                                newIntent.putExtra("email", getpreferences("email"));
                                newIntent.putExtra("address", address.getText().toString());
                                newIntent.putExtra("latitude", stringLatitude);
                                newIntent.putExtra("longitude", stringLongitude);
                                newIntent.putExtra("pincode", pincode.getText().toString());
                                totalamount = (Double.parseDouble(finaltotal) - Double.parseDouble(total));
                                newIntent.putExtra("walletupdateamt", "0.0");
                                newIntent.putExtra("payable", "" + totalamount);
                                newIntent.putExtra("redeem", "" + total);
                                newIntent.putExtra("walletamt", "small");
                                newIntent.putExtra("finaltotal", "" + Double.parseDouble(finaltotal));
                                startActivity(newIntent);
                            }
                        } else {
                            newIntent.putExtra("Totalbalance", "" + Double.parseDouble(total));
                            newIntent.putExtra("mobile", getpreferences("phoneno"));
                            newIntent.putExtra("name", getpreferences("username"));
                            newIntent.putExtra("email", getpreferences("email"));
                            newIntent.putExtra("address", address.getText().toString());
                            newIntent.putExtra("latitude", stringLatitude);
                            newIntent.putExtra("longitude", stringLongitude);
                            newIntent.putExtra("walletamt", "zero");
                            newIntent.putExtra("pincode", pincode.getText().toString());

                            newIntent.putExtra("chkwallet", "0");
                            totalamount = Double.parseDouble(finaltotal);
                            newIntent.putExtra("redeem", "" + total);
                            newIntent.putExtra("walletupdateamt", "0.0");
                            newIntent.putExtra("payable", "" + totalamount);
                            newIntent.putExtra("finaltotal", "" + Double.parseDouble(finaltotal));

                            startActivity(newIntent);
                        }
                    } else {
                        // Any success value other than "1" counts as a pincode outside the
                        // delivery area.
                        Toast.makeText(getApplicationContext(), "Delivery is not to this pincode", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Dismissed so the non-cancelable dialog does not stay on screen after a failed
                // check.
                dialog.dismiss();
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));

                } else {
                    Log.e("info", "Something got very very wrong");

                }
            }

        });


    }

}
