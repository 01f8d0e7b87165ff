/*
 * Lists the signed-in user's completed orders, loaded once each time the view is created, with no
 * refresh. onCreateView finds the views and sends request_for=Myorder_complete with the stored
 * user id. It then returns the view at once, and the JSON handler fills the list later. Each
 * indexed order in the response becomes a My_Order_Model appended to myCarts, and a
 * CompleteOrderAdapter is set over that list. The nodata image shows when success is "0" and is
 * hidden otherwise; failures are only logged.
 */
package com.bratelio.com.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bratelio.com.Adapter.CompleteOrderAdapter;
import com.bratelio.com.Model.My_Order_Model;
import com.bratelio.com.R;
import com.bratelio.com.Server;
import com.bratelio.com.database.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_order_complete extends Fragment {
    View view;

    ListView myorder;
    public DatabaseHelper databaseHelper;
    public ArrayList<My_Order_Model> myCarts;
    ImageView nodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_complete, container, false);

        myorder = (ListView) view.findViewById(R.id.myorder);
        nodata=(ImageView)view.findViewById(R.id.nodata);
        databaseHelper = new DatabaseHelper(getActivity());
        // myCarts is created fresh here and only one request runs per created view, so the empty
        // onStart below starts from an empty list anyway.
        myCarts = new ArrayList<My_Order_Model>();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "Myorder_complete");
        params.put("user_id", getpreferences("userid"));
        // The call is asynchronous: onCreateView returns the view before any callback runs, and
        // the callbacks later write into the views assigned above.
        Server.get(getActivity(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject res",""+response.toString());

                try {


                    // success is compared as a string, ignoring case. A missing success key
                    // throws, and the outer catch leaves the nodata image and the list untouched.
                    if (response.getString("success").equalsIgnoreCase("0")){
                        nodata.setVisibility(View.VISIBLE);
                    }
                    else{
                        nodata.setVisibility(View.GONE);

                        // orders are keyed by their index as a string ("0", "1", ...)
                        for (int i = 0; i<response.length(); i++){
                            // The bound is the count of all top-level keys, including success.
                            // With orders "0" and "1", i reaches 2, and the lookup of "2" throws
                            // into this catch, so that index adds nothing. A missing field read in
                            // this block also drops only that order.
                            try {
                                String id = response.getJSONObject(String.valueOf(i)).getString("id");
                                String order_id = response.getJSONObject(String.valueOf(i)).getString("order_id");
                                String user_id = response.getJSONObject(String.valueOf(i)).getString("user_id");
                                String user_name = response.getJSONObject(String.valueOf(i)).getString("user_name");
                                String status = response.getJSONObject(String.valueOf(i)).getString("status");
                                String orderdatetime = response.getJSONObject(String.valueOf(i)).getString("orderDateTime");
                                String amount = response.getJSONObject(String.valueOf(i)).getString("amount");
                                String order_type = response.getJSONObject(String.valueOf(i)).getString("order_type");
                                String paidamount = response.getJSONObject(String.valueOf(i)).getString("paidamount");
                                String cashdis = response.getJSONObject(String.valueOf(i)).getString("cashdis");
                                String delevery = response.getJSONObject(String.valueOf(i)).getString("develivery_time");

                                String discount = response.getJSONObject(String.valueOf(i)).getString("discount");
                                // code is read here, in the outer block, while the
                                // cancelled-orders screen reads it in its inner block; a missing
                                // code skips the order either way.
                                String code = response.getJSONObject(String.valueOf(i)).getString("code");

                                JSONObject order=response.getJSONObject(String.valueOf(i));
                                // coupancode_type, gst_amount, walletamount, shipping_charge and
                                // ext_amt must all exist; if one is absent, this catch skips the
                                // order and the loop continues.
                                try {
                                    String coupancode_type = order.getString("coupancode_type");

                                    // The empty initial values never reach the model: each is
                                    // overwritten, or the block is left by an exception.
                                    String gst_amount ="";
                                    gst_amount = response.getJSONObject(String.valueOf(i)).getString("gst_amount");
                                    String walletamount ="";
                                    walletamount = response.getJSONObject(String.valueOf(i)).getString("walletamount");
                                    String shipping_charge = response.getJSONObject(String.valueOf(i)).getString("shipping_charge");
                                    String ext_amt = response.getJSONObject(String.valueOf(i)).getString("ext_amt");

                                    // The model is built only after all reads succeed, so myCarts
                                    // never holds a partly filled order.
                                    My_Order_Model myOrderModel = new My_Order_Model();
                                    myOrderModel.setOrder_id(order_id);
                                    myOrderModel.setAmount(amount);
                                    myOrderModel.setUser_id(user_id);
                                    myOrderModel.setDevelivery_time(delevery);
                                    myOrderModel.setUser_name(user_name);
                                    myOrderModel.setStatus(status);
                                    myOrderModel.setOrderDateTime(orderdatetime);
                                    myOrderModel.setOrder_type(order_type);

                                    myOrderModel.setDiscount(discount);
                                    myOrderModel.setCode(code);

                                    myOrderModel.setWalletamount(walletamount);

                                    myOrderModel.setGst_amount(gst_amount);
                                    myOrderModel.setPaidamount(paidamount);
                                    myOrderModel.setCoupancode_type(coupancode_type);
                                    myOrderModel.setCashdis(cashdis);
                                    myOrderModel.setExt_amt(ext_amt);

                                    myOrderModel.setShipping_charge(shipping_charge);

                                    // Orders enter myCarts in key order "0", "1", "2"…, which is
                                    // the order the adapter receives.
                                    myCarts.add(myOrderModel);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // The adapter is set only on a non-"0" success; with "0" the ListView
                        // keeps whatever adapter it had.
                        CompleteOrderAdapter myOrderAdapter = new CompleteOrderAdapter(getActivity(), getActivity(), myCarts);
                        myorder.setAdapter(myOrderAdapter);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure is only logged; the nodata image keeps its current state, and there is
                // no spinner on this screen to reset.
                if (errorResponse!=null) {
                    Log.e("info", String.valueOf(errorResponse));
                }else{
                    Log.e("info", "Something got very very wrong");
                }
            }
        });






        return view;

    }
    /**
     * Returns the value from the app-private "pref" file, or "0" when the key is absent; needs the
     * fragment attached, since getActivity() is dereferenced.
     */
    private String getpreferences(String key) {
        SharedPreferences preferences=getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

        return preferences.getString(key, "0");
    }

}
