/*
 * Shows an order summary and submits the order to the server. Cart rows from the local database
 * fill a grid; the grid's header shows customer details from the intent extras, and its footer
 * holds the totals, the promo controls and an order-type spinner. A promo code typed into a dialog
 * goes to checkpromocode, whose server reply sets the shared fields paid, paidfinal, flagdis,
 * pcode and promo_type and updates the footer. The place-order button packs the cart rows, the
 * intent extras and those promo fields into one request. When the reply's "success" is "1", it may
 * call updatewallet, clears the cart table and opens the success screen.
 */
package com.bratelio.com;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bratelio.com.Adapter.OrderAdapter;
import com.bratelio.com.Model.MyCart;
import com.bratelio.com.database.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promo handler writes the fields below and the place-order handler reads them, so a promo
 * only changes the order if its reply has arrived before the button is tapped. The ProgressDialog
 * field is shared by the promo and order requests.
 */
public class Place_Order extends AppCompatActivity {

    /**
     * Gives the cart rows through getAllContacts and wipes them with deletealldata once an order
     * is confirmed.
     */
    public DatabaseHelper databaseHelper;
    ImageView promcode;
    GridViewWithHeaderAndFooter ordersummary;
    /**
     * Each list is loaded from getAllContacts at a different moment. myCart feeds the sum in
     * onCreate and myCartsdata backs the adapter. myCarts is reloaded on every place-order tap and
     * myCartfinaldat on every promo reply.
     */
    public ArrayList<MyCart> myCart, myCartfinaldat, myCarts, myCartsdata;

    LayoutInflater layoutInflater;
    /**
     * The first four are header views filled from intent extras. The rest are footer views: the
     * totals, the promo toggle label, the discount amount and the amount to pay.
     */
    TextView mobileno, useremail, username, address, totalamount, protext, discount, finalpaid;
    /**
     * Holds the MRP string of the last cart row read by the sum loop in onCreate.
     */
    String finalprice;
    View headerView, footerview;
    LinearLayout lineardis, linearpromo;

    Spinner spinneramount;
    EditText code;
    double finalamt = 0;

    /**
     * Set to 1 once a promo has been applied and back to 0 when it is removed or rejected. The
     * place-order handler uses it to choose whether paidamount comes from the field paid or from
     * the intent extras.
     */
    int flagdis = 0;

    /**
     * The server's promo type string, where "1", "2" and "3" select different calculations. It is
     * sent as coupancode_type and is null when no promo is active.
     */
    String promo_type;

    /**
     * paid is the amount left to pay after the promo. paidfinal is the raw promo value from the
     * server, which is sent as discount.
     */
    double paid = 0, paidfinal = 0;
    /**
     * Raw promo value string from the latest numbered object in the promo reply.
     */
    String value;
    /**
     * A running sum of cart MRP values. onCreate adds every row, and each place-order tap adds
     * every row again on top of the earlier total.
     */
    Double pricedata = 0.00;
    ProgressDialog dialog;
    /**
     * Threshold string from the promo reply that each promo branch compares against a total taken
     * from the intent extras.
     */
    String minamount;
    Button finalplace;
    /**
     * Promo code sent with the order. It stays empty until the server accepts a code and is
     * emptied again when the promo is removed.
     */
    String pcode = "";
    /**
     * Amount read back from the wallet-update reply. Nothing else in this class reads it.
     */
    String total;
    /**
     * The promo value parsed to a double, which is then copied into paidfinal.
     */
    double dis=0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The grid, with its header and footer added below, is the main content; only the
        // place-order button sits outside it.
        setContentView(R.layout.activity_place__order);

        databaseHelper = new DatabaseHelper(this);
        layoutInflater = LayoutInflater.from(this);

        // The dialog cannot be cancelled, so the user cannot dismiss the spinner while a request
        // is running. Each request's onStart shows it and its success or failure callback
        // dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");
        dialog.setProgress(0);
        dialog.setMax(100);

        // Both views are inflated with no parent and added to the grid before the adapter is set
        // further down. Views inside them must therefore be looked up through headerView or
        // footerview, not through the activity.
        headerView = layoutInflater.inflate(R.layout.listheader, null);
        footerview = layoutInflater.inflate(R.layout.listfooter, null);

