/*
 * Runs the checkout screen for a shopping cart. It reads the cart rows from DatabaseHelper, and it
 * takes the buyer's details, the cart total (finaltotal) and the wallet balance (Totalbalance)
 * from the launching Intent, then lists them in a grid with an inflated header and footer. The
 * footer totals are rebuilt in place whenever the payment spinner, the promo row or a promo-check
 * reply changes them. The results are kept in shared fields such as grantpaid, gstamount,
 * paidfinal, flagdis and cashdis. Confirming an order either posts it through two chained Retrofit
 * calls, getOrder and then getPlace_Order, or passes the amounts to WebViewActivity.
 */
package com.bratelio.com;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bratelio.com.Adapter.OrderAdapter;
import com.bratelio.com.Model.Comman_model;
import com.bratelio.com.Model.ModelString;
import com.bratelio.com.Model.MyCart;
import com.bratelio.com.database.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own View.OnClickListener so that onClick can serve the header's shipping
 * row. Every other listener is an anonymous class created in onCreate. All of them read and write
 * the same pricing fields, so whichever handler ran last decides what the footer shows and what
 * the order request carries.
 */
public class Place_OrderNew_Final extends AppCompatActivity implements View.OnClickListener {

    /**
     * Collapsible block inside headerView. It opens and closes only through onClick, which is
     * driven by the flag field.
     */
    private ExpandableLayout expandableLayout;
    /**
     * Grid that lists the cart rows through OrderAdapter. The buyer details sit in headerView
     * above the rows, and the pricing, promo and payment controls sit in footerview below them.
     */
    GridViewWithHeaderAndFooter ordersummary;

    View headerView;
    View footerview;
    ProgressDialog dialog;
    LayoutInflater layoutInflater;
    SharedPreferences.Editor ed;
    /**
     * These are filled from a promo-check reply. value is the discount figure, minamount is the
     * cart total the code requires, and promo_type picks the rule: "1" is a flat amount, "2" a
     * percentage and "3" a cashback. promo_type is null until a code is checked, and removing a
     * promo sets it back to null.
     */
    String value, minamount, promo_type;
    /**
     * Receives the amount field from the wallet-update reply in updatewallet.
     */
    String total;
    /**
     * Line items sent to place_order_new. The list is cleared and refilled from the cart on each
     * confirmation, so pressing Yes twice does not double the rows.
     */
    ArrayList<Comman_model> array = new ArrayList<>();

    String finalprice;

    /**
     * Footer and header labels that the pricing code writes to. The wallet label's text is parsed
     * back into a number when the order is sent, so it must keep the "-Rs.<amount>" shape.
     */
    TextView discount, finalpaid, gst, wallet, gstlabel, walletlabel, address;
    /**
     * gstamount holds the last GST figure computed. grantpaid holds what is still payable after
     * shipping, GST, discount and wallet. The wallet branches set grantpaid to zero. Its value is
     * sent as paidamount and as the payment amount.
     */
    double gstamount, grantpaid;
    ArrayList<ModelString> list;
    RadioButton today, tommorow;
    TextView protext, copoundis, shipping, totaltext, totalamount, useremail, mobileno, username, txt;
    EditText code;
    LinearLayout shippingtxt, lineardis, linearpromo, linearshipping, cashbacklinear;

    ImageView promcode;
    SharedPreferences sp;
    public DatabaseHelper databaseHelper;

    /**
     * Set to 1 while an accepted promo or cashback code is applied, and 0 otherwise. The spinner
     * handler subtracts paidfinal only when this is 1.
     */
    int flagdis = 0;
    /**
     * Set to 1 only by datacashback, which handles a success code of "5". When it is 1, the type
     * "3" branches subtract paidfinal, the code is sent as "0", and updatecashback runs after a
     * successful order.
     */
    int cashdis = 0;
    /**
     * paid is a scratch total used inside the promo calculations. paidfinal is the discount or
     * cashback in rupees; for example, a 10 percent code on 400 gives 40.0. paidfinal is sent as
     * the order's discount.
     */
    double paid = 0.0;
    double paidfinal = 0.0;
    /**
     * Running sum of the cart's MRP strings. onCreate adds each row once, and each confirmed order
     * adds the rows again.
     */
    Double pricedata = 0.0;
    /**
     * The promo code the user entered. It is kept after a check reply and cleared to empty when
     * the promo is removed. It is sent as code unless cashdis is 1.
     */
    String pcode = "";
    Spinner spinneramount, spinnertime;
    double dis = 0;
    /**
     * Records which way the next header tap goes: 0 means expand next, 1 means collapse next.
     */
    int flag = 0;
    private String[] prgmNameList = {};
    /**
     * A prompt entry followed by two delivery windows. onCreate copies these into delLst.
     */
    private String[] timeSelectionArray = {"Select Delivery time", "09:00 AM To 12:00 PM", "04:00 PM - 08:00 PM",};
    /**
     * The delivery-day word, "Today" or "Tommorow", that smsoutstation places into the
     * confirmation text.
     */
    String staus = "Today";
    /**
     * cashback_section and expDate are copied from the last numbered entry of a promo-check reply.
     * They are forwarded unchanged to the order-detail call and the payment intent, and stay null
     * if no such entry was read.
     */
    String cashback_section;
    String expDate;
    /**
     * 1 means delivery today and 0 means tomorrow. It is sent as each line item's OrderDateTime
     * and as develivery_time in the order-detail call.
     */
    int delivery_status = 1;
    /**
     * myCart is read in onCreate; it feeds the MRP sum and the per-item prices at order time.
     * myCarts is read again on each confirmation. myCartsdata backs the adapter. myCartfinaldat is
     * read again whenever a promo is accepted.
     */
    public ArrayList<MyCart> myCart;
    public ArrayList<MyCart> myCarts;
    public ArrayList<MyCart> myCartsdata;
    public ArrayList<MyCart> myCartfinaldat;
    /**
     * Hour of the day, 0 to 23, captured once when the screen is created. It decides between today
     * and tomorrow delivery.
     */
    int timeOfDay;
    /**
     * The confirm button lives in the activity layout, not the footer, so it is found through the
     * activity rather than footerview.
     */
    Button finalplace;
    /**
     * Order values assembled at confirmation time. They are passed by position to getOrder, or
     * mirrored into extras for WebViewActivity.
     */
    String str_discount, str_code, str_coupancode_type, str_walletamount, str_paidamount, develivery_time, min_cashbackamt;


