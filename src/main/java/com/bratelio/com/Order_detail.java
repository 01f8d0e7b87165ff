/*
 * Shows one order. The header values come straight from the launching Intent's extras, while the
 * item lines are fetched from the server by the order id in the "Orderid" extra and listed through
 * MyOrderDetailAdapter. A modal dialog covers the fetch from its start until either handler runs.
 * The item list is filled only when "success" equals "1".
 */
package com.bratelio.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelio.com.Adapter.MyOrderDetailAdapter;
import com.bratelio.com.Model.MyCart;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_detail extends Activity {
    ListView orderitems;
    ProgressDialog dialog;
    ArrayList<MyCart> myCarts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderitems = findViewById(R.id.orderitems);
        show(R.id.orderid, "Order Id : ", "Orderid");
        show(R.id.amount, "Rs. ", "amount");
        show(R.id.paid, "Rs. ", "paid");
        show(R.id.discount, "Rs. ", "discount");
        show(R.id.gstamount, "Rs. ", "gstamount");
        show(R.id.walletamount, "Rs. ", "walletamount");
        show(R.id.shipping_charge, "Rs. ", "shipping_charge");
        show(R.id.type, "", "type");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        // Called after the dialog is built, because the request's onStart shows it.
        getorder();
    }

    /**
     * Prefixes the extra's value with the label; chkNull turns a missing extra into "", so, for
     * example, a missing "paid" shows just "Rs. ".
     */
    private void show(int id, String label, String key) {
        ((TextView) findViewById(id)).setText(label + ServiceUtility.chkNull(getIntent().getStringExtra(key)));
    }

    public void getorder() {
        RequestParams params = new RequestParams();
        params.put("request_for", "get_order_detail");
        // The same "Orderid" extra that the header shows identifies the order to the server.
        params.put("order_id", getIntent().getStringExtra("Orderid"));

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
                        // Items sit under keys "1" to "n" beside "success", so an answer with two
                        // items has length 3 and i takes 1 and 2.
                        for (int i = 1; i < response.length(); i++) {
                            JSONObject item = response.getJSONObject(String.valueOf(i));
                            MyCart myCart = new MyCart();
                            myCart.setProduct_nameCart(item.getString("product_name"));
                            myCart.setTotalquantity(item.getString("quantity"));
                            myCart.setProduct_mrpCart(item.getString("price"));
                            myCart.setPer_item_price(item.getString("per_item_price"));
                            myCarts.add(myCart);
                        }
                        // Set only after every item parses; a JSONException leaves the list
                        // without an adapter and only prints the trace.
                        orderitems.setAdapter(new MyOrderDetailAdapter(Order_detail.this, Order_detail.this, myCarts));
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
}
