/*
 * Shows an order summary built from the cart rows that DatabaseHelper returns, works out the
 * amount to pay, and sends the order to the server through Server.get. onCreate sets up the views
 * and three listeners. The promo label opens a code dialog or removes an applied code. The payment
 * spinner recomputes GST, shipping, wallet use and discount. The place button builds and sends the
 * order request. The fields grantpaid, paidfinal, flagdis, promo_type, minamount and value hold
 * the pricing state that these listeners and the server callbacks share, and each recomputation
 * reads and overwrites them. Customer details and the amounts finaltotal, Totalbalance, redeem and
 * walletamt arrive as Intent extras, while the GST percent and user id come from the "pref" shared
 * preferences.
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
import android.widget.AdapterView;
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
import com.bratelio.com.Model.ModelString;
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
 * All pricing state lives in instance fields set up in onCreate, so each new instance of this
 * screen starts with no promo applied and grantpaid at zero until a spinner selection computes it.
 */
public class Place_OrderNew extends AppCompatActivity {
    GridViewWithHeaderAndFooter ordersummary;
    View headerView, footerview;
    LayoutInflater layoutInflater;
    /**
     * Each of these lists is filled from databaseHelper.getAllContacts(). myCart feeds the price
     * sum in onCreate, myCartsdata feeds the grid adapter, myCarts is reloaded on every place
     * click to build the request, and myCartfinaldat is reloaded whenever a discount is applied.
     */
    public ArrayList<MyCart> myCarts, myCartsdata, myCartfinaldat, myCart;

    ProgressDialog dialog;
    public DatabaseHelper databaseHelper;
    /**
     * Holds the last MRP string read by the summing loop in onCreate. It is only a temporary for
     * that loop.
     */
    String finalprice;
    double finalamt = 0;
    Button finalplace;
    /**
     * flagdis is 1 while a promo code is applied and 0 otherwise. cashdis is 1 only when the code
     * was applied through datacashback, and it makes the order request send code "0" instead of
     * pcode.
     */
    int flagdis = 0, cashdis = 0;
    /**
     * paid is the amount after the latest discount. paidfinal is the discount itself, and the
     * spinner listener adds it back to grantpaid to rebuild the pre-discount amount.
     */
    double paid = 0, paidfinal = 0;
    TextView useremail, mobileno, username, address, protext, discount, finalpaid, shipping, totaltext, totalamount, gst, gstlabel, wallet, walletlabel;
    ImageView promcode;
    /**
     * Running sum of getProduct_mrpCart over the cart. onCreate adds every row once, and each
     * place click adds every row again, so the value grows with repeated clicks.
     */
    Double pricedata = 0.0;
    /**
     * These are filled from the check_promocode response. value is a flat amount for type 1, a
     * percent for type 2 and a cashback amount for type 3. minamount is the threshold that the
     * pre-discount total must strictly exceed, and cashback_section and expDate are sent back with
     * the order.
     */
    String pcode = "", value, minamount, promo_type, cashback_section, expDate;
    double dis = 0;
    EditText code;
    /**
     * grantpaid is the payable amount shown in finalpaid and sent as paidamount. gstamount is
     * finaltotal times the stored GST percent divided by 100, recomputed on every price change.
     */
    double grantpaid, gstamount;