    /**
     * Wires up the whole screen. It builds the progress dialog, attaches the header and footer,
     * fills them from the Intent, binds the adapter, picks the delivery day from the current hour,
     * and registers the promo, spinner and confirm listeners. The footer totals are not computed
     * here; they first appear when the spinner reports its initial selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place__order);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        databaseHelper = new DatabaseHelper(this);
        layoutInflater = LayoutInflater.from(this);
        // A single non-cancelable spinner dialog shared by getOrder and checkpromocode. Each
        // caller shows it only if it is not already showing, and the callbacks dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");
        dialog.setProgress(0);
        dialog.setMax(100);

        // The header and footer are separately inflated trees. Their children must therefore be
        // looked up through headerView and footerview, as the lines below do.
        headerView = layoutInflater.inflate(R.layout.listheader, null);
        footerview = layoutInflater.inflate(R.layout.listfooter, null);

        ordersummary = (GridViewWithHeaderAndFooter) findViewById(R.id.ordersummary);
        ordersummary.addHeaderView(headerView);

        ordersummary.addFooterView(footerview);

        myCartsdata = new ArrayList<>();
        list = new ArrayList<>();



        // Builds day labels and hourly ranges for each day. The results are only printed to
        // standard output and are not placed in any view.
        ArrayList<String> dataSet = getDataSet();

        System.out.println(dataSet);

        for (String string : dataSet) {

            ArrayList<String> str = getTimeSet(string);

            System.out.println(str);

        }

        expandableLayout = (ExpandableLayout) headerView.findViewById(R.id.expandable_layout);

        today = (RadioButton) footerview.findViewById(R.id.today1);
        tommorow = (RadioButton) footerview.findViewById(R.id.tommorow);
        protext = (TextView) footerview.findViewById(R.id.protext);
        copoundis = (TextView) footerview.findViewById(R.id.copoundis);
        shipping = (TextView) footerview.findViewById(R.id.shipping);
        walletlabel = (TextView) footerview.findViewById(R.id.walletlabel);
        totaltext = (TextView) footerview.findViewById(R.id.total);
        totalamount = (TextView) footerview.findViewById(R.id.totalamount);
        useremail = (TextView) headerView.findViewById(R.id.useremail);
        mobileno = (TextView) headerView.findViewById(R.id.mobileno);
        username = (TextView) headerView.findViewById(R.id.username);
        address = (TextView) headerView.findViewById(R.id.useraddress);
        shippingtxt = (LinearLayout) headerView.findViewById(R.id.shipping);
        promcode = (ImageView) footerview.findViewById(R.id.add);
        // Cart rows from the local database. This copy is used to sum MRP values below and to read
        // per-item prices when an order is placed.
        myCart = databaseHelper.getAllContacts();
        discount = (TextView) footerview.findViewById(R.id.discount);
        finalpaid = (TextView) footerview.findViewById(R.id.finalpaid);
        gst = (TextView) footerview.findViewById(R.id.gst);
        gstlabel = (TextView) footerview.findViewById(R.id.gstlabel);
        wallet = (TextView) footerview.findViewById(R.id.wallet);
        spinneramount = (Spinner) footerview.findViewById(R.id.spinneramount);
        finalplace = (Button) findViewById(R.id.finalplace);
        // Buyer details come from Intent extras. getPlace_Order reads the same keys again, so the
        // header and the request use the same values.
        useremail.setText(getIntent().getStringExtra("email"));
        mobileno.setText(getIntent().getStringExtra("mobile"));
        username.setText(getIntent().getStringExtra("name"));
        address.setText(getIntent().getStringExtra("address"));

        txt = (TextView) footerview.findViewById(R.id.txt1);


        lineardis = (LinearLayout) footerview.findViewById(R.id.lineardis);
        cashbacklinear = (LinearLayout) footerview.findViewById(R.id.cashbacklinear);
        linearpromo = (LinearLayout) footerview.findViewById(R.id.linearpromo);
        linearshipping = (LinearLayout) footerview.findViewById(R.id.linearshipping);
        // Tapping the header's shipping row calls this activity's onClick, which expands or
        // collapses expandableLayout.
        shippingtxt.setOnClickListener(this);

        myCartsdata = databaseHelper.getAllContacts();
        // The adapter gets its own list read from the same table, so the grid shows every row the
        // order will contain.
        OrderAdapter orderAdapter = new OrderAdapter(getApplicationContext(), Place_OrderNew_Final.this, myCartsdata);
        ordersummary.setAdapter(orderAdapter);

        timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // Asks the parent not to intercept the gesture, so the grid can scroll inside a scrolling
        // parent. Returning false leaves the grid's normal touch handling in place.
        ordersummary.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Both listeners only log the expansion state, under different tags.
        expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.d("ExpandableLayout0", "State: " + state);
            }
        });

        expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.d("ExpandableLayout1", "State: " + state);
            }
        });



        // Filters the slot list. The prompt entry is always kept. Any other entry is kept only if
        // its leading time is not earlier than the current time. DateFormat.parse reads just the
        // leading hh:mm a and ignores the rest of the label. Both sides are parsed with the same
        // pattern, so only the time of day is compared. At 02:30 PM, "04:00 PM - 08:00 PM" parses
        // to 16:00, so the entry stays.
        for (int i = 0; i < prgmNameList.length; i++) {
            ModelString str = new ModelString(prgmNameList[i]);
            if (prgmNameList[i].equalsIgnoreCase("Select Delivery time")) {
                list.add(str);

            } else {
                try {
                    Date date = new Date();
                    SimpleDateFormat simpl = new SimpleDateFormat("hh:mm a");

                    String curTime = simpl.format(date);
                    Date start = simpl.parse(prgmNameList[i]);
                    Date time = simpl.parse(curTime);


                    if (!time.after(start)) {
                        list.add(str);
                    }

                } catch (ParseException e) {
                    Log.e("fdfddf", String.valueOf(e));
                    Date date = new Date();
                    SimpleDateFormat simpl = new SimpleDateFormat("hh:mm a");

                    String curTime = simpl.format(date);

                    Log.e("curTime", curTime);

                    String Start = prgmNameList[i];


                    Date start = null;
                    try {
                        start = simpl.parse(Start);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    Date time = null;
                    try {
                        time = simpl.parse(curTime);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    Log.e("start", String.valueOf(start));

                }
            }
        }

        List<String> delLst = new ArrayList<String>(Arrays.asList(timeSelectionArray));

        // Choosing Today changes only the SMS word. delivery_status keeps whatever the hour check
        // below set.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                staus = "Today";

            }
        });

        // Choosing Tomorrow changes both the SMS word and delivery_status, which then goes out
        // with the order as 0.
        tommorow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                staus = "Tommorow";
                delivery_status = 0;


            }
        });

        // This runs only if the Today radio starts out checked. Before 09:00 the order is marked
        // for today (status 1); from 09:00 through 23:59 it is marked for tomorrow (status 0). At
        // 10:15, for example, timeOfDay is 10, so the label says tomorrow and delivery_status is
        // 0.
        if (today.isChecked()) {
            if (timeOfDay >= 0 && timeOfDay < 9) {
                txt.setText("Delivery will be Today");
                staus = "Today";
                delivery_status = 1;


            } else if (timeOfDay >= 9 && timeOfDay < 24) {
                txt.setText("Delivery will be Tommorrow");
                staus = "Tommorow";
                delivery_status = 0;


            }
        }


        // The promo label doubles as a three-way switch. "Remove", matched case-insensitively,
        // clears the applied code and reprices for the current payment type. "Promo code" opens
        // the entry dialog. Any other text resets the discount directly.
        protext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (protext.getText().toString().equalsIgnoreCase("REMOVE")) {
                    // Puts every promo field back to its no-code state. Later spinner changes then
                    // price the cart without a discount, and the type "3" cashback row is hidden
                    // again.
                    copoundis.setVisibility(View.VISIBLE);
                    discount.setVisibility(View.VISIBLE);
                    discount.setText("0.00");
                    protext.setText("Promo code");
                    copoundis.setText("Coupon Discount :");
                    cashbacklinear.setVisibility(View.GONE);
                    promcode.setImageResource(R.drawable.add);
                    paid = 0.0;
                    flagdis = 0;
                    paidfinal = 0.0;
                    pcode = "";
                    promo_type = null;
                    cashdis = 0;

                    // Position 1 with no discount. Shipping applies when finaltotal is below
                    // shipping_amt. With finaltotal 250, shipping_amt 300, charge_amt 30 and
                    // gstAmonut 5, the price is 280, GST is 14.00 and the payable is 294.00.
                    if (spinneramount.getSelectedItemPosition() == 1) {
                        // Missing preference keys read as "0". Without a shipping_amt, no total is
                        // below the threshold, so shipping stays at 0.00.
                        if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                            shipping.setText(getpreferences("charge_amt"));

                            double price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal"));
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            // GST is a percentage of the price after shipping, not of finaltotal
                            // alone.
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            // Floors the payable at zero, so a discount larger than the cart never
                            // shows a negative amount.
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        } else {
                            shipping.setText("0.00");

                            double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00;
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        }
                    } else if (spinneramount.getSelectedItemPosition() == 2) {


                        try {
                            if (Double.parseDouble(getIntent().getStringExtra("Totalbalance")) >= grantpaid) {

                                wallet.setVisibility(View.VISIBLE);
                                walletlabel.setVisibility(View.VISIBLE);

                                if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {

                                    shipping.setText(getpreferences("charge_amt"));

                                    double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + Double.parseDouble(getpreferences("charge_amt"));
                                    totaltext.setText("Rs." + String.format("%.2f", price));

                                    gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                                    gst.setText("+Rs. " + String.format("%.2f", gstamount));
                                    gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                                    double f = price + gstamount;
                                    totalamount.setText("Rs." + getIntent().getStringExtra("finaltotal"));
                                    // Subtracting f from itself leaves zero payable. The else
                                    // branch then shows the whole f as the wallet deduction. With
                                    // f at 294.00, the wallet row reads -Rs.294.00 and the payable
                                    // reads Rs. 0.00.
                                    double k = f - f;

                                    grantpaid = k;

                                    if (grantpaid < 0.0) {
                                        grantpaid = 0.0;
                                        wallet.setText("-Rs.0.0");
                                    } else {
                                        wallet.setText("-Rs." + String.format("%.2f", f));
                                    }
                                    finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                                } else {

                                    shipping.setText("0.00");

                                    double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00;
                                    totaltext.setText("Rs." + String.format("%.2f", price));

                                    gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                                    gst.setText("+Rs. " + String.format("%.2f", gstamount));
                                    gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                                    double f = price + gstamount;
                                    totalamount.setText("Rs." + getIntent().getStringExtra("finaltotal"));
                                    double k = f - f;
                                    grantpaid = k;
                                    if (grantpaid < 0.0) {
                                        grantpaid = 0.0;
                                        wallet.setText("-Rs.0.0");
                                    } else {
                                        wallet.setText("-Rs." + String.format("%.2f", f));
                                    }
                                    finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));


                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "Wallet Balance is Insufficient", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                        }

                    } else if (spinneramount.getSelectedItemPosition() == 3) {
                        if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                            shipping.setText(getpreferences("charge_amt"));

                            double price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal"));
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        } else {
                            shipping.setText("0.00");

                            double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00;
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        }
                    } else {
                        if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                            shipping.setText(getpreferences("charge_amt"));

                            double price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal"));
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        } else {
                            shipping.setText("0.00");

                            double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00;
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        }
                    }


                } else {
                    // A payable of zero or less, as left after the wallet covers the order, blocks
                    // applying a code.
                    if (grantpaid <= 0) {
                        Toast.makeText(getApplicationContext(), "Promo Code Not Apply", Toast.LENGTH_SHORT).show();
                    } else {
                        if (protext.getText().toString().equalsIgnoreCase("Promo code")) {
                            // An untitled dialog, full width and centred, with a transparent
                            // window background so the layout's own shape shows through. The
                            // animation style is set on the live attributes after show.
                            final Dialog newdialog = new Dialog(Place_OrderNew_Final.this);
                            newdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            newdialog.setContentView(R.layout.pop_promo_code);
                            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                            wmlp.copyFrom(newdialog.getWindow().getAttributes());
                            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            wmlp.gravity = Gravity.CENTER;
                            newdialog.getWindow().setAttributes(wmlp);
                            newdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            newdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            newdialog.show();


                            TextView viewmore = (TextView) newdialog.findViewById(R.id.viewmore);
                            // Adds the underline bit to the existing paint flags rather than
                            // replacing them, so the text keeps its other flags.
                            viewmore.setPaintFlags(viewmore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            viewmore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    startActivity(new Intent(Place_OrderNew_Final.this, Offer_Item.class));


                                }
                            });
                            ImageView crossShare = (ImageView) newdialog.findViewById(R.id.crossshare);
                            code = (EditText) newdialog.findViewById(R.id.code);
                            Button apply = (Button) newdialog.findViewById(R.id.apply);

                            // An empty code is rejected in place with an error on the field.
                            // Otherwise the dialog closes before the asynchronous check runs, and
                            // the check's reply updates the footer.
                            apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (code.getText().toString().length() == 0) {
                                        code.setError("Enter Promo Code");
                                        code.requestFocus();

                                    } else {
                                        newdialog.dismiss();
                                        checkpromocode(code.getText().toString());
                                    }
                                }
                            });

                            // Closing with the cross leaves every promo field untouched.
                            crossShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    newdialog.dismiss();
                                }
                            });

                        } else {
                            // Resets the discount without rewriting the shipping label. GST is
                            // taken on finaltotal alone, and charge_amt is added after GST when
                            // the total is under the threshold. With 250, 5 percent GST and a 30
                            // charge, GST is 12.50, the total is 262.50 and the payable is 292.50.
                            discount.setText("0.00");
                            protext.setText("Promo code");
                            promcode.setImageResource(R.drawable.add);
                            paid = 0.0;
                            flagdis = 0;
                            gstamount = (Double.parseDouble(getIntent().getStringExtra("finaltotal")) * Double.parseDouble(getpreferences("gstAmonut"))) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            double f = gstamount + Double.parseDouble(getIntent().getStringExtra("finaltotal"));
                            totaltext.setText("Rs. " + String.format("%.2f", f));
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {

                                grantpaid = f + Double.parseDouble(getpreferences("charge_amt"));
                                finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            } else {

                                grantpaid = f;
                                finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            }
                        }
                    }
                }
            }
        });

        // Adds every cart row's MRP string to pricedata. A value that is not numeric throws
        // NumberFormatException here, which ends onCreate.
        for (int time = 0; time < myCart.size(); time++) {
            finalprice = myCart.get(time).getProduct_mrpCart();
            pricedata = pricedata + Double.valueOf(finalprice);
        }
        // Reprices the footer whenever the payment type changes. The spinner also reports its
        // initial selection after layout, which gives grantpaid its first value before any promo
        // is tried. Positions 0, 1 and 3 share one formula. Position 2 moves the whole amount to
        // the wallet.
        spinneramount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // With a code applied, paidfinal is subtracted before shipping and GST. For a
                    // finaltotal of 250 with a flat 40 off, a 30 charge and 5 percent GST, the
                    // price is 240, GST is 12.00 and the payable is 252.00.
                    if (flagdis == 1) {
                        if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                            shipping.setText(getpreferences("charge_amt"));
                            double price = 0.00;
                            // A type "3" code subtracts paidfinal only when cashdis is 1, which
                            // happens when it came through datacashback. A type "3" code from the
                            // numbered-entry path has paidfinal set to 0.0, so both forms give the
                            // same price here anyway.
                            if (promo_type.equalsIgnoreCase("3")) {
                                if (cashdis == 1) {
                                    price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal")) - paidfinal;
                                    totaltext.setText("Rs." + String.format("%.2f", price));
                                } else {
                                    price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal")) - 0.00;
                                    totaltext.setText("Rs." + String.format("%.2f", price));


                                }
                            } else {

                                price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal")) - paidfinal;
                                totaltext.setText("Rs." + String.format("%.2f", price));

                            }

                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        } else {
                            shipping.setText("0.00");

                            double price = 0.00;
                            if (promo_type.equalsIgnoreCase("3")) {
                                if (cashdis == 1) {
                                    price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - paidfinal;
                                    totaltext.setText("Rs." + String.format("%.2f", price));
                                } else {
                                    price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - 0.00;
                                    totaltext.setText("Rs." + String.format("%.2f", price));


                                }
                            } else {

                                price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - paidfinal;
                                totaltext.setText("Rs." + String.format("%.2f", price));

                            }
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        }
                    } else {
                        if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                            shipping.setText(getpreferences("charge_amt"));

                            double price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal"));
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        } else {
                            shipping.setText("0.00");

                            double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00;
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        }
                    }
                }
                else if (position == 1 || position == 3) {

                    if (flagdis == 1) {
                        if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                            shipping.setText(getpreferences("charge_amt"));
                            double price = 0.00;
                            if (promo_type.equalsIgnoreCase("3")) {
                                if (cashdis == 1) {
                                    price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal")) - paidfinal;
                                    totaltext.setText("Rs." + String.format("%.2f", price));
                                } else {
                                    price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal")) - 0.00;
                                    totaltext.setText("Rs." + String.format("%.2f", price));


                                }
                            } else {

                                price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal")) - paidfinal;
                                totaltext.setText("Rs." + String.format("%.2f", price));

                            }
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        } else {
                            shipping.setText("0.00");
                            double price = 0.00;
                            if (promo_type.equalsIgnoreCase("3")) {
                                if (cashdis == 1) {
                                    price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - paidfinal;
                                    totaltext.setText("Rs." + String.format("%.2f", price));
                                } else {
                                    price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - 0.00;
                                    totaltext.setText("Rs." + String.format("%.2f", price));


                                }
                            } else {

                                price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - paidfinal;
                                totaltext.setText("Rs." + String.format("%.2f", price));

                            }
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        }
                    } else {

                        if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                            shipping.setText(getpreferences("charge_amt"));

                            double price = Double.parseDouble(getpreferences("charge_amt")) + Double.parseDouble(getIntent().getStringExtra("finaltotal"));
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        } else {
                            shipping.setText("0.00");

                            double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00;
                            totaltext.setText("Rs." + String.format("%.2f", price));
                            gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                            gst.setText("+Rs. " + String.format("%.2f", gstamount));
                            gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            double f = price + gstamount;
                            grantpaid = f;
                            if (grantpaid < 0.0) {
                                grantpaid = 0.0;

                            }
                            finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                            wallet.setText("-Rs.0.00");
                        }

                    }

                }
                else if (position == 2) {
                    try {
                        if (flagdis == 1) {

                            // The discounted price is built the same way as for positions 0, 1 and
                            // 3 before the whole of it is moved to the wallet.
                            if (Double.parseDouble(getIntent().getStringExtra("Totalbalance")) >= grantpaid) {

                                wallet.setVisibility(View.VISIBLE);
                                walletlabel.setVisibility(View.VISIBLE);

                                if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {

                                    shipping.setText(getpreferences("charge_amt"));
                                    double price = 0.00;
                                    if (promo_type.equalsIgnoreCase("3")) {
                                        if (cashdis == 1) {
                                            price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + Double.parseDouble(getpreferences("charge_amt")) - paidfinal;
                                            totaltext.setText("Rs." + String.format("%.2f", price));
                                        } else {

                                            price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + Double.parseDouble(getpreferences("charge_amt")) - 0.00;
                                            totaltext.setText("Rs." + String.format("%.2f", price));
                                        }
                                    } else {
                                        price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + Double.parseDouble(getpreferences("charge_amt")) - paidfinal;
                                        totaltext.setText("Rs." + String.format("%.2f", price));

                                    }

                                    gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                                    gst.setText("+Rs. " + String.format("%.2f", gstamount));
                                    gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                                    double f = price + gstamount;
                                    totalamount.setText("Rs." + getIntent().getStringExtra("finaltotal"));
                                    // Zero payable; updatewallet later parses the amount back out
                                    // of the wallet text written in the else branch.
                                    double k = f - f;

                                    grantpaid = k;

                                    if (grantpaid < 0.0) {
                                        grantpaid = 0.0;
                                        wallet.setText("-Rs.0.0");
                                    } else {
                                        wallet.setText("-Rs." + String.format("%.2f", f));
                                    }
                                    finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                                } else {

                                    shipping.setText("0.00");
                                    double price = 0.00;
                                    if (promo_type.equalsIgnoreCase("3")) {
                                        if (cashdis == 1) {
                                            price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - paidfinal;
                                            totaltext.setText("Rs." + String.format("%.2f", price));
                                        } else {
                                            price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - 0.00;
                                            totaltext.setText("Rs." + String.format("%.2f", price));

                                        }
                                    } else {
                                        price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00 - paidfinal;
                                        totaltext.setText("Rs." + String.format("%.2f", price));

                                    }
                                    gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                                    gst.setText("+Rs. " + String.format("%.2f", gstamount));
                                    gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                                    double f = price + gstamount;

                                    totalamount.setText("Rs." + getIntent().getStringExtra("finaltotal"));
                                    double k = f - f;
                                    grantpaid = k;
                                    if (grantpaid < 0.0) {
                                        grantpaid = 0.0;
                                        wallet.setText("-Rs.0.0");
                                    } else {
                                        wallet.setText("-Rs." + String.format("%.2f", f));
                                    }
                                    finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));


                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "Wallet Balance is Insufficient", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            // Without a code, the wallet takes the full undiscounted amount. For
                            // example, a balance of 500 covers 294.00 and leaves 0.00 to pay.
                            if (Double.parseDouble(getIntent().getStringExtra("Totalbalance")) >= grantpaid) {

                                wallet.setVisibility(View.VISIBLE);
                                walletlabel.setVisibility(View.VISIBLE);

                                if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {

                                    shipping.setText(getpreferences("charge_amt"));

                                    double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + Double.parseDouble(getpreferences("charge_amt"));
                                    totaltext.setText("Rs." + String.format("%.2f", price));

                                    gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                                    gst.setText("+Rs. " + String.format("%.2f", gstamount));
                                    gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                                    double f = price + gstamount;
                                    totalamount.setText("Rs." + getIntent().getStringExtra("finaltotal"));
                                    double k = f - f;

                                    grantpaid = k;

                                    if (grantpaid < 0.0) {
                                        grantpaid = 0.0;
                                        wallet.setText("-Rs.0.0");
                                    } else {
                                        wallet.setText("-Rs." + String.format("%.2f", f));
                                    }
                                    finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));
                                } else {

                                    shipping.setText("0.00");

                                    double price = Double.parseDouble(getIntent().getStringExtra("finaltotal")) + 0.00;
                                    totaltext.setText("Rs." + String.format("%.2f", price));

                                    gstamount = (Double.parseDouble(getpreferences("gstAmonut")) * price) / 100;
                                    gst.setText("+Rs. " + String.format("%.2f", gstamount));
                                    gstlabel.setText("GST" + " (" + getpreferences("gstAmonut") + " % ) : ");
                                    double f = price + gstamount;
                                    totalamount.setText("Rs." + getIntent().getStringExtra("finaltotal"));
                                    double k = f - f;
                                    grantpaid = k;
                                    if (grantpaid < 0.0) {
                                        grantpaid = 0.0;
                                        wallet.setText("-Rs.0.0");
                                    } else {
                                        wallet.setText("-Rs." + String.format("%.2f", f));
                                    }
                                    finalpaid.setText("Rs. " + String.format("%.2f", grantpaid));


                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Wallet Balance is Insufficient", Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Asks for confirmation first. All order building happens in the Yes handler, using the
        // spinner position at the moment Yes is pressed.
        finalplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                new AlertDialog.Builder(Place_OrderNew_Final.this)
                        .setMessage("Sure you want Confirm this Order?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                // Position 0 is the prompt entry, so nothing is sent.
                                if (spinneramount.getSelectedItemPosition() == 0) {
                                    Toast.makeText(getApplicationContext(), "Please Select the Payment Type", Toast.LENGTH_SHORT).show();
                                } else if (spinneramount.getSelectedItemPosition() == 1) {


                                    // Position 1 builds the order from a fresh read of the cart
                                    // and sends it straight through getOrder.
                                    AsyncHttpClient client = new AsyncHttpClient();
                                    myCarts = databaseHelper.getAllContacts();

                                    // Six digits, each drawn from 0 to 6 with java.util.Random.
                                    // This string becomes every line item's order_id for
                                    // place_order_new. From getPlace_Order onward, the id returned
                                    // by the server is used instead.
                                    String allowedCharacters = "0123456";//add as many characters as u want
                                    String randomstring = "";
                                    char[] chars = allowedCharacters.toCharArray();


                                    StringBuilder sb = new StringBuilder();
                                    Random random = new Random();
                                    for (int i = 0; i < 6; i++) {
                                        char c = chars[random.nextInt(chars.length)];
                                        sb.append(c);
                                    }
                                    randomstring = sb.toString();


                                    // Per-field copies of the cart rows. The first row's price,
                                    // product_mrpCart.get(0), is passed to getOrder as p_price, so
                                    // the cart must hold at least one row.
                                    ArrayList<String> product_id = new ArrayList<>();
                                    ArrayList<String> product_quantity = new ArrayList<>();
                                    ArrayList<String> product_mrpCart = new ArrayList<>();
                                    ArrayList<String> Product_imgCart = new ArrayList<>();
                                    ArrayList<Double> newprice = new ArrayList<>();
                                    ArrayList<String> product_name = new ArrayList<>();
                                    ArrayList<String> product_totalprice = new ArrayList<>();
                                    for (int i = 0; i < myCarts.size(); i++) {
                                        product_id.add(myCarts.get(i).getProduct_id().trim().toString());
                                        product_quantity.add(myCarts.get(i).getTotalquantity().trim().toString());
                                        product_mrpCart.add(myCarts.get(i).getProduct_mrpCart().trim().toString());
                                        Product_imgCart.add(myCarts.get(i).getProduct_imgCart().trim().toString());
                                        product_name.add(myCarts.get(i).getProduct_nameCart().trim().toString());
                                        product_totalprice.add(myCart.get(i).getPer_item_price().trim().toString());

                                        newprice.add(Double.parseDouble(myCarts.get(i).getProduct_mrpCart().trim().toString()));
                                        String price = myCarts.get(i).getProduct_mrpCart();
                                        pricedata = pricedata + Double.valueOf(price);
                                    }


                                    // Order timestamp on a 12-hour clock with an AM/PM marker,
                                    // formatted in the device's default zone and locale.
                                    Date c = new Date();
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                    final String dateToStr = df.format(c);

                                    // handshake code handed over on delivery
                                    String allowedCharacters1 = "0123456";//add as many characters as u want
                                    String randomstring1 = "";
                                    char[] chars1 = allowedCharacters1.toCharArray();


                                    StringBuilder sb1 = new StringBuilder();
                                    // Drawn with SecureRandom over the same seven digits. The SMS
                                    // quotes the handshake returned by the server, not this value.
                                    Random random1 = new SecureRandom();
                                    for (int i = 0; i < 6; i++) {
                                        char c1 = chars1[random1.nextInt(chars1.length)];
                                        sb1.append(c1);
                                    }
                                    randomstring1 = sb1.toString();

                                    array.clear();
                                    for (int i = 0; i < myCarts.size(); i++) {

                                        // Each row carries the product id, price, quantity, status
                                        // "0", delivery_status in OrderDateTime, the local random
                                        // order id, the user id from preferences, the buyer name,
                                        // and the spinner text as the order type.
                                        Comman_model commanModel = new Comman_model();

                                        commanModel.setSub_cat_id(myCarts.get(i).getProduct_id().trim().toString());

                                        commanModel.setPrice(myCarts.get(i).getProduct_mrpCart());
                                        commanModel.setQuantity(myCarts.get(i).getTotalquantity());
                                        commanModel.setStatus("0");
                                        commanModel.setOrderDateTime(String.valueOf(delivery_status));
                                        commanModel.setOrder_id(randomstring);
                                        commanModel.setUser_id(getpreferences("userid"));
                                        commanModel.setUser_name(getIntent().getStringExtra("name"));
                                        commanModel.setOrder_type(spinneramount.getSelectedItem().toString());
                                        commanModel.setDay("");
                                        array.add(commanModel);


                                    }


                                    // The enclosing branch is position 1, so str_walletamount
                                    // becomes "0.0" here.
                                    if (spinneramount.getSelectedItemPosition() == 2) {


                                        // split takes a regular expression in which the dot
                                        // matches any character. "-Rs.294.00" still splits into
                                        // "-" and "294.00", and the second part is the wallet
                                        // amount.
                                        String[] separated_amount = wallet.getText().toString().split("Rs.");
                                        String firstSubString = separated_amount[0];
                                        String secondSubString = separated_amount[1];

                                        str_walletamount = secondSubString;
                                    } else {

                                        str_walletamount = "0.0";
                                    }
                                    // paidamount is grantpaid floored at zero. The discount, code
                                    // and code type come from the promo state, and the code is
                                    // replaced by "0" when the applied code came through the
                                    // cashback path.
                                    if (flagdis == 1) {
                                        if (grantpaid < 0.0) {
                                            str_paidamount = "0.0";
                                        } else {
                                            str_paidamount = "" + grantpaid;
                                        }


                                        str_discount = "" + paidfinal;

                                        if (cashdis == 1) {

                                            str_code = "0";
                                        } else {
                                            str_code = pcode;
                                        }

                                        str_coupancode_type = promo_type;

                                    } else {
                                        if (grantpaid < 0.0) {

                                            str_paidamount = "0.0";

                                        } else {

                                            str_paidamount = "" + grantpaid;

                                        }
                                        str_discount = "" + paidfinal;
                                        str_code = pcode;
                                        str_coupancode_type = promo_type;


                                    }
                                    if (spinneramount.getSelectedItemPosition() == 2) {
                                        updatewallet(randomstring);
                                    }


                                    // The arguments are positional and must follow getOrder's
                                    // parameter order. The last three are delivery_status, the
                                    // phone number saved in preferences, and the original cart
                                    // total.
                                    getOrder(
                                            array,
                                            dateToStr,
                                            product_mrpCart.get(0),
                                            spinneramount.getSelectedItem().toString(),
                                            str_discount,
                                            str_code,
                                            str_coupancode_type,
                                            randomstring1,
                                            str_walletamount,
                                            str_paidamount,
                                            gstamount + "",
                                            cashback_section,
                                            expDate,
                                            shipping.getText().toString(),
                                            min_cashbackamt,
                                            cashdis + "",
                                            delivery_status + "",
                                            getpreferences("phoneno"),
                                            getIntent().getStringExtra("finaltotal")

                                    );
                                } else if (spinneramount.getSelectedItemPosition() == 3) {

                                    // The order_id extra is a random number from
                                    // ServiceUtility.randInt between 0 and 9999999, sent as a
                                    // string. It is unrelated to the six-digit ids used by the
                                    // other branches.
                                    Integer randomNum = ServiceUtility.randInt(0, 9999999);
                                    Intent intent = new Intent(Place_OrderNew_Final.this, WebViewActivity.class);
                                    intent.putExtra("access_code", "YOUR_CCAVENUE_ACCESS_CODE");
                                    intent.putExtra("merchant_id", "YOUR_CCAVENUE_MERCHANT_ID");
                                    intent.putExtra("order_id", randomNum.toString());
                                    intent.putExtra("currency", "INR");
                                    intent.putExtra("amount", "" + grantpaid);
                                    intent.putExtra("develivery_time", develivery_time);
                                    intent.putExtra("pincode", getIntent().getStringExtra("pincode"));


                                    intent.putExtra("name", "" + getIntent().getStringExtra("name"));
                                    intent.putExtra("email", getIntent().getStringExtra("email"));
                                    intent.putExtra("address", getIntent().getStringExtra("address"));
                                    intent.putExtra("mobile", getIntent().getStringExtra("mobile"));

                                    intent.putExtra("latitude", getIntent().getStringExtra("latitude"));

                                    intent.putExtra("longitude", getIntent().getStringExtra("longitude"));


                                    // The pricedata extra carries the Intent's finaltotal, not the
                                    // pricedata field.
                                    intent.putExtra("pricedata", getIntent().getStringExtra("finaltotal"));

                                    intent.putExtra("cashback_section", cashback_section);
                                    intent.putExtra("expDate", expDate);
                                    intent.putExtra("gst_amount", gstamount + "");

                                    intent.putExtra("cod", "no");
                                    intent.putExtra("min_cashbackamt", min_cashbackamt + "");
                                    intent.putExtra("shipping_charge", shipping.getText().toString() + "");


                                    intent.putExtra("cashdis", String.valueOf(cashdis));
                                    // The redirect, cancel and RSA-key addresses are passed as
                                    // extras for WebViewActivity to use.
                                    intent.putExtra("redirect_url", "http://payments.example/AndroidClass/ccavResponseHandler.php");
                                    intent.putExtra("cancel_url", "http://payments.example/AndroidClass/ccavResponseHandler.php");
                                    intent.putExtra("rsa_key_url", "http://payments.example/AndroidClass/GetRSA.php");


                                    // The same promo rules as the direct order apply, and each
                                    // value is written both as an extra and into the str_ fields.
                                    if (flagdis == 1) {
                                        if (grantpaid < 0.0) {

                                            intent.putExtra("paidamount", "0.00");
                                            str_paidamount = "0.00";
                                        } else {


                                            intent.putExtra("paidamount", "" + grantpaid);
                                            str_paidamount = "" + grantpaid;


                                        }


                                        intent.putExtra("discount", paidfinal + "");
                                        str_discount = "" + paidfinal;


                                        if (cashdis == 1) {

                                            intent.putExtra("code", "0");
                                            str_code = "0";
                                        } else {
                                            intent.putExtra("code", pcode);

                                            str_code = pcode;
                                        }


                                        intent.putExtra("coupancode_type", promo_type);

                                        str_coupancode_type = promo_type;


                                    } else {
                                        if (grantpaid < 0.0) {

                                            intent.putExtra("paidamount", "0.00");
                                            str_paidamount = "0.00";
                                        } else {

                                            str_paidamount = "" + grantpaid;
                                            intent.putExtra("paidamount", "" + grantpaid);


                                        }
                                        str_discount = "" + paidfinal;
                                        str_code = pcode;
                                        str_coupancode_type = promo_type;
                                        intent.putExtra("discount", paidfinal + "");
                                        intent.putExtra("code", pcode);

                                        intent.putExtra("coupancode_type", promo_type);


                                    }

                                    startActivity(intent);


                                } else if (spinneramount.getSelectedItemPosition() == 2) {

                                    if (Double.parseDouble(getIntent().getStringExtra("Totalbalance")) >= grantpaid) {

                                        AsyncHttpClient client = new AsyncHttpClient();
                                        myCarts = databaseHelper.getAllContacts();
                                        final RequestParams params = new RequestParams();

                                        String allowedCharacters = "0123456";//add as many characters as u want
                                        String randomstring = "";
                                        char[] chars = allowedCharacters.toCharArray();


                                        StringBuilder sb = new StringBuilder();
                                        Random random = new Random();
                                        for (int i = 0; i < 6; i++) {
                                            char c = chars[random.nextInt(chars.length)];
                                            sb.append(c);
                                        }
                                        randomstring = sb.toString();


                                        ArrayList<String> product_id = new ArrayList<>();
                                        ArrayList<String> product_quantity = new ArrayList<>();
                                        ArrayList<String> product_mrpCart = new ArrayList<>();
                                        ArrayList<String> Product_imgCart = new ArrayList<>();
                                        ArrayList<Double> newprice = new ArrayList<>();
                                        ArrayList<String> product_name = new ArrayList<>();
                                        for (int i = 0; i < myCarts.size(); i++) {
                                            product_id.add(myCarts.get(i).getProduct_id().trim().toString());
                                            product_quantity.add(myCarts.get(i).getTotalquantity().trim().toString());
                                            product_mrpCart.add(myCarts.get(i).getProduct_mrpCart().trim().toString());
                                            Product_imgCart.add(myCarts.get(i).getProduct_imgCart().trim().toString());
                                            product_name.add(myCarts.get(i).getProduct_nameCart().trim().toString());

                                            newprice.add(Double.parseDouble(myCarts.get(i).getProduct_mrpCart().trim().toString()));
                                            String price = myCarts.get(i).getProduct_mrpCart();
                                            pricedata = pricedata + Double.valueOf(price);
                                        }


                                        Date date = new Date();
                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                        final String dateToStr = df.format(date);

                                        System.out.println(dateToStr);
                                        params.put("request_for", "order_place");

                                        // handshake code handed over on delivery
                                        String allowedCharacters1 = "0123456";//add as many characters as u want
                                        String randomstring1 = "";
                                        char[] chars1 = allowedCharacters1.toCharArray();


                                        StringBuilder sb1 = new StringBuilder();
                                        Random random1 = new SecureRandom();
                                        for (int i = 0; i < 6; i++) {
                                            char c1 = chars1[random1.nextInt(chars1.length)];
                                            sb1.append(c1);
                                        }
                                        randomstring1 = sb1.toString();

                                        array.clear();
                                        for (int i = 0; i < myCarts.size(); i++) {

                                            Comman_model commanModel = new Comman_model();

                                            commanModel.setSub_cat_id(myCarts.get(i).getProduct_id().trim().toString());
                                            commanModel.setPrice(myCarts.get(i).getProduct_mrpCart());
                                            commanModel.setQuantity(myCarts.get(i).getTotalquantity().trim().toString());
                                            commanModel.setStatus("0");
                                            commanModel.setOrderDateTime(String.valueOf(delivery_status));
                                            commanModel.setOrder_id(randomstring);
                                            commanModel.setUser_id(getpreferences("userid"));
                                            commanModel.setUser_name(getIntent().getStringExtra("name"));
                                            commanModel.setOrder_type(spinneramount.getSelectedItem().toString());
                                            commanModel.setDay("");
                                            array.add(commanModel);

                                        }


                                        // Here the position is 2, so the wallet amount is parsed
                                        // from the wallet row text.
                                        if (spinneramount.getSelectedItemPosition() == 2) {


                                            String[] separated_amount = wallet.getText().toString().split("Rs.");
                                            String firstSubString = separated_amount[0];
                                            String secondSubString = separated_amount[1];

                                            params.put("walletamount", secondSubString);

                                            str_walletamount = secondSubString;
                                        } else {
                                            params.put("walletamount", "0.0");

                                            str_walletamount = "0.0";
                                        }
                                        // Same paidamount, discount and code rules as the position
                                        // 1 branch.
                                        if (flagdis == 1) {
                                            if (grantpaid < 0.0) {
                                                params.put("paidamount", "0.00");
                                                str_paidamount = "0.00";
                                            } else {
                                                params.put("paidamount", "" + grantpaid);

                                                str_paidamount = "" + grantpaid;
                                            }


                                            params.put("discount", "" + paidfinal);

                                            str_discount = "" + paidfinal;

                                            if (cashdis == 1) {
                                                params.put("code", "0");
                                                str_code = "0";
                                            } else {
                                                str_code = pcode;
                                                params.put("code", pcode);
                                            }

                                            params.put("coupancode_type", promo_type);
                                            str_coupancode_type = promo_type;

                                        } else {
                                            if (grantpaid < 0.0) {

                                                params.put("paidamount", "0.00");
                                                str_paidamount = "0.00";
                                            } else {

                                                str_paidamount = "" + grantpaid;
                                                params.put("paidamount", "" + grantpaid);


                                            }


                                            str_discount = "" + paidfinal;
                                            str_code = pcode;
                                            str_coupancode_type = promo_type;
                                            params.put("discount", "" + paidfinal);
                                            params.put("code", pcode);
                                            params.put("coupancode_type", promo_type);
                                        }

                                        // Same positional call as position 1, but str_walletamount
                                        // now carries the amount parsed from the wallet row.
                                        getOrder(
                                                array,
                                                dateToStr,
                                                product_mrpCart.get(0),
                                                spinneramount.getSelectedItem().toString(),
                                                str_discount,
                                                str_code,
                                                str_coupancode_type,
                                                randomstring1,
                                                str_walletamount,
                                                str_paidamount,
                                                gstamount + "",
                                                cashback_section,
                                                expDate,
                                                shipping.getText().toString(),
                                                min_cashbackamt,
                                                cashdis + "",
                                                delivery_status + "",
                                                getpreferences("phoneno"),
                                                getIntent().getStringExtra("finaltotal")

                                        );
                                        Log.e("parameterlog1", params + "");


                                    } else {
                                        // Shown when the balance no longer covers grantpaid;
                                        // nothing is sent.
                                        Toast.makeText(getApplicationContext(), "Wallet Balance is Insufficient Please Select COD", Toast.LENGTH_SHORT).show();
                                    }


                                }


                                // Inside this callback the parameter named dialog shadows the
                                // ProgressDialog field. This call therefore closes the
                                // confirmation alert, and it runs after every branch, including
                                // the validation toasts.
                                dialog.dismiss();
                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // No only closes the alert, leaving every field as it was.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).show();

            }
        });

    }


    /**
     * Turns a "EEE : dd-MMM" day label into twelve consecutive one-hour ranges formatted "hh:mm a
     * - hh:mm a". The label has no year, so the current year is put in. The start hour is written
     * to the 12-hour HOUR field as one past the current 12-hour reading. If the day that results
     * is not today, the ranges start at hour 1 of the current half of today. A parse failure
     * prints a stack trace and returns an empty list.
     */
    private static ArrayList<String> getTimeSet(String date) {
        ArrayList<String> timeSet = new ArrayList<>();
        try {

            Date dateString = new SimpleDateFormat("EEE : dd-MMM").parse(date);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateString);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            // The parsed label is at midnight, so AM_PM is AM. At 15:20, HOUR reads 3 and becomes
            // 4, which makes the first range start at 04:00 AM.
            calendar.set(Calendar.HOUR, Calendar.getInstance().get(Calendar.HOUR) + 1);

            if (!isTodaysDate(calendar)) {
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR, 1);
                calendar.set(Calendar.MINUTE, 0);
            }