        ordersummary = (GridViewWithHeaderAndFooter) findViewById(R.id.ordersummary);

        ordersummary.addHeaderView(headerView);
        ordersummary.addFooterView(footerview);

        myCartsdata = new ArrayList<>();

        protext = (TextView) footerview.findViewById(R.id.protext);

        totalamount = (TextView) footerview.findViewById(R.id.totalamount);

        useremail = (TextView) headerView.findViewById(R.id.useremail);
        mobileno = (TextView) headerView.findViewById(R.id.mobileno);
        username = (TextView) headerView.findViewById(R.id.username);
        address = (TextView) headerView.findViewById(R.id.useraddress);
        promcode = (ImageView) footerview.findViewById(R.id.add);

        // Used only by the price-sum loop further down in onCreate.
        myCart = databaseHelper.getAllContacts();

        discount = (TextView) footerview.findViewById(R.id.discount);
        finalpaid = (TextView) footerview.findViewById(R.id.finalpaid);
        spinneramount = (Spinner) footerview.findViewById(R.id.spinneramount);

        finalplace = (Button) findViewById(R.id.finalplace);

        // The same extras ("email", "mobile", "name", "address") are read again when the order
        // request is built, so what the header shows is what gets sent.
        useremail.setText(getIntent().getStringExtra("email"));
        mobileno.setText(getIntent().getStringExtra("mobile"));
        username.setText(getIntent().getStringExtra("name"));
        address.setText(getIntent().getStringExtra("address"));

        lineardis = (LinearLayout) footerview.findViewById(R.id.lineardis);
        linearpromo = (LinearLayout) footerview.findViewById(R.id.linearpromo);

        // Replaces the empty list created above with a fresh list from the database, and that list
        // backs the adapter.
        myCartsdata = databaseHelper.getAllContacts();

        OrderAdapter orderAdapter = new OrderAdapter(getApplicationContext(), Place_Order.this, myCartsdata);
        ordersummary.setAdapter(orderAdapter);