    Spinner spinneramount;
    LinearLayout lineardis, linearpromo, linearshipping;
    ArrayList<ModelString> list;
    /**
     * Set from the update_wallet_detail response, taken from the "amount" of its object "1".
     */
    String total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place__order);
        databaseHelper = new DatabaseHelper(this);

        layoutInflater = LayoutInflater.from(this);
        // One ProgressDialog is shared by every request on this screen. Each onStart shows it only
        // if it is not already showing, and each onSuccess or onFailure dismisses it, so
        // overlapping requests never stack two dialogs.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");
        dialog.setProgress(0);
        dialog.setMax(100);
        // header and footer views of the grid
        headerView = layoutInflater.inflate(R.layout.listheader, null);
        // The grid's header holds the customer details and its footer holds every price row. The
        // code looks up those views through headerView and footerview, not the activity layout,
        // because they exist only inside these inflated views.
        footerview = layoutInflater.inflate(R.layout.listfooter, null);
        ordersummary = (GridViewWithHeaderAndFooter) findViewById(R.id.ordersummary);
        ordersummary.addHeaderView(headerView);
        ordersummary.addFooterView(footerview);
        myCartsdata = new ArrayList<MyCart>();

        // These lookups must use footerview; the activity's own findViewById would not find views
        // that live in the inflated footer. Only finalplace is looked up in the activity layout.
        protext = (TextView) footerview.findViewById(R.id.protext);
        shipping = (TextView) footerview.findViewById(R.id.shipping);
        walletlabel = (TextView) footerview.findViewById(R.id.walletlabel);
        totaltext = (TextView) footerview.findViewById(R.id.total);
        totalamount = (TextView) footerview.findViewById(R.id.totalamount);
        // user details
        useremail = (TextView) headerView.findViewById(R.id.useremail);
        mobileno = (TextView) headerView.findViewById(R.id.mobileno);
        username = (TextView) headerView.findViewById(R.id.username);
        address = (TextView) headerView.findViewById(R.id.useraddress);

        promcode = (ImageView) footerview.findViewById(R.id.add); // promo code icon


        // A separate copy of the cart rows, loaded once here and used only by the MRP summing loop
        // further down in onCreate.
        myCart = databaseHelper.getAllContacts();
        discount = (TextView) footerview.findViewById(R.id.discount);
        finalpaid = (TextView) footerview.findViewById(R.id.finalpaid);

        gst = (TextView) footerview.findViewById(R.id.gst);
        gstlabel = (TextView) footerview.findViewById(R.id.gstlabel);
        wallet = (TextView) footerview.findViewById(R.id.wallet);
        spinneramount = (Spinner) footerview.findViewById(R.id.spinneramount);
        finalplace = (Button) findViewById(R.id.finalplace);

        // The customer details are shown exactly as the launching Intent passed them. The same
        // extras are sent again as user_name, email, address and mobile when the order is placed.
        useremail.setText(getIntent().getStringExtra("email"));
        mobileno.setText(getIntent().getStringExtra("mobile"));
        username.setText(getIntent().getStringExtra("name"));
        address.setText(getIntent().getStringExtra("address"));


        lineardis = (LinearLayout) footerview.findViewById(R.id.lineardis);
        linearpromo = (LinearLayout) footerview.findViewById(R.id.linearpromo);
        linearshipping = (LinearLayout) footerview.findViewById(R.id.linearshipping);
        // Replaces the empty list created earlier, so the adapter shows the rows stored in the
        // database at the moment the screen opens.
        myCartsdata = databaseHelper.getAllContacts();
        OrderAdapter adapter = new OrderAdapter(getApplicationContext(), Place_OrderNew.this, myCartsdata);
        ordersummary.setAdapter(adapter);
        ordersummary.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stops the scrolling parent from taking over touch events that start on the grid,
                // so the grid can scroll its own rows. Returning false leaves normal grid handling
                // in place.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The label's text selects one of three actions. "REMOVE" (matched without case, so the
        // "Remove" set when a code is applied matches) clears the code. "Promo code" opens the
        // entry dialog. Any other text resets the discount and recomputes the amount as a full
        // payment.
        protext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The remove path first clears every piece of promo state: flagdis, cashdis, paid,
                // paidfinal, pcode and promo_type. It then rebuilds the totals for whichever
                // payment position the spinner shows, just as a fresh spinner selection without a
                // promo would.
                if (protext.getText().toString().equalsIgnoreCase("REMOVE")) {
                    discount.setText("0");
                    protext.setText("Promo code");
                    promcode.setImageResource(R.drawable.add);
                    paid = 0;

                    flagdis = 0;
                    cashdis = 0;
                    paidfinal = 0;
                    pcode = "";
                    promo_type = null;

                    if (spinneramount.getSelectedItemPosition() == 0) {

                        // Example: finaltotal "250" with gstAmonut "18" gives gstamount 250 × 18 /
                        // 100 = 45.0. If the preference is missing, getpreferences returns "0" and
                        // no GST is added. A missing or non-numeric finaltotal extra makes
                        // parseDouble throw.
                        gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                        gst.setText("+Rs. " + gstamount);
                        gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                        double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                        totaltext.setText("" + p);
                        totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                        wallet.setVisibility(View.GONE);
                        walletlabel.setVisibility(View.GONE);
                        // orders below 300 pay 50 for shipping
                        if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {
                            linearshipping.setVisibility(View.VISIBLE);
                            shipping.setVisibility(View.VISIBLE);
                            shipping.setText("50.00");
                            // Orders below 300 get a fixed 50 shipping. Example: with finaltotal
                            // 250 and p 295.0, grantpaid becomes 345.0. At exactly 300 the else
                            // branch applies and there is no shipping.
                            grantpaid = p + 50;
                            finalpaid.setText("Rs. " + grantpaid);

                        } else {

                            linearshipping.setVisibility(View.GONE);
                            shipping.setVisibility(View.GONE);

                            grantpaid = p;
                            finalpaid.setText("Rs. " + grantpaid);
                        }

                    } else if (spinneramount.getSelectedItemPosition() == 1) {
                        // In the wallet position, the balance check below compares Totalbalance
                        // with the grantpaid left by the previous computation, before this branch
                        // recomputes anything.
                        Log.e("grantpaid123", "" + grantpaid);
                        Log.e("Totalbalance123", "" + getIntent().getStringExtra("Totalbalance"));
                        // Example: Totalbalance "500" against a grantpaid of 345.0 passes, and the
                        // wallet rows are shown. If the balance is lower, only a toast appears and
                        // the displayed totals stay as they were.
                        if ((Double.parseDouble(getIntent().getStringExtra("Totalbalance"))) >= grantpaid) {
                            wallet.setVisibility(View.VISIBLE);
                            walletlabel.setVisibility(View.VISIBLE);

                            gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                            gst.setText("+Rs. " + gstamount);
                            gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                            double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                            totaltext.setText("" + p);
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            Log.e("redeem", getIntent().getStringExtra("redeem"));

                            if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {


                                linearshipping.setVisibility(View.VISIBLE);
                                shipping.setVisibility(View.VISIBLE);
                                shipping.setText("50.00");

                                // When the wallet covers the order, the wallet row shows the full
                                // payable amount including shipping. For p 295.0 that is "-Rs.
                                // 345.0".
                                wallet.setText("-Rs. " + (p + 50));

                                // the whole amount is paid from the wallet
                                grantpaid = (p + 50) - (p + 50);
                                finalpaid.setText("Rs. " + grantpaid);

                            } else {

                                linearshipping.setVisibility(View.GONE);
                                shipping.setVisibility(View.GONE);

                                wallet.setText("-Rs. " + p);
                                // For totals of 300 or more there is no shipping, so the wallet
                                // row shows p and the cash amount is set to zero.
                                grantpaid = p - p;
                                finalpaid.setText("Rs. " + grantpaid);

                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Wallet Balance is Insufficient", Toast.LENGTH_SHORT).show();
                        }


                    }


                } else {
                    // grantpaid is 0 before any spinner computation has run, and 0 again after a
                    // wallet payment covers the whole order. In both cases no code can be entered.
                    if (grantpaid <= 0) {
                        Toast.makeText(getApplicationContext(), "Promo Code Not Apply", Toast.LENGTH_SHORT).show();


                    } else if (protext.getText().toString().equalsIgnoreCase("Promo code")) {
                        // A custom dialog with no title, full width and content height, centred
                        // and with a transparent background, so the pop_promo_code layout draws
                        // its own frame.
                        final Dialog newdialog = new Dialog(Place_OrderNew.this);
                        newdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        newdialog.setContentView(R.layout.pop_promo_code);

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        // The layout params are copied from the window's current attributes first,
                        // so only width, height and gravity change and every other window setting
                        // is kept.
                        lp.copyFrom(newdialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                        newdialog.getWindow().setAttributes(lp);
                        newdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        newdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        newdialog.show();

                        ImageView close = (ImageView) newdialog.findViewById(R.id.crossshare);
                        code = (EditText) newdialog.findViewById(R.id.code);
                        Button apply = (Button) newdialog.findViewById(R.id.apply);

                        apply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only non-empty text reaches checkpromocode, and the dialog is
                                // dismissed before the request starts. An empty field just shows
                                // an error on the field and keeps the dialog open.
                                if (code.getText().toString().length() == 0) {
                                    code.setError("Enter Promo Code");
                                    code.requestFocus();
                                } else {
                                    newdialog.dismiss();
                                    checkpromocode(code.getText().toString());
                                }
                            }
                        });
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                newdialog.dismiss();
                            }
                        });
                    } else {

                        // Reached when the label holds neither "REMOVE" nor "Promo code". Promo
                        // state is reset as in the remove path, but the total is always recomputed
                        // as a full payment and the shipping and wallet rows keep their current
                        // visibility.
                        discount.setText("0");
                        protext.setText("Promo code");
                        promcode.setImageResource(R.drawable.add);
                        paid = 0;

                        flagdis = 0;
                        cashdis = 0;
                        paidfinal = 0;
                        pcode = "";
                        promo_type = null;
                        gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                        gst.setText("+Rs. " + gstamount);
                        gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                        double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                        totaltext.setText("" + p);
                        totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                        if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {


                            grantpaid = p + 50;
                            finalpaid.setText("Rs. " + grantpaid);

                        } else {


                            grantpaid = p;
                            finalpaid.setText("Rs. " + grantpaid);
                        }
                    }
                }
            }
        });
        // Adds every cart MRP to pricedata. Double.valueOf throws on a null or non-numeric MRP
        // string, which would stop onCreate.
        for (int i = 0; i < myCart.size(); i++)

        {
            finalprice = myCart.get(i).getProduct_mrpCart();
            pricedata = pricedata + Double.valueOf(finalprice);
        }
        // payment mode: position 0 pays the full amount, position 1 pays from the wallet
        spinneramount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each selection recomputes the payable amount from scratch. Position 0 is full
            // payment and position 1 is payment from the wallet. When a promo is applied, both
            // positions re-run the same discount rules against the pre-discount total, so
            // switching back and forth does not stack the discount.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if (position == 0) {


                    // promo_type is set whenever flagdis becomes 1 in the shown code, so the
                    // equalsIgnoreCase calls below have a value to compare.
                    if (flagdis == 1) {
                        // the amount before the discount: a cashback promo (type 3) does not lower grantpaid
                        String m = String.valueOf(promo_type.equalsIgnoreCase("3") ? grantpaid : grantpaid + paidfinal);

                        // Example for a flat discount: grantpaid 370.0 with paidfinal 50 rebuilds
                        // m = 420.0. With minamount 300 and value 50, the discount is applied
                        // again and grantpaid returns to 370.0 rather than dropping to 320.0.
                        if (promo_type.equalsIgnoreCase("1")) // cart value
                        {

                            // The comparison is strict, so a total equal to minamount does not
                            // qualify. A non-numeric minamount or value from the server makes
                            // parseDouble throw.
                            if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                myCartfinaldat = new ArrayList<>();
                                myCartfinaldat = databaseHelper.getAllContacts();
                                dis = Double.parseDouble(value);
                                paidfinal = dis;
                                paid = Double.parseDouble(m) - paidfinal;
                                grantpaid = paid;
                                // The paid amount is shown as a double followed by "Rs.", for
                                // example "370.0Rs.", unlike the "Rs. " prefix used for
                                // undiscounted totals.
                                finalpaid.setText(paid + "Rs.");
                                discount.setText("-" + paidfinal);
                                lineardis.setVisibility(View.VISIBLE);
                                protext.setText("Remove");

                                promcode.setImageResource(R.drawable.remove);


                                flagdis = 1;
                            } else {

                                // When the rebuilt total no longer exceeds minamount, grantpaid is
                                // recomputed without any discount and a toast explains why.
                                // flagdis, paidfinal and promo_type keep their values here, so the
                                // next recomputation still treats the promo as applied.
                                gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                gst.setText("+Rs. " + gstamount);
                                gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p + 50;
                                    finalpaid.setText("Rs. " + grantpaid);

                                } else {
                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p;
                                    finalpaid.setText("Rs. " + grantpaid);
                                }

                                Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();

                            }

                        } else if (promo_type.equalsIgnoreCase("2")) // percentage
                        {
                            if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                // Percentage discount. Example: m = 420.0 and value "10" give res
                                // = 42.0, so paid and grantpaid become 378.0 and paidfinal becomes
                                // 42.0.
                                dis = Double.parseDouble(value);

                                Double op = Double.parseDouble(m);

                                Double res = (op * dis) / 100;

                                paid = op - res;
                                paidfinal = res;
                                grantpaid = paid;
                                finalpaid.setText(paid + "Rs.");
                                discount.setText("-" + paidfinal);
                                lineardis.setVisibility(View.VISIBLE);
                                protext.setText("Remove");

                                promcode.setImageResource(R.drawable.remove);


                                flagdis = 1;
                            } else {

                                gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                gst.setText("+Rs. " + gstamount);
                                gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p + 50;
                                    finalpaid.setText("Rs. " + grantpaid);

                                } else {
                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p;
                                    finalpaid.setText("Rs. " + grantpaid);
                                }

                                Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();

                            }
                        } else if (promo_type.equalsIgnoreCase("3")) { // cashback
                            // Cashback keeps the payable amount unchanged: paid equals m and the
                            // discount row only displays value. For this reason m for type 3 is
                            // grantpaid alone, without paidfinal added back.
                            if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                myCartfinaldat = new ArrayList<>();
                                myCartfinaldat = databaseHelper.getAllContacts();
                                dis = Double.parseDouble(value);

                                paid = Double.parseDouble(m);
                                paidfinal = dis;
                                grantpaid = paid;
                                finalpaid.setText(paid + "Rs.");
                                discount.setText("-" + paidfinal);
                                lineardis.setVisibility(View.VISIBLE);
                                protext.setText("Remove");

                                promcode.setImageResource(R.drawable.remove);


                                flagdis = 1;
                            } else {
                                gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                gst.setText("+Rs. " + gstamount);
                                gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p + 50;
                                    finalpaid.setText("Rs. " + grantpaid);

                                } else {
                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p;
                                    finalpaid.setText("Rs. " + grantpaid);
                                }

                                Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();

                            }
                        }
                    } else {


                        // Without a promo, full payment hides the wallet rows and rebuilds GST,
                        // shipping and grantpaid from finaltotal.
                        gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                        gst.setText("+Rs. " + gstamount);
                        gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                        double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                        totaltext.setText("" + p);
                        totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                        wallet.setVisibility(View.GONE);
                        walletlabel.setVisibility(View.GONE);
                        if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {
                            linearshipping.setVisibility(View.VISIBLE);
                            shipping.setVisibility(View.VISIBLE);
                            shipping.setText("50.00");
                            grantpaid = p + 50;
                            finalpaid.setText("Rs. " + grantpaid);

                        } else {
                            linearshipping.setVisibility(View.GONE);
                            shipping.setVisibility(View.GONE);
                            grantpaid = p;
                            finalpaid.setText("Rs. " + grantpaid);
                        }

                    }
                } else if (position == 1) {

                    // With a promo applied, the wallet position runs the same discount rules as
                    // position 0. It does not check the wallet balance or change the wallet and
                    // shipping rows.
                    if (flagdis == 1) {
                        // the amount before the discount: a cashback promo (type 3) does not lower grantpaid
                        String m = String.valueOf(promo_type.equalsIgnoreCase("3") ? grantpaid : grantpaid + paidfinal);

                        if (promo_type.equalsIgnoreCase("1")) // cart value
                        {

                            if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                myCartfinaldat = new ArrayList<>();
                                myCartfinaldat = databaseHelper.getAllContacts();
                                dis = Double.parseDouble(value);
                                paidfinal = dis;
                                paid = Double.parseDouble(m) - paidfinal;
                                grantpaid = paid;
                                finalpaid.setText(paid + "Rs.");
                                discount.setText("-" + paidfinal);
                                lineardis.setVisibility(View.VISIBLE);
                                protext.setText("Remove");

                                promcode.setImageResource(R.drawable.remove);


                                flagdis = 1;
                            } else {

                                gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                gst.setText("+Rs. " + gstamount);
                                gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p + 50;
                                    finalpaid.setText("Rs. " + grantpaid);

                                } else {
                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p;
                                    finalpaid.setText("Rs. " + grantpaid);
                                }

                                Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();

                            }

                        } else if (promo_type.equalsIgnoreCase("2")) // percentage
                        {
                            if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                dis = Double.parseDouble(value);

                                Double op = Double.parseDouble(m);

                                Double res = (op * dis) / 100;

                                paid = op - res;
                                paidfinal = res;
                                grantpaid = paid;
                                finalpaid.setText(paid + "Rs.");
                                discount.setText("-" + paidfinal);
                                lineardis.setVisibility(View.VISIBLE);
                                protext.setText("Remove");

                                promcode.setImageResource(R.drawable.remove);


                                flagdis = 1;
                            } else {

                                gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                gst.setText("+Rs. " + gstamount);
                                gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p + 50;
                                    finalpaid.setText("Rs. " + grantpaid);

                                } else {
                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p;
                                    finalpaid.setText("Rs. " + grantpaid);
                                }

                                Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();

                            }
                        } else if (promo_type.equalsIgnoreCase("3")) { // cashback
                            if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                myCartfinaldat = new ArrayList<>();
                                myCartfinaldat = databaseHelper.getAllContacts();
                                dis = Double.parseDouble(value);

                                paid = Double.parseDouble(m);
                                paidfinal = dis;
                                grantpaid = paid;
                                finalpaid.setText(paid + "Rs.");
                                discount.setText("-" + paidfinal);
                                lineardis.setVisibility(View.VISIBLE);
                                protext.setText("Remove");

                                promcode.setImageResource(R.drawable.remove);


                                flagdis = 1;
                            } else {
                                gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                gst.setText("+Rs. " + gstamount);
                                gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p + 50;
                                    finalpaid.setText("Rs. " + grantpaid);

                                } else {
                                    Log.e("redeem", getIntent().getStringExtra("redeem"));

                                    grantpaid = p;
                                    finalpaid.setText("Rs. " + grantpaid);
                                }

                                Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();

                            }
                        }
                    } else {


                        // Without a promo, wallet payment needs Totalbalance at least equal to the
                        // current grantpaid. When it passes, the wallet row shows the full amount
                        // and the cash amount is set to zero.
                        if ((Double.parseDouble(getIntent().getStringExtra("Totalbalance"))) >= grantpaid) {
                            gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                            gst.setText("+Rs. " + gstamount);
                            gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                            double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                            totaltext.setText("" + p);
                            totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));
                            wallet.setVisibility(View.VISIBLE);
                            walletlabel.setVisibility(View.VISIBLE);
                            // The wallet row is set to p first and then overwritten with p + 50
                            // for orders under 300. Example: finaltotal 250 at 18% shows "-Rs.
                            // 345.0".
                            wallet.setText("-Rs. " + p);
                            Log.e("redeem", getIntent().getStringExtra("redeem"));


                            if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                linearshipping.setVisibility(View.VISIBLE);
                                shipping.setVisibility(View.VISIBLE);
                                shipping.setText("50.00");

                                wallet.setText("-Rs. " + (p + 50));
                                grantpaid = (p + 50) - (p + 50);
                                finalpaid.setText("Rs. " + grantpaid);

                            } else {

                                linearshipping.setVisibility(View.GONE);
                                shipping.setVisibility(View.GONE);

                                grantpaid = p - p;
                                finalpaid.setText("Rs. " + grantpaid);

                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Wallet Balance is Insufficient", Toast.LENGTH_SHORT).show();

                        }

                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Placing an order depends on the spinner position. Position 0 always sends the order.
        // Position 1 sends it only when the walletamt extra equals "big" (case ignored), and
        // otherwise shows a toast asking for COD.
        finalplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinneramount.getSelectedItemPosition() == 0) {

                    AsyncHttpClient client = new AsyncHttpClient();
                    // Cart rows are read again at click time, so the request reflects the database
                    // as it is now rather than when the screen opened.
                    myCarts = databaseHelper.getAllContacts();


                    final char[] digits = "0123456789".toCharArray();
                /* generate order no. */
                    StringBuilder stringBuilder = new StringBuilder();
                    Random random = new Random();

                    // Builds a 12-character order number from random decimal digits. It is kept as
                    // a String, so leading zeros survive. It is sent as order_id and, for wallet
                    // orders, passed on to updatewallet.
                    for (int i = 0; i < 12; i++) // 12 = length of the random order no
                    {
                        char c = digits[random.nextInt(digits.length)];
                        stringBuilder.append(c);
                    }


                    String no = stringBuilder.toString(); // order no.
                    // These lists are filled in parallel, one entry per cart row in the same
                    // order, so index i in each list describes the same product.
                    ArrayList<String> prodqty = new ArrayList<String>();
                    ArrayList<String> proprice = new ArrayList<String>();
                    ArrayList<String> p_image = new ArrayList<String>();

                    ArrayList<Double> subtotaldata = new ArrayList<Double>();
                    ArrayList<String> p_name = new ArrayList<String>();

                    for (int i = 0; i < myCarts.size(); i++)

                    {


                        // Each field is trimmed before sending. A null getter result or a
                        // non-numeric MRP throws here and no request is sent.
                        prodqty.add(myCarts.get(i).getTotalquantity().trim().toString());
                        proprice.add(myCarts.get(i).getProduct_mrpCart().trim().toString());
                        p_image.add(myCarts.get(i).getProduct_imgCart().trim().toString());
                        p_name.add(myCarts.get(i).getProduct_nameCart().trim().toString());

                        subtotaldata.add(Double.parseDouble(myCarts.get(i).getProduct_mrpCart().trim().toString()));
                        String productprice = myCarts.get(i).getProduct_mrpCart();
                        pricedata = pricedata + Double.valueOf(productprice);
                    }


                /* now date time. */
                    Date date = new Date();
                    // Uses a 12-hour clock with an AM/PM marker in the device's default locale and
                    // time zone, for example "2-digit hour:minute:second PM".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                    String datetime = sdf.format(date);
                    System.out.println(datetime);
                    Log.e("prodqty", prodqty.toString());
                    Log.e("proprice", proprice.toString());
                    Log.e("subtotaldata", subtotaldata.toString());
                    final RequestParams params = new RequestParams();
                    params.put("request_for", "order_place");
                    // The handshake pool has 7 characters, so each of the 6 handshake characters
                    // is one of 0 to 6.
                    final char[] key = "0123456".toCharArray();
                /* generate handshake code. */
                    StringBuilder strb = new StringBuilder();
                    Random ranm = new Random();

                    for (int i = 0; i < 6; i++) // 6 = length of the random code
                    {
                        char k = key[ranm.nextInt(key.length)];
                        strb.append(k);
                    }
                    // This log runs before the product and customer fields are added, so at this
                    // point it shows only request_for.
                    Log.e("Place_order_new", "onClick: " + params.toString());
                    // The list values are put directly, so the server receives one entry per cart
                    // row for images, quantities, prices and names.
                    params.put("product_img", p_image);
                    params.put("quantity", prodqty);
                    params.put("handshake", strb.toString());
                    params.put("amount", proprice);
                    params.put("order_id", no);
                    params.put("user_id", getpreferences("userid"));
                    params.put("user_name", getIntent().getStringExtra("name"));
                    params.put("pro_name", p_name);
                    params.put("status", "0");
                    params.put("order_type", spinneramount.getSelectedItem().toString());
                    params.put("orderDateTime", datetime);
                    params.put("email", getIntent().getStringExtra("email"));
                    params.put("address", getIntent().getStringExtra("address"));
                    params.put("mobile", getIntent().getStringExtra("mobile"));
                    params.put("latitude", getIntent().getStringExtra("latitude"));
                    params.put("longitude", getIntent().getStringExtra("longitude"));
                    // pricedata sends the finaltotal extra, not the pricedata field summed from
                    // the cart.
                    params.put("pricedata", getIntent().getStringExtra("finaltotal"));
                    params.put("cashback_section", cashback_section);
                    params.put("expDate", expDate);
                    params.put("gst_amount", "" + gstamount);
                    // walletamount is GST plus the redeem extra when paying from the wallet.
                    // Example: gstamount 45.0 and redeem "250" give "295.0". Full payment sends
                    // "0.0".
                    if (spinneramount.getSelectedItemPosition() == 1) {
                        params.put("walletamount", "" + (gstamount + Double.parseDouble(getIntent().getStringExtra("redeem"))));
                    }
                    else {
                        params.put("walletamount", "" + "0.0");

                    }



                    // With a cashback code applied through datacashback (cashdis 1), the code is
                    // sent as "0". Otherwise the entered pcode is sent, which is "" when no code
                    // was entered. Both branches send grantpaid and paidfinal as they stand.
                    if (flagdis == 1) {
                        params.put("paidamount", "" + grantpaid);
                        params.put("discount", "" + paidfinal);
                        if (cashdis == 1) {
                            params.put("code", "" + "0");

                        } else {
                            params.put("code", pcode);

                        }
                        params.put("coupancode_type", promo_type);

                    } else {


                        params.put("paidamount", "" + grantpaid);
                        params.put("discount", "" + paidfinal);
                        params.put("code", pcode);
                        params.put("coupancode_type", promo_type);

                    }

                    // The order request goes through Server.get with this handler. Its onStart
                    // shows the shared progress dialog, and onSuccess or onFailure dismisses it.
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
                                // A response without "success" throws JSONException, which is
                                // caught and only printed. The dialog is already dismissed, and
                                // the user stays on this screen with the cart intact.
                                String success = response.getString("success");
                                if (success.equalsIgnoreCase("1")) {
                                    // On success the wallet update is sent first when paying from
                                    // the wallet. Then the cart table is emptied, every activity
                                    // in this task is closed, and the success screen is started.
                                    if (spinneramount.getSelectedItemPosition() == 1) {
                                        updatewallet(no);
                                    }
                                    databaseHelper.deletealldata(); // clear the cart
                                    // finishAffinity closes this activity and those below it in
                                    // the same task, so pressing back from the success screen
                                    // cannot return to the emptied checkout.
                                    ActivityCompat.finishAffinity(Place_OrderNew.this);
                                    finish();
                                    startActivity(new Intent(Place_OrderNew.this, SucessfullActivity.class));


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            dialog.dismiss();
                            // A failure only dismisses the dialog and logs. The cart and all
                            // pricing state stay as they are, so the user can tap place again.
                            if (errorResponse != null) {
                                Log.e("info", String.valueOf(errorResponse));
                            } else {
                                Log.e("info", "Something got very very wrong");
                            }
                        }
                    });

                } else {
                    // getStringExtra returns null when walletamt is absent, and calling
                    // equalsIgnoreCase on null throws, so wallet orders need this extra to be
                    // present.
                    if (getIntent().getStringExtra("walletamt").equalsIgnoreCase("big")) {
                        AsyncHttpClient client = new AsyncHttpClient();
                        myCarts = databaseHelper.getAllContacts();


                        // The wallet branch builds the same request as the full-payment branch: a
                        // 12-digit order number, parallel product lists and a 6-character
                        // handshake.
                        final char[] digits = "0123456789".toCharArray();
                    /* generate order no. */
                        StringBuilder stringBuilder = new StringBuilder();
                        Random random = new Random();

                        for (int i = 0; i < 12; i++) // 12 = length of the random order no
                        {
                            char c = digits[random.nextInt(digits.length)];
                            stringBuilder.append(c);
                        }


                        String no = stringBuilder.toString(); // order no.
                        ArrayList<String> prodqty = new ArrayList<String>();
                        ArrayList<String> proprice = new ArrayList<String>();
                        ArrayList<String> p_image = new ArrayList<String>();

                        ArrayList<Double> subtotaldata = new ArrayList<Double>();
                        ArrayList<String> p_name = new ArrayList<String>();

                        for (int i = 0; i < myCarts.size(); i++)

                        {


                            prodqty.add(myCarts.get(i).getTotalquantity().trim().toString());
                            proprice.add(myCarts.get(i).getProduct_mrpCart().trim().toString());
                            p_image.add(myCarts.get(i).getProduct_imgCart().trim().toString());
                            p_name.add(myCarts.get(i).getProduct_nameCart().trim().toString());

                            subtotaldata.add(Double.parseDouble(myCarts.get(i).getProduct_mrpCart().trim().toString()));
                            String productprice = myCarts.get(i).getProduct_mrpCart();
                            pricedata = pricedata + Double.valueOf(productprice);
                        }


                    /* now date time. */
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                        String datetime = sdf.format(date);
                        System.out.println(datetime);
                        Log.e("prodqty", prodqty.toString());
                        Log.e("proprice", proprice.toString());
                        Log.e("subtotaldata", subtotaldata.toString());
                        final RequestParams params = new RequestParams();
                        params.put("request_for", "order_place");
                        final char[] key = "0123456".toCharArray();
                    /* generate handshake code. */
                        StringBuilder strb = new StringBuilder();
                        Random ranm = new Random();

                        for (int i = 0; i < 6; i++) // 6 = length of the random code
                        {
                            char k = key[ranm.nextInt(key.length)];
                            strb.append(k);
                        }
                        params.put("product_img", p_image);
                        params.put("quantity", prodqty);
                        params.put("handshake", strb.toString());
                        params.put("amount", proprice);
                        params.put("order_id", no);
                        params.put("user_id", getpreferences("userid"));
                        params.put("user_name", getIntent().getStringExtra("name"));
                        params.put("pro_name", p_name);
                        params.put("status", "0");
                        params.put("order_type", spinneramount.getSelectedItem().toString());
                        params.put("orderDateTime", datetime);
                        params.put("email", getIntent().getStringExtra("email"));
                        params.put("address", getIntent().getStringExtra("address"));
                        params.put("mobile", getIntent().getStringExtra("mobile"));
                        params.put("latitude", getIntent().getStringExtra("latitude"));
                        params.put("longitude", getIntent().getStringExtra("longitude"));
                        params.put("pricedata", getIntent().getStringExtra("finaltotal"));
                        params.put("cashback_section", cashback_section);
                        params.put("expDate", expDate);
                        params.put("gst_amount", "" + gstamount);
                        // Here the spinner is at position 1, so walletamount is gstamount plus the
                        // redeem extra. Example: 45.0 + 250 sends "295.0".
                        if (spinneramount.getSelectedItemPosition() == 1) {
                            params.put("walletamount", "" + (gstamount + Double.parseDouble(getIntent().getStringExtra("redeem"))));
                        } else {
                            params.put("walletamount", "" + "0.0");

                        }
                        if (flagdis == 1) {
                            params.put("paidamount", "" + grantpaid);
                            params.put("discount", "" + paidfinal);
                            if (cashdis == 1) {
                                params.put("code", "" + "0");

                            } else {
                                params.put("code", pcode);

                            }
                            params.put("coupancode_type", promo_type);

                        } else {


                            params.put("paidamount", "" + grantpaid);
                            params.put("discount", "" + paidfinal);
                            params.put("code", pcode);
                            params.put("coupancode_type", promo_type);

                        }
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
                                    if (success.equalsIgnoreCase("1")) {
                                        // The order number generated for this request is passed
                                        // on, so the wallet record refers to the same order_id.
                                        if (spinneramount.getSelectedItemPosition() == 1) {
                                            updatewallet(no);
                                        }
                                        databaseHelper.deletealldata(); // clear the cart
                                        ActivityCompat.finishAffinity(Place_OrderNew.this);
                                        finish();
                                        startActivity(new Intent(Place_OrderNew.this, SucessfullActivity.class));


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                dialog.dismiss();
                                if (errorResponse != null) {
                                    Log.e("info", String.valueOf(errorResponse));
                                } else {
                                    Log.e("info", "Something got very very wrong");
                                }
                            }
                        });
                    } else {
                        // The order is not sent, and no price state changes.
                        Toast.makeText(getApplicationContext(), "Wallet Balance is Insufficient Please Select COD", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });


    }

    /**
     * Sends the entered code with the stored user id and applies the result to the shared pricing
     * fields. The "success" value selects the action: "0" used, "2" invalid, "3" expired, "5"
     * cashback, and anything else means one or more discount entries to apply.
     */
    public void checkpromocode(String promocode) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "check_promocode");
        params.put("code", promocode);

        params.put("user_id", getpreferences("userid"));

        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The shared progress dialog is shown only if it is not already visible. Unlike
                // the order request, this does not set it non-cancelable here, but it was made
                // non-cancelable in onCreate.
                Log.e("JSONObject res", "" + params.toString());
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject res", "" + response.toString());
                dialog.dismiss();
                try {
                    String success = response.getString("success");
                    // A used code clears flagdis but leaves paidfinal, promo_type and the
                    // displayed totals unchanged.
                    if (success.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Code Allready Used", Toast.LENGTH_SHORT).show();
                        flagdis = 0;


                    } else if (success.equalsIgnoreCase("2")) {
                        Toast.makeText(getApplicationContext(), "Invalid Code", Toast.LENGTH_SHORT).show();


                    } else if (success.equalsIgnoreCase("5")) {
                        // cashback code
                        pcode = promocode;
                        // A cashback code takes type "3" and minamount "0", so a later spinner
                        // recomputation accepts it whenever m is above zero.
                        promo_type = "3";
                        minamount = "0";
                        // The cashback value is read from the object under key "1". If that object
                        // or its "value" is missing, JSONException is thrown and caught, and
                        // datacashback is not called.
                        value = response.getJSONObject("1").getString("value");
                        // datacashback subtracts the cashback from the current grantpaid and marks
                        // cashdis, so the order is later sent with code "0".
                        datacashback(response, String.valueOf(grantpaid));


                    } else if (success.equalsIgnoreCase("3")) {
                        Toast.makeText(getApplicationContext(), "Coupon Code Expiry", Toast.LENGTH_SHORT).show();


                    } else {
                        pcode = promocode;
                        // response.length() counts the "success" key as well, so the entries are
                        // expected under keys "1" to length − 1. Example:
                        // {"success":"4","1":{...}} has length 2, and only key "1" is read.
                        for (int i = 1; i < response.length(); i++) {
                            value = response.getJSONObject(String.valueOf(i)).getString("value");
                            minamount = response.getJSONObject(String.valueOf(i)).getString("minamount");
                            promo_type = response.getJSONObject(String.valueOf(i)).getString("promo_type");
                            cashback_section = response.getJSONObject(String.valueOf(i)).getString("cashback_section");
                            expDate = response.getJSONObject(String.valueOf(i)).getString("expDate");
                            Log.e("value", value);

                            // Here m is grantpaid as computed by the spinner, with nothing added
                            // back. With several entries, each iteration sees the grantpaid that
                            // the previous iteration may already have lowered.
                            String m = String.valueOf(grantpaid);

                            // Type 1 subtracts value from m. Example: m 420.0 with minamount "300"
                            // and value "50" gives grantpaid 370.0 and shows "-50.0" as the
                            // discount.
                            if (promo_type.equalsIgnoreCase("1")) // cart value
                            {

                                if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                    myCartfinaldat = new ArrayList<>();
                                    myCartfinaldat = databaseHelper.getAllContacts();
                                    dis = Double.parseDouble(value);
                                    paidfinal = dis;
                                    paid = Double.parseDouble(m) - paidfinal;
                                    grantpaid = paid;
                                    finalpaid.setText(paid + "Rs.");
                                    discount.setText("-" + paidfinal);
                                    lineardis.setVisibility(View.VISIBLE);
                                    protext.setText("Remove");

                                    promcode.setImageResource(R.drawable.remove);


                                    flagdis = 1;
                                } else {

                                    gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                    gst.setText("+Rs. " + gstamount);
                                    gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                    double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                    totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                    if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                        Log.e("redeem", getIntent().getStringExtra("redeem"));

                                        grantpaid = p + 50;
                                        finalpaid.setText("Rs. " + grantpaid);

                                    } else {
                                        Log.e("redeem", getIntent().getStringExtra("redeem"));

                                        grantpaid = p;
                                        finalpaid.setText("Rs. " + grantpaid);
                                    }

                                    Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();

                                }

                            } else if (promo_type.equalsIgnoreCase("2")) // percentage
                            {
                                // Type 2 takes value as a percent of m. Example: m 420.0 and value
                                // "10" give a discount of 42.0 and grantpaid 378.0.
                                if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                    dis = Double.parseDouble(value);

                                    Double op = Double.parseDouble(m);

                                    Double res = (op * dis) / 100;

                                    paid = op - res;
                                    paidfinal = res;
                                    grantpaid = paid;
                                    finalpaid.setText(paid + "Rs.");
                                    discount.setText("-" + paidfinal);
                                    lineardis.setVisibility(View.VISIBLE);
                                    protext.setText("Remove");

                                    promcode.setImageResource(R.drawable.remove);


                                    flagdis = 1;
                                } else {

                                    gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                    gst.setText("+Rs. " + gstamount);
                                    gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                    double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                    totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                    if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                        Log.e("redeem", getIntent().getStringExtra("redeem"));

                                        grantpaid = p + 50;
                                        finalpaid.setText("Rs. " + grantpaid);

                                    } else {
                                        Log.e("redeem", getIntent().getStringExtra("redeem"));

                                        grantpaid = p;
                                        finalpaid.setText("Rs. " + grantpaid);
                                    }

                                    Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();


                                }
                            } else if (promo_type.equalsIgnoreCase("3")) { // cashback
                                // Type 3 leaves grantpaid equal to m and only displays value as
                                // the discount. The amount to pay does not change.
                                if (Double.parseDouble(m) > Double.parseDouble(minamount)) {
                                    myCartfinaldat = new ArrayList<>();
                                    myCartfinaldat = databaseHelper.getAllContacts();
                                    dis = Double.parseDouble(value);

                                    paid = Double.parseDouble(m);
                                    paidfinal = dis;
                                    grantpaid = paid;
                                    finalpaid.setText(paid + "Rs.");
                                    discount.setText("-" + paidfinal);
                                    lineardis.setVisibility(View.VISIBLE);
                                    protext.setText("Remove");

                                    promcode.setImageResource(R.drawable.remove);


                                    flagdis = 1;
                                } else {
                                    gstamount = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                                    gst.setText("+Rs. " + gstamount);
                                    gstlabel.setText("GST (" + getpreferences("gstAmonut") + " % ) : ");
                                    double p = gstamount + (Double.parseDouble(getIntent().getStringExtra("finaltotal")));
                                    totalamount.setText("Rs. " + getIntent().getStringExtra("finaltotal"));


                                    if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                                        Log.e("redeem", getIntent().getStringExtra("redeem"));

                                        grantpaid = p + 50;
                                        finalpaid.setText("Rs. " + grantpaid);

                                    } else {
                                        Log.e("redeem", getIntent().getStringExtra("redeem"));

                                        grantpaid = p;
                                        finalpaid.setText("Rs. " + grantpaid);
                                    }

                                    Toast.makeText(getApplicationContext(), "Promo Code Not Apply on This Amount", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }


                    }


                } catch (JSONException e) {
                    // A missing field in any entry stops the loop at that point. Entries already
                    // processed keep their effect on the pricing fields.
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
     * Reads a String from the private "pref" preferences and returns "0" when the key is absent.
     * That default turns a missing GST percent into no GST and a missing user id into "0".
     */
    private String getpreferences(String key) {
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        return prefs.getString(key, "0");

    }

    /**
     * Records the wallet redemption for a placed order. It builds a 6-character transaction id
     * from digits 0 to 6. Only when walletamt is "big" does it compute the redeemed amount and the
     * remaining balance. Nothing here touches the dialog or the screen's totals.
     */
    public void updatewallet(String orderId) {
        // generate a transaction id
        final char[] key2 = "0123456".toCharArray();
        StringBuilder strb2 = new StringBuilder();
        Random ranm2 = new Random();

        for (int i = 0; i < 6; i++) // 6 = length of the random transaction id
        {
            char k = key2[ranm2.nextInt(key2.length)];
            strb2.append(k);

        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "update_wallet_detail");
        params.put("user_id", getpreferences("userid"));
        params.put("order_id", orderId);
        params.put("username", getpreferences("username"));
        params.put("transtion_type", "Wallet Reedem");
        params.put("wallet_used_type", "2");
        params.put("transid", strb2.toString());
        // When walletamt is not "big", the request is sent without the redeem and amount fields.
        if (getIntent().getStringExtra("walletamt").equalsIgnoreCase("big")) {
            if ((Double.parseDouble(getIntent().getStringExtra("finaltotal"))) < 300) {

                // Example: finaltotal 250 at 18% GST gives 45.0. Adding redeem "250" and shipping
                // 50 makes redeem 345.0, and with Totalbalance "500" the remaining balance bal is
                // 155.0. At 300 or more, shipping is not added.
                double redeem = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                redeem = redeem + (Double.parseDouble(getIntent().getStringExtra("redeem"))) + (50);
                double bal = (Double.parseDouble(getIntent().getStringExtra("Totalbalance")) - redeem);
                Log.e("wall", "" + bal);
                Log.e("Totalbalance", "" + getIntent().getStringExtra("Totalbalance"));
                params.put("redeem", redeem);
                params.put("amount", bal);

            } else {

                double redeem = ((Double.parseDouble((getIntent().getStringExtra("finaltotal")))) * (Double.parseDouble(getpreferences("gstAmonut"))) / 100);
                redeem = redeem + (Double.parseDouble(getIntent().getStringExtra("redeem")));
                double bal = (Double.parseDouble(getIntent().getStringExtra("Totalbalance")) - redeem);
                Log.e("wall", "" + bal);
                Log.e("Totalbalance", "" + getIntent().getStringExtra("Totalbalance"));
                params.put("redeem", redeem);
                params.put("amount", bal);
            }
        }
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {


            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject res", "" + response.toString());
                try {
                    // Stores the updated amount from the object under key "1". A missing key only
                    // prints the exception.
                    total = response.getJSONObject(String.valueOf(1)).getString("amount");


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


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


    /**
     * Applies a cashback code as a direct reduction of amountpay, using the "value" of the last
     * entry under keys "1" to data.length() − 1. It sets both flagdis and cashdis, so a later
     * order sends code "0".
     */
    public void datacashback(JSONObject data, String amountpay) {

        Log.e("data", String.valueOf(data));
        String cashbackValue = null;
        // Each entry overwrites cashbackValue, so only the last readable entry counts. An entry
        // missing cashback_amt throws before its value is read and is skipped.
        for (int i = 1; i < data.length(); i++) {
            try {
                String cashback_amt = data.getJSONObject(String.valueOf(i)).getString("cashback_amt");
                cashbackValue = data.getJSONObject(String.valueOf(i)).getString("value");
                String usable_section = data.getJSONObject(String.valueOf(i)).getString("usable_section");
                String used_section = data.getJSONObject(String.valueOf(i)).getString("used_section");


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // If no entry provided a value, cashbackValue is still null and parseDouble throws, so
        // none of the fields below change.
        dis = Double.parseDouble(cashbackValue);
        paidfinal = dis;
        // Example: amountpay "420.0" and value "30" give paid and grantpaid 390.0, with "-30.0"
        // shown as the discount.
        paid = Double.parseDouble(amountpay) - paidfinal;
        grantpaid = paid;
        finalpaid.setText(paid + "Rs.");
        discount.setText("-" + paidfinal);
        lineardis.setVisibility(View.VISIBLE);
        protext.setText("Remove");

        promcode.setImageResource(R.drawable.remove);
        flagdis = 1;
        cashdis = 1;
    }

    /**
     * Sends a get_cash_back request and, when success is "1", applies the cashback from the value
     * field. The payable amount stays equal to the amount argument, and the discount row shows
     * value.
     */
    public void get_cash_back(final String amount) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "get_cash_back");
        params.put("userid", "userid");
        params.put("used_code", "used_code");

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
                Log.e("response1", "" + response.toString());
                dialog.dismiss();

                try {
                    String success = response.getString("success");
                    if (success.equalsIgnoreCase("1")) {
                        // Entries under keys "1" to length − 1 are read into locals only. None of
                        // them change the pricing fields.
                        for (int i = 1; i < response.length(); i++) {
                            String cashback_amt = response.getJSONObject(String.valueOf(i)).getString("cashback_amt");
                            String genrate_code = response.getJSONObject(String.valueOf(i)).getString("genrate_code");
                            String order_id = response.getJSONObject(String.valueOf(i)).getString("order_id");
                            String used_code = response.getJSONObject(String.valueOf(i)).getString("used_code");
                            String usable_section = response.getJSONObject(String.valueOf(i)).getString("usable_section");
                            String used_section = response.getJSONObject(String.valueOf(i)).getString("used_section");
                            String usable_amt = response.getJSONObject(String.valueOf(i)).getString("usable_amt");

                        }


                        myCartfinaldat = new ArrayList<>();
                        myCartfinaldat = databaseHelper.getAllContacts();
                        // value must already hold a number, normally set by checkpromocode. A null
                        // value makes parseDouble throw before any field changes.
                        dis = Double.parseDouble(value);
                        paid = Double.parseDouble(amount);
                        paidfinal = dis;

                        grantpaid = paid;
                        finalpaid.setText(paid + "Rs.");
                        discount.setText("-" + paidfinal);
                        lineardis.setVisibility(View.VISIBLE);
                        protext.setText("Remove");

                        promcode.setImageResource(R.drawable.remove);


                        flagdis = 1;
                    } else {

                        Toast.makeText(getApplicationContext(), "Code Invalid", Toast.LENGTH_SHORT).show();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                Log.e("info", String.valueOf(errorResponse));
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                }
            }
        });

    }
}