            timeSet = new ArrayList<>();
            SimpleDateFormat dateFormatHHMM = new SimpleDateFormat("hh:mm a");
            for (int i = 0; i < 12; i++) {

                String startTime = dateFormatHHMM.format(calendar.getTime());

                // Each pass formats the start, moves the calendar forward one hour, then formats
                // the end, so each range ends where the next one starts.
                calendar.add(Calendar.HOUR, 1);

                String endTime = dateFormatHHMM.format(calendar.getTime());

                String time = startTime + " - " + endTime;

                timeSet.add(i, time);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeSet;
    }

    /**
     * Compares only the day, month and year by formatting both calendars as dd-MM-yyyy. The hour
     * and minute set by getTimeSet do not affect the result.
     */
    private static boolean isTodaysDate(Calendar inputCal) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String sDate = sdf.format(inputCal.getTime());

        return sDate.equals(sdf.format(Calendar.getInstance().getTime()));

    }

    /**
     * Returns one label, for today, in the "EEE : dd-MMM" form. The loop bound sets how many
     * consecutive days are produced, and the calendar moves forward a day on each pass.
     */
    private static ArrayList<String> getDataSet() {
        ArrayList<String> dates = new ArrayList<>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE : dd-MMM");
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 1; i++) {
            String date = dateFormat.format(calendar.getTime());

            dates.add(i, date);
            calendar.add(Calendar.DATE, 1);
        }

        return dates;
    }

    /**
     * First of two calls. It shows the progress dialog, posts the line items with place_order_new,
     * and on HTTP 200 forwards the server's order id and all other arguments to getPlace_Order.
     * Any other status, or a network failure, dismisses the dialog, shows a toast and skips
     * getPlace_Order. Retrofit delivers these callbacks on the main thread on Android, so they can
     * update views.
     */
    public void getOrder(List<Comman_model> lst, final String date, String p_price, final String ptype, final String discount, String code, String coupancode_type, String handshake, final String walletamount, final String paidamount, final String cashgst, final String cashback_section, final String expDate, String shipping_charge, String min_cashbackamt, String cashdis, final String develivery_time, final String usermobile, final String fianal) {


        // Prevents showing the shared dialog a second time if a promo check is still running.
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setCancelable(false);
        }


        // Each call builds a new Retrofit instance and Communicator proxy. The base URL comes from
        // the comman_url string resource, and bodies are converted with Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Communicator communicator = retrofit.create(Communicator.class);


        Call<Comman_model> placeorder = communicator.place_order_new(lst);
        placeorder.enqueue(new Callback<Comman_model>() {
            @Override
            public void onResponse(Call<Comman_model> call, Response<Comman_model> response) {

                if (response.code() == 200) {


                    // The order id returned by the server replaces the local random one for the
                    // detail call, the wallet update and the SMS.
                    getPlace_Order(response.body().getOrder_id(), date, p_price, ptype, discount, code, coupancode_type, handshake, walletamount, paidamount, cashgst, cashback_section, expDate, shipping_charge, min_cashbackamt, cashdis, develivery_time, usermobile, fianal);


                } else {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Comman_model> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Second call. It sends the order header to add_final_order_detail, combining its arguments
     * with values read again from the Intent and from preferences. city_id comes from the default
     * shared preferences, while the user id comes from the "pref" file. Success is judged by the
     * body's success field equalling "1", not by the status code alone.
     */
    public void getPlace_Order(final String order_id, final String date, String p_price, final String ptype, final String discount, String code, String coupancode_type, String handshake, final String walletamount, final String paidamount, final String cashgst, final String cashback_section, final String expDate, String shipping_charge, String min_cashbackamt, String cashdis, final String develivery_time, final String usermobile, final String pricedata) {



        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Communicator communicator = retrofit.create(Communicator.class);


        Call<Comman_model> placeorder = communicator.add_final_order_detail(sp.getString("city_id", ""), order_id, getpreferences("userid"), getIntent().getStringExtra("name"), "0", date, p_price, getIntent().getStringExtra("mobile"), getIntent().getStringExtra("address"), getIntent().getStringExtra("email"), ptype, discount, code, coupancode_type, handshake, getIntent().getStringExtra("latitude"), getIntent().getStringExtra("longitude"), walletamount, paidamount, cashgst, cashback_section, expDate, shipping_charge, min_cashbackamt, cashdis, develivery_time, usermobile, pricedata);

        placeorder.enqueue(new Callback<Comman_model>() {
            @Override
            public void onResponse(Call<Comman_model> call, Response<Comman_model> response) {


                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    // Order of steps matters. The cart table is cleared first, then the wallet and
                    // cashback updates run while the footer text and promo fields are still
                    // readable, and only then is the task finished.
                    databaseHelper.deletealldata();
                    if (spinneramount.getSelectedItemPosition() == 2) {
                        updatewallet(order_id);
                    }
                    if (cashdis.equalsIgnoreCase("1")) {
                        updatecashback();
                    }
                    // finishAffinity ends this activity and those below it in the same task.
                    // Starting an activity from a finishing activity still works, which is why the
                    // success screen can be launched on the lines after.
                    ActivityCompat.finishAffinity(Place_OrderNew_Final.this);
                    finish();

                    // The SMS quotes the server's handshake code and the paidamount string as it
                    // was sent.
                    smsoutstation(usermobile, order_id, paidamount, response.body().getHandshake());
                    Intent intent = new Intent(Place_OrderNew_Final.this, SucessfullActivity.class);
                    intent.putExtra("cod", "yes");
                    startActivity(intent);
                    dialog.dismiss();


                } else {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Comman_model> call, Throwable t) {

                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

            }


        });

    }

    /**
     * Sends the confirmation text as an HTTP GET to an SMS gateway, with the mobile number, order
     * id, amount, the staus word and the handshake joined into the query string. Every callback is
     * empty, so the result of the send is never checked.
     */
    public void smsoutstation(String mobileno, String orderid, String price, String handshake) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://bulksms.lokinfotech.com/api/mt/SendSMS?user=YOUR_SMS_USER&password=YOUR_SMS_PASSWORD&senderid=YOUR_SENDER_ID&channel=Trans&DCS=0&flashsms=0&number=" + mobileno + "&text=Your order for Grocery with order ID " + orderid + " Wroth RS " + price + " has been received. You can expect delivery by " + staus + " . Your handshake code id " + handshake + " &route=8", null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {

            }
        });

    }

    /**
     * Sends the code and user id with request_for set to check_promocode through Server.get, then
     * applies the reply. The success field picks the case: "0" already used, "2" invalid, "3"
     * expired, "5" a cashback handled by datacashback, and anything else a discount read from
     * numbered entries. The progress dialog is shown in onStart and dismissed on success and on
     * failure.
     */
    public void checkpromocode(String promocode) {


        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("request_for", "check_promocode");
        params.put("code", promocode);
        params.put("user_id", getpreferences("userid"));
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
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
                    String success = response.getString("success");
                    // Sets flagdis to 0, so later spinner recalculations stop subtracting
                    // paidfinal.
                    if (success.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Code Allready Used", Toast.LENGTH_SHORT).show();
                        flagdis=0;
                    } else if (success.equalsIgnoreCase("2")) {
                        Toast.makeText(getApplicationContext(), "Invalid Code", Toast.LENGTH_SHORT).show();
                    } else if (success.equalsIgnoreCase("5")) {

                        // A cashback code is recorded as type "3". Its value is taken off the
                        // payable right away inside datacashback, which also sets cashdis.
                        pcode = promocode;
                        promo_type = "3";

                        datacashback(response, String.valueOf(getIntent().getStringExtra("finaltotal")));
                    } else if (success.equalsIgnoreCase("3")) {
                        Toast.makeText(getApplicationContext(), "Coupon Code Expiry", Toast.LENGTH_SHORT).show();
                    } else {

                        pcode = promocode;

                        // Numbered entries are read as JSON objects under the keys "1" up to
                        // length minus one, which assumes success is the only other key. If
                        // several entries come back, each one overwrites the fields and reapplies
                        // the discount, so the last entry wins.
                        for (int i = 1; i < response.length(); i++) {

                            value = response.getJSONObject(String.valueOf(i)).getString("value");
                            minamount = response.getJSONObject(String.valueOf(i)).getString("minamount");
                            promo_type = response.getJSONObject(String.valueOf(i)).getString("promo_type");
                            cashback_section = response.getJSONObject(String.valueOf(i)).getString("cashback_section");
                            expDate = response.getJSONObject(String.valueOf(i)).getString("cash_expdate");
                            min_cashbackamt = response.getJSONObject(String.valueOf(i)).getString("min_cashbackamt");


                            Log.e("value", value);


                            // price is the undiscounted cart total. Both the minimum check and the
                            // shipping threshold use it rather than the discounted amount.
                            String price = String.valueOf(getIntent().getStringExtra("finaltotal"));
                            // Flat amount. With finaltotal 250, value 40 and minamount 200,
                            // paidfinal is 40 and paid is 210. Under a 300 threshold with a 30
                            // charge and 5 percent GST, the total is 240, GST is 12.00 and the
                            // payable is 252.00.
                            if (promo_type.equalsIgnoreCase("1")) {


                                if (Double.parseDouble(price) >= Double.parseDouble(minamount)) {
                                    myCartfinaldat = new ArrayList<>();
                                    myCartfinaldat = databaseHelper.getAllContacts();
                                    dis = Double.parseDouble(value);


                                    paidfinal = dis;
                                    paid = Double.parseDouble(price) - paidfinal;

                                    // A discount larger than the cart floors the subtotal at zero
                                    // before shipping and GST are added.
                                    if (paid < 0.0) {
                                        paid = 0.0;
                                    }
                                    if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                                        shipping.setText(getpreferences("charge_amt"));
                                        double f = paid + Double.parseDouble(getpreferences("charge_amt"));
                                        totaltext.setText("Rs." + String.format("%.2f", f));
                                        double y = (Double.parseDouble(getpreferences("gstAmonut")) * f) / 100;
                                        gst.setText("+Rs. " + String.format("%.2f", y));
                                        paid = y + f;
                                        grantpaid = paid;
                                        // In the promo paths the payable is written with "Rs." as
                                        // a suffix, unlike the "Rs. " prefix that the spinner
                                        // handler uses.
                                        finalpaid.setText(String.format("%.2f", paid) + "Rs.");
                                        discount.setText("-" + String.format("%.2f", paidfinal));
                                        lineardis.setVisibility(View.VISIBLE);
                                        protext.setText("Remove");
                                        promcode.setImageResource(R.drawable.remove);

                                    } else {
                                        shipping.setText("0.00");

                                        double f = paid + 0.00;
                                        totaltext.setText("Rs." + String.format("%.2f", f));
                                        double y = (f * Double.parseDouble(getpreferences("gstAmonut"))) / 100;
                                        gst.setText("+Rs. " + String.format("%.2f", y));
                                        paid = y + paid;
                                        grantpaid = paid;
                                        finalpaid.setText(String.format("%.2f", paid) + "Rs.");
                                        discount.setText("-" + String.format("%.2f", paidfinal));
                                        lineardis.setVisibility(View.VISIBLE);
                                        protext.setText("Remove");
                                        promcode.setImageResource(R.drawable.remove);
                                    }


                                    // flagdis is set only after the minimum-amount check passes. A
                                    // rejected code leaves the previous promo state in place.
                                    flagdis = 1;
                                } else {
                                    Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();
                                }

                            } else if (promo_type.equalsIgnoreCase("2")) {


                                // Percentage. A value of 10 on a total of 400 gives paidfinal
                                // 40.00 and paid 360.00. Above the threshold there is no shipping,
                                // so 5 percent GST is 18.00 and the payable is 378.00.
                                if (Double.parseDouble(price) >= Double.parseDouble(minamount)) {
                                    myCartfinaldat = new ArrayList<>();
                                    myCartfinaldat = databaseHelper.getAllContacts();
                                    dis = Double.parseDouble(value);
                                    paidfinal = (dis * Double.parseDouble(price)) / 100;
                                    paid = Double.parseDouble(price) - paidfinal;
                                    if (paid < 0.0) {
                                        paid = 0.0;
                                    }

                                    if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                                        shipping.setText(getpreferences("charge_amt"));
                                        double f = paid + Double.parseDouble(getpreferences("charge_amt"));
                                        totaltext.setText("Rs." + String.format("%.2f", f));
                                        double y = (Double.parseDouble(getpreferences("gstAmonut")) * f) / 100;
                                        gst.setText("+Rs. " + String.format("%.2f", y));
                                        paid = y + f;
                                        grantpaid = paid;
                                        finalpaid.setText(String.format("%.2f", paid) + "Rs.");
                                        discount.setText("-" + String.format("%.2f", paidfinal));
                                        lineardis.setVisibility(View.VISIBLE);
                                        protext.setText("Remove");
                                        promcode.setImageResource(R.drawable.remove);

                                    } else {


                                        shipping.setText("0.00");

                                        double f = paid + 0.00;
                                        totaltext.setText("Rs." + String.format("%.2f", f));
                                        double y = (f * Double.parseDouble(getpreferences("gstAmonut"))) / 100;
                                        gst.setText("+Rs. " + String.format("%.2f", y));
                                        paid = y + paid;
                                        grantpaid = paid;
                                        finalpaid.setText(String.format("%.2f", paid) + "Rs.");
                                        discount.setText("-" + String.format("%.2f", paidfinal));
                                        lineardis.setVisibility(View.VISIBLE);
                                        protext.setText("Remove");
                                        promcode.setImageResource(R.drawable.remove);
                                    }


                                    flagdis = 1;
                                } else {
                                    Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();
                                }


                            } else if (promo_type.equalsIgnoreCase("3")) {


                                // Cashback from the numbered-entry path. Nothing is taken off now,
                                // because paidfinal is 0.0, so the payable is the full total plus
                                // shipping and GST. The footer replaces the discount row with the
                                // cashback row. cashdis keeps its current value.
                                if (Double.parseDouble(price) >= Double.parseDouble(minamount)) {
                                    myCartfinaldat = new ArrayList<>();
                                    myCartfinaldat = databaseHelper.getAllContacts();
                                    dis = Double.parseDouble(value);
                                    paidfinal = 0.0;
                                    paid = Double.parseDouble(price);
                                    if (paid < 0.0) {
                                        paid = 0.0;
                                    }
                                    if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
                                        shipping.setText(getpreferences("charge_amt"));
                                        double f = paid + Double.parseDouble(getpreferences("charge_amt"));
                                        totaltext.setText("Rs." + String.format("%.2f", f));
                                        double y = (Double.parseDouble(getpreferences("gstAmonut")) * f) / 100;
                                        gst.setText("+Rs. " + String.format("%.2f", y));
                                        paid = y + f;
                                        grantpaid = paid;
                                        finalpaid.setText(String.format("%.2f", paid) + "Rs.");
                                        discount.setText("-" + String.format("%.2f", paidfinal));
                                        lineardis.setVisibility(View.VISIBLE);
                                        protext.setText("Remove");
                                        promcode.setImageResource(R.drawable.remove);

                                    } else {
                                        shipping.setText("0.00");

                                        double f = paid + 0.00;
                                        totaltext.setText("Rs." + String.format("%.2f", f));
                                        double y = (f * Double.parseDouble(getpreferences("gstAmonut"))) / 100;
                                        gst.setText("+Rs. " + String.format("%.2f", y));
                                        paid = y + paid;
                                        grantpaid = paid;
                                        finalpaid.setText(String.format("%.2f", paid) + "Rs.");
                                        discount.setText("-" + String.format("%.2f", paidfinal));
                                        lineardis.setVisibility(View.VISIBLE);
                                        protext.setText("Remove");
                                        promcode.setImageResource(R.drawable.remove);

                                    }

                                    copoundis.setText("Earn Cashback :");
                                    cashbacklinear.setVisibility(View.VISIBLE);
                                    flagdis = 1;
                                    copoundis.setVisibility(View.GONE);
                                    discount.setVisibility(View.GONE);


                                } else {
                                    Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();
                                }

                            }


                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request only closes the dialog. The promo state and the footer stay as they
            // were.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Reads from the private "pref" file, which is separate from the default preferences held in
     * sp. A missing key returns "0", which parses as zero wherever amounts are read.
     */
    private String getpreferences(String pref) {
        return getSharedPreferences("pref", MODE_PRIVATE).getString(pref, "0");
    }


    /**
     * Records a wallet redemption through Server.get. The redeemed amount is parsed from the
     * wallet row text, and the new balance is Totalbalance minus that amount. With Totalbalance
     * 500 and "-Rs.294.00" shown, redeem is 294.0 and amount is 206.0. The code parameter is sent
     * as order_id.
     */
    public void updatewallet(final String code) {


        // transid is six digits, each drawn from 0 to 6 with java.util.Random.
        String allowedCharacters1 = "0123456";//add as many characters as u want
        String randomstring1 = "";
        char[] chars1 = allowedCharacters1.toCharArray();


        StringBuilder sb1 = new StringBuilder();
        Random random1 = new Random();
        for (int i = 0; i < 6; i++) {
            char c1 = chars1[random1.nextInt(chars1.length)];
            sb1.append(c1);
        }
        randomstring1 = sb1.toString();


        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();

        params.put("request_for", "update_wallet_detail");
        params.put("user_id", getpreferences("userid"));
        params.put("order_id", code);
        params.put("username", getpreferences("username"));
        params.put("transtion_type", "Wallet Reedem");
        params.put("wallet_used_type", "2");
        params.put("transid", randomstring1);
        // Expects the wallet row to contain "Rs." followed by a number, as the spinner handler
        // writes it. Text without "Rs." leaves the array with a single element.
        String[] separated_amount = wallet.getText().toString().split("Rs.");
        String firstSubString = separated_amount[0];
        String secondSubString = separated_amount[1];

        Log.e("firstSubString000", firstSubString);
        Log.e("secondSubString000", secondSubString);


        double wall = 0.0;
        wall = Double.parseDouble(getIntent().getStringExtra("Totalbalance")) - Double.parseDouble(secondSubString);
        Log.e("wall", "" + wall);

        params.put("redeem", "" + Double.parseDouble(secondSubString));
        params.put("amount", wall);


        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject res", "" + response.toString());
                try {
                    // Keeps the balance from entry "1" of the reply. A missing entry only prints a
                    // stack trace.
                    total = response.getJSONObject(String.valueOf(1)).getString("amount");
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
     * Applies a reply with success code "5". The cashback value from the last numbered entry is
     * taken off the total p at once, and the subtotal is floored at zero. Shipping and GST are
     * then added as in the promo path, and flagdis and cashdis are both set to 1. With p at 250, a
     * value of 50, a 300 threshold, a 30 charge and 5 percent GST: 200 plus 30 is 230, GST is
     * 11.50 and the payable is 241.50.
     */
    public void datacashback(JSONObject response, String p) {

        String cashbackValue = null;
        // Entries are read under the keys "1" up to length minus one, and the last one read gives
        // the value. An entry that fails to parse only prints a stack trace.
        for (int i = 1; i < response.length(); i++) {

            try {
                cashbackValue = response.getJSONObject(String.valueOf(i)).getString("value");

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        dis = Double.parseDouble(cashbackValue);
        paidfinal = dis;

        paid = Double.parseDouble(p) - paidfinal;

        grantpaid = paid;
        if (paid < 0.0) {
            paid = 0;

            grantpaid = paid;


        } else {
            grantpaid = paid;
        }

        flagdis = 1;
        cashdis = 1;

        if (paid < 0.0) {
            paid = 0.0;
        }

        // Shipping is decided on the Intent's finaltotal, not on the amount after cashback, so
        // taking the cashback off never adds a shipping charge.
        if (Double.parseDouble(getIntent().getStringExtra("finaltotal")) < Double.parseDouble(getpreferences("shipping_amt"))) {
            shipping.setText(getpreferences("charge_amt"));
            paid = paid + Double.parseDouble(getpreferences("charge_amt"));
            totaltext.setText("Rs." + String.format("%.2f", paid));
            double h = (Double.parseDouble(getpreferences("gstAmonut")) * paid) / 100;
            gst.setText("+Rs. " + String.format("%.2f", h));
            paid = h + paid;
            grantpaid = paid;
            finalpaid.setText(String.format("%.2f", paid) + "Rs.");
            discount.setText("-" + String.format("%.2f", paidfinal));
            lineardis.setVisibility(View.VISIBLE);
            protext.setText("Remove");
            promcode.setImageResource(R.drawable.remove);

        } else {

            shipping.setText("0.00");
            paid = paid + 0.00;
            totaltext.setText("" + String.format("%.2f", paid));
            double h = (paid * Double.parseDouble(getpreferences("gstAmonut"))) / 100;
            gst.setText("+Rs. " + String.format("%.2f", h));
            paid = h + paid;
            grantpaid = paid;
            finalpaid.setText(String.format("%.2f", paid) + "Rs.");
            discount.setText("-" + String.format("%.2f", paidfinal));
            lineardis.setVisibility(View.VISIBLE);
            protext.setText("Remove");
            promcode.setImageResource(R.drawable.remove);

        }

    }


    /**
     * Reports the used cashback code to the server. It sends the entered code as genrate_code,
     * used_section as "1" and paidfinal as usable_amt. getPlace_Order calls it when cashdis is
     * "1", and the reply is ignored.
     */
    public void updatecashback() {

        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();

        params.put("request_for", "update_cash_back");
        params.put("userid", getpreferences("userid"));
        params.put("genrate_code", pcode);
        params.put("used_section", "1");
        params.put("usable_amt", paidfinal + "");


        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

                Log.e("data", "" + String.valueOf(params));


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {

            }
        });

    }

    /**
     * Handles taps on the header's shipping row. flag 0 expands the block and sets flag to 1; flag
     * 1 collapses it and sets flag back to 0.
     */
    @Override
    public void onClick(View v) {

        if (flag == 0) {
            expandableLayout.expand();
            flag = 1;
        } else {
            flag = 0;
            expandableLayout.collapse();
        }
    }
}