        // Asks the parent not to intercept the touch, so the grid can scroll inside a scrolling
        // parent layout. Returning false lets the grid still handle the event itself.
        ordersummary.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The label works as a toggle. While it reads "Promo code", a tap opens the entry dialog;
        // after a promo is applied the label becomes "Remove Promo code", and a tap clears the
        // promo instead.
        protext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (protext.getText().toString().equalsIgnoreCase("Promo code")) {

                    // Builds an untitled dialog as wide as the screen, centred, with a transparent
                    // background so only the layout's own shape shows.
                    final Dialog newdialog = new Dialog(Place_Order.this);
                    newdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    newdialog.setContentView(R.layout.pop_promo_code);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(newdialog.getWindow().getAttributes());
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                    newdialog.getWindow().setAttributes(params);

                    // The animation style is set on the window's live attributes after
                    // setAttributes has applied the size and gravity.
                    newdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                    newdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    newdialog.show();

                    final ImageView crossView = (ImageView) newdialog.findViewById(R.id.crossshare);

                    // The code field is stored on the activity so the apply listener can read it
                    // when it fires.
                    code = (EditText) newdialog.findViewById(R.id.code);

                    Button apply = (Button) newdialog.findViewById(R.id.apply);

                    apply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Empty input shows an inline error and keeps the dialog open, so no
                            // request is sent.
                            if (code.getText().toString().length() == 0) {

                                code.setError("Enter Promo Code");
                                code.requestFocus();

                            } else {
                                // The entry dialog closes before the request starts; the shared
                                // progress dialog then covers the wait.
                                newdialog.dismiss();
                                checkpromocode(code.getText().toString());

                            }

                        }
                    });

                    crossView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            newdialog.dismiss();
                        }
                    });
                } else {

                    // Removal resets the display and every promo field. The next order then sends
                    // discount 0.0, an empty code and a null type, and because flagdis is 0 it
                    // takes paidamount from the intent extras again.
                    discount.setText("");

                    lineardis.setVisibility(View.GONE);

                    protext.setText("Promo code");
                    promcode.setImageResource(R.drawable.add);

                    paid = 0;
                    flagdis = 0;
                    paidfinal = 0;
                    pcode = "";
                    promo_type = null;

                }
            }
        });

        // Double.valueOf throws NumberFormatException if any row's MRP string is not a number,
        // which would stop onCreate.
        for (int i = 0; i < myCart.size(); i++) {
            finalprice = myCart.get(i).getProduct_mrpCart();

            pricedata = pricedata + Double.valueOf(finalprice);

        }

        String proamt = getIntent().getStringExtra("amt");

        // The footer total shows the "amt" extra as given, for example "Rs. 450". It does not show
        // the sum computed above.
        totalamount.setText("Rs. " + getIntent().getStringExtra("amt"));

        finalplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

                // The cart is reloaded at tap time, so the order reflects the rows that exist when
                // the button is pressed.
                myCarts = databaseHelper.getAllContacts();

                // Builds the order id from 12 digits, each picked at random from 0 to 9, giving a
                // string such as "048213977501".
                char[] chars = "0123456789".toCharArray();
                StringBuilder sb = new StringBuilder();
                Random random = new Random();
                for (int i = 0; i < 12; i++) {
                    char c = chars[random.nextInt(chars.length)];
                    sb.append(c);
                }
                // These lists run in parallel: index i in each one describes the same cart row, so
                // their order must stay the same.
                ArrayList<String> prodqty = new ArrayList<String>();
                ArrayList<String> proprice = new ArrayList<String>();

                ArrayList<String> proimg = new ArrayList<String>();

                ArrayList<Double> subtotaldata = new ArrayList<Double>();

                ArrayList<String> proname = new ArrayList<String>();

                ArrayList<String> per_item_price = new ArrayList<String>();


                for (int i = 0; i < myCarts.size(); i++) {
                    // Every getter's value is trimmed before being added, so a null from any
                    // getter would throw here and no order would be sent.
                    prodqty.add(myCarts.get(i).getTotalquantity().trim().toString());
                    proprice.add(myCarts.get(i).getProduct_mrpCart().trim().toString());

                    proimg.add(myCarts.get(i).getProduct_imgCart().trim().toString());

                    proname.add(myCarts.get(i).getProduct_nameCart().trim().toString());

                    // parseDouble throws NumberFormatException on a non-numeric MRP, which also
                    // stops the order before any request is made.
                    subtotaldata.add(Double.parseDouble(myCarts.get(i).getProduct_mrpCart().trim().toString()));

                    per_item_price.add(myCarts.get(i).getPer_item_price().trim().toString());


                    String mrpdata = myCarts.get(i).getProduct_mrpCart();

                    pricedata = pricedata + Double.valueOf(mrpdata);
                }

                Date currentTime = new Date();

                // The pattern uses hh and a, so a 15:30 time is written as "03:30:00 PM". The
                // device's default time zone and locale apply.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

                String orderDateTime = sdf.format(currentTime);

                System.out.println(orderDateTime);

                Log.e("prodqty", "" + prodqty.toString());
                Log.e("proprice", "" + proprice.toString());
                Log.e("subtotaldata", "" + subtotaldata.toString());

                // Declared final so the onStart callback can log it.
                final RequestParams params = new RequestParams();

                params.put("request_for", "order_place");
                Log.e("PlaceOrder", "onClick: " + params.toString());

                // The handshake value is 6 characters, each drawn at random from the digits 0 to
                // 6.
                char[] chars1 = "0123456".toCharArray();
                StringBuilder sb1 = new StringBuilder();
                Random random1 = new Random();
                for (int i = 0; i < 6; i++) {
                    char c = chars1[random1.nextInt(chars1.length)];
                    sb1.append(c);
                }

                // RequestParams sends each list as several values under one key, in the same order
                // as the cart rows.
                params.put("product_img", proimg);

                params.put("quantity", prodqty);
                params.put("handshake", sb1.toString());
                params.put("amount", proprice);
                params.put("per_item_price", per_item_price);

                params.put("order_id", sb.toString());


                // Falls back to "0" when no user id is stored in preferences.
                params.put("user_id", getpreferences("userid"));
                params.put("user_name", getIntent().getStringExtra("name"));
                params.put("pro_name", proname);
                params.put("status", "0");
                // Sends the text of the spinner's current selection. getSelectedItem returns null
                // when nothing is selected, and toString would then throw.
                params.put("order_type", spinneramount.getSelectedItem().toString());
                params.put("orderDateTime", orderDateTime);

                params.put("email", getIntent().getStringExtra("email"));
                params.put("address", getIntent().getStringExtra("address"));
                params.put("mobile", getIntent().getStringExtra("mobile"));
                params.put("latitude", getIntent().getStringExtra("latitude"));
                params.put("longitude", getIntent().getStringExtra("longitude"));
                // The "pricedata" parameter carries the "amt" extra; the pricedata field is not
                // sent.
                params.put("pricedata", getIntent().getStringExtra("amt"));
                // Sends paidfinal as text, for example "0.0" when no promo is active. For type "2"
                // it is the percentage value, not a rupee amount.
                params.put("discount", "" + paidfinal);
                params.put("code", pcode);
                params.put("coupancode_type", promo_type);


                // With chkwallet "1", walletamount always comes from "finaltotal", and paidamount
                // comes from the promo result or from "paidtotal". With "0", paidamount comes from
                // the promo result or from "total", and no walletamount is sent. Any other value
                // sends neither, and a missing extra throws a NullPointerException here.
                if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("1")) {
                    Log.e("flag", "" + flagdis);
                    if (flagdis == 1) {

                        params.put("paidamount", paid);
                        params.put("walletamount", getIntent().getStringExtra("finaltotal"));

                    } else {
                        params.put("paidamount", getIntent().getStringExtra("paidtotal"));
                        params.put("walletamount", getIntent().getStringExtra("finaltotal"));
                    }
                } else if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("0")) {
                    if (flagdis == 1) {
                        params.put("paidamount", paid);
                    } else {
                        params.put("paidamount", getIntent().getStringExtra("total"));
                    }
                }
                // The handler's callbacks update views and start activities directly, as the other
                // requests in this class do.
                Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                        Log.e("JSONObject res", "" + params.toString());
                        // The dialog is only shown if it is not already visible, so overlapping
                        // requests do not stack dialogs.
                        if (!dialog.isShowing()) {
                            dialog.show();
                            dialog.setCancelable(false);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Log.e("JSONObject res", "" + response.toString());
                        // The dialog is dismissed before parsing, so it closes even when the order
                        // is not accepted.
                        dialog.dismiss();
                        try {
                            // A reply without "success" throws a JSONException, which is caught
                            // below. Any value other than "1" leaves the screen unchanged and
                            // shows the user nothing.
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("1")) {
                                    // The wallet update is started without waiting for its result;
                                    // it runs on while this screen finishes.
                                    updatewallet();
                                }
                                // The local cart is only cleared after the server reports success,
                                // so a failed order keeps its rows.
                                databaseHelper.deletealldata();

                                // finishAffinity closes this activity and those below it in the
                                // task, so back from the success screen does not return to
                                // checkout.
                                ActivityCompat.finishAffinity(Place_Order.this);
                                finish();
                                Intent intsucc = new Intent(Place_Order.this,
                                        SucessfullActivity.class);
                                startActivity(intsucc);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // On failure the spinner is closed and the error is only logged. The cart
                        // and promo state stay as they were, so the user can tap again.
                        dialog.dismiss();
                        if (errorResponse != null) {
                            Log.e("info", String.valueOf(errorResponse));
                        } else {
                            Log.e("info", "Something got very very wrong");
                        }
                    }
                });

            }
        });
    }


    /**
     * Sends the code and user id. A "success" of "0" rejects the code. Any other value is read as
     * accepted, with details in objects keyed "1", "2" and so on; each one overwrites value,
     * minamount and promo_type, so the last object processed decides the result.
     */
    public void checkpromocode(String s) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        params.put("request_for", "check_promocode");

        params.put("code", s);
        params.put("user_id", getpreferences("userid"));

        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                Log.e("JSONObject res", "" + params.toString());
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("JSONObject res", "" + response.toString());

                dialog.dismiss();

                try {

                    // A rejected code hides the discount row and clears flagdis. pcode, promo_type
                    // and the label keep whatever values they had before.
                    if (response.getString("success").equalsIgnoreCase("0")) {

                        Toast.makeText(getApplicationContext(), "Code Allready Used", Toast.LENGTH_SHORT).show();
                        lineardis.setVisibility(View.GONE);
                        flagdis = 0;
                    } else {

                        // pcode is stored before the details are parsed, so it is kept even if a
                        // later branch applies nothing.
                        pcode = s;

                        // response.length() counts every key, including "success". For
                        // {"success":"1","1":{...}} the length is 2, so only key "1" is read. A
                        // missing numbered key throws a JSONException and stops the loop.
                        for (int i = 1; i < response.length(); i++) {
                            value = response.getJSONObject(String.valueOf(i)).getString("value");
                            minamount = response.getJSONObject(String.valueOf(i)).getString("minamount");
                            promo_type = response.getJSONObject(String.valueOf(i)).getString("promo_type");
                            Log.e("value", value);

                            // Type "1" subtracts the value as a flat amount, type "2" subtracts it
                            // as a percentage, and type "3" shows the value but leaves paid at a
                            // total. Any other type changes nothing on screen.
                            if (promo_type.equalsIgnoreCase("1")) {

                                // The wallet flag chooses the base amount: "paidtotal" when
                                // chkwallet is "1" and "finaltotal" when it is "0".
                                if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("1")) {


                                    double proamt = Double.parseDouble(getIntent().getStringExtra("paidtotal"));

                                    // Taken when paidtotal is strictly below minamount. For
                                    // example, paidtotal 300, minamount 500 and value 50 give paid
                                    // 250.0 and a discount text of "-50.0".
                                    if (proamt < Double.parseDouble(minamount)) {

                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        // The result depends only on the extras and the promo
                                        // value, so every pass over a cart row sets the same
                                        // fields. An empty cart runs no pass and leaves the footer
                                        // and flagdis unchanged.
                                        for (int j = 0; j < myCartfinaldat.size(); j++) {

                                            double subtotal = 0;

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = Double.parseDouble(mrpdata) + (Double.parseDouble(mrpdata) * Double.parseDouble(qtydata));
                                            }

                                            dis = Double.parseDouble(value);

                                            paidfinal = dis;

                                            Log.e("paidfinal", String.valueOf(paidfinal));

                                            paid = (Double.parseDouble(getIntent().getStringExtra("paidtotal"))) - paidfinal;

                                            // Concatenating a double gives text such as
                                            // "250.0Rs.".
                                            finalpaid.setText(paid + "Rs.");

                                            discount.setText("-" + paidfinal);

                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            // With flagdis set to 1, the place-order request sends
                                            // paid as paidamount instead of an intent extra.
                                            flagdis = 1;
                                        }
                                    } else {

                                        // Taken when paidtotal is at or above minamount. paid is
                                        // set to 0 here, while the discount row still shows the
                                        // value.
                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        for (int j = 0; j < myCartfinaldat.size(); j++) {
                                            double subtotal = 0;

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = Double.parseDouble(mrpdata) + (Double.parseDouble(mrpdata) * Double.parseDouble(qtydata));
                                            }

                                            dis = Double.parseDouble(value);


                                            paidfinal = dis;

                                            Log.e("paidfinal", String.valueOf(paidfinal));

                                            paid = 0;

                                            finalpaid.setText(paid + "Rs.");

                                            discount.setText("-" + paidfinal);

                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            flagdis = 1;
                                        }
                                    }
                                } else if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("0")) {

                                    String amtdata = getIntent().getStringExtra("finaltotal");
                                    // Applies only when minamount is strictly below finaltotal.
                                    // For example, finaltotal 800, minamount 500 and value 100
                                    // give paid 700.0. When finaltotal is equal to or below
                                    // minamount, nothing on screen changes.
                                    if (Double.parseDouble(minamount) < Double.parseDouble(amtdata)) {

                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        for (int j = 0; j < myCartfinaldat.size(); j++) {
                                            double subtotal = 0;

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = Double.parseDouble(mrpdata) + (Double.parseDouble(mrpdata) * Double.parseDouble(qtydata));
                                            }

                                            dis = Double.parseDouble(value);

                                            paidfinal = dis;
                                            Log.e("paidfinal", String.valueOf(paidfinal));
                                            paid = (Double.parseDouble(getIntent().getStringExtra("finaltotal"))) - paidfinal;
                                            finalpaid.setText(paid + "Rs.");
                                            discount.setText("-" + paidfinal);
                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            flagdis = 1;
                                        }
                                    }
                                }
                            } else if (promo_type.equalsIgnoreCase("2")) {

                                if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("1")) {


                                    String proamtdata = getIntent().getStringExtra("paidtotal");
                                    // Percentage form for the wallet case. paidtotal 400 with
                                    // value 10 gives totalpercentage 40.0 and paid 360.0, while
                                    // the discount text shows "-10.0", the percentage itself.
                                    if (Double.parseDouble(proamtdata) < Double.parseDouble(minamount)) {

                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        for (int j = 0; j < myCartfinaldat.size(); j++) {
                                            double subtotal = 0;

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = Double.parseDouble(mrpdata) + (Double.parseDouble(mrpdata) * Double.parseDouble(qtydata));
                                            }

                                            dis = Double.parseDouble(value);

                                            paidfinal = dis;

                                            Log.e("paidfinal", String.valueOf(paidfinal));
                                            double totalpercentage = (Double.parseDouble(proamtdata) * paidfinal) / 100;

                                            paid = (Double.parseDouble(proamtdata)) - totalpercentage;
                                            finalpaid.setText(paid + "Rs.");
                                            discount.setText("-" + paidfinal);
                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            flagdis = 1;
                                        }
                                    } else {

                                        // Taken when paidtotal is at or above minamount. paid
                                        // becomes 0 and flagdis becomes 1, and no percentage is
                                        // computed.
                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        for (int j = 0; j < myCartfinaldat.size(); j++) {
                                            double subtotal = 0;

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = Double.parseDouble(mrpdata) + (Double.parseDouble(mrpdata) * Double.parseDouble(qtydata));
                                            }

                                            dis = Double.parseDouble(value);


                                            paidfinal = dis;

                                            paid = 0;
                                            finalpaid.setText(paid + "Rs.");
                                            discount.setText("-" + paidfinal);
                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            flagdis = 1;
                                        }
                                    }
                                } else if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("0")) {

                                    String amtdata = getIntent().getStringExtra("finaltotal");
                                    // For example, finaltotal 1000, minamount 500 and value 15
                                    // give a deduction of 150.0 and paid 850.0.
                                    if (Double.parseDouble(minamount) < Double.parseDouble(amtdata)) {

                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        for (int j = 0; j < myCartfinaldat.size(); j++) {
                                            double subtotal = 0;

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = Double.parseDouble(mrpdata) + (Double.parseDouble(mrpdata) * Double.parseDouble(qtydata));
                                            }

                                            dis = Double.parseDouble(value);

                                            paidfinal = dis;

                                            double totalpercentage = (Double.parseDouble(getIntent().getStringExtra("finaltotal")) * paidfinal) / 100;


                                            paid = (Double.parseDouble(getIntent().getStringExtra("finaltotal"))) - totalpercentage;
                                            finalpaid.setText(paid + "Rs.");
                                            discount.setText("-" + paidfinal);
                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            flagdis = 1;
                                        }
                                    }
                                }


                            } else if (promo_type.equalsIgnoreCase("3")) {

                                // Type "3" with the wallet in use and paidtotal below minamount
                                // sets paid to the full paidtotal. The value is displayed and sent
                                // as the discount but is not subtracted.
                                if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("1")) {

                                    double proamt = Double.parseDouble(getIntent().getStringExtra("paidtotal"));

                                    if (proamt < Double.parseDouble(minamount)) {

                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        for (int j = 0; j < myCartfinaldat.size(); j++) {
                                            double subtotal = 0;

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = Double.parseDouble(mrpdata) + (Double.parseDouble(mrpdata) * Double.parseDouble(qtydata));
                                            }

                                            dis = Double.parseDouble(value);

                                            paidfinal = dis;

                                            Log.e("paidfinal", String.valueOf(paidfinal));

                                            paid = (Double.parseDouble(getIntent().getStringExtra("paidtotal")));

                                            finalpaid.setText(paid + "Rs.");

                                            discount.setText("-" + paidfinal);

                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            flagdis = 1;
                                        }
                                    } else {

                                        // Taken when paidtotal is at or above minamount. paid is
                                        // set from the running subtotal, so after the last row it
                                        // holds the whole cart total.
                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        // running cart total across all items
                                        double subtotal = 0;
                                        for (int j = 0; j < myCartfinaldat.size(); j++) {

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            // A quantity of "0" counts the MRP once; otherwise it
                                            // adds MRP times quantity. Rows (100, qty 2) and (50,
                                            // qty "0") give 200.0 and then 250.0.
                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = subtotal + Double.parseDouble(mrpdata) * Double.parseDouble(qtydata);
                                            }

                                            dis = Double.parseDouble(value);


                                            paidfinal = dis;

                                            Log.e("paidfinal", String.valueOf(paidfinal));

                                            paid = subtotal;

                                            finalpaid.setText(paid + "Rs.");

                                            discount.setText("-" + paidfinal);

                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            flagdis = 1;
                                        }
                                    }
                                } else if (getIntent().getStringExtra("chkwallet").equalsIgnoreCase("0")) {

                                    String amtdata = getIntent().getStringExtra("finaltotal");
                                    // Without the wallet, type "3" sets paid to finaltotal when
                                    // minamount is strictly below it. Otherwise nothing on screen
                                    // changes.
                                    if (Double.parseDouble(minamount) < Double.parseDouble(amtdata)) {

                                        myCartfinaldat = new ArrayList<>();

                                        myCartfinaldat = databaseHelper.getAllContacts();

                                        for (int j = 0; j < myCartfinaldat.size(); j++) {
                                            double subtotal = 0;

                                            String mrpdata = myCartfinaldat.get(j).getProduct_mrpCart();
                                            String qtydata = myCartfinaldat.get(j).getTotalquantity();

                                            if (qtydata.equalsIgnoreCase("0")) {
                                                subtotal = subtotal + Double.parseDouble(mrpdata);
                                            } else {
                                                subtotal = Double.parseDouble(mrpdata) + (Double.parseDouble(mrpdata) * Double.parseDouble(qtydata));
                                            }

                                            dis = Double.parseDouble(value);

                                            paidfinal = dis;
                                            Log.e("paidfinal", String.valueOf(paidfinal));
                                            paid = (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                            finalpaid.setText(paid + "Rs.");
                                            discount.setText("-" + paidfinal);
                                            lineardis.setVisibility(View.VISIBLE);

                                            protext.setText("Remove Promo code");
                                            promcode.setImageResource(R.drawable.remove);

                                            flagdis = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops processing partway through; any fields already set
                    // before it stay as they are.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure the spinner closes and the error is logged. No promo state changes.
                dialog.dismiss();
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }

    /**
     * Reads from the private "pref" preferences file, returning "0" when the key is absent. Every
     * request in this class uses it for user_id.
     */
    private String getpreferences(String str) {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

        return pref.getString(str, "0");
    }

    /**
     * Sends the "total" extra as the amount for the current user. It is only called after an order
     * succeeds with chkwallet "1", and its reply is stored in the field total with no change to
     * the screen.
     */
    public void updatewallet() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        params.put("request_for", "update_wallet_detail");
        params.put("amount", getIntent().getStringExtra("total"));
        params.put("user_id", getpreferences("userid"));

        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {

            // No progress dialog is shown for this request.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("JSONObject res", "" + response.toString());

                try {

                    // Reads the amount from the object under key "1". A missing key or field
                    // throws a JSONException, which is caught below.
                    total = response.getJSONObject(String.valueOf(1)).getString("amount");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure is only logged, and total keeps its previous value.
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }
}
