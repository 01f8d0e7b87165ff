/*
 * Lists the signed-in user's cancelled orders and reloads them on pull-to-refresh. onCreateView
 * finds the views and calls getcancelorders once, and each pull calls it again. getcancelorders
 * sends the stored user id; its handler empties myCarts when the request starts. On success it
 * parses each indexed order into a My_Order_Model, appends it to myCarts and sets a new
 * CancelOrderAdapter over that list. The nodata image shows when success is "0" and is hidden
 * otherwise; failures are only logged.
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

import com.baoyz.widget.PullRefreshLayout;
import com.bratelio.com.Adapter.CancelOrderAdapter;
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

public class Fragment_cancel extends Fragment {

    View view;

    ListView myorder;
    public DatabaseHelper databaseHelper;
    /**
     * Backing list shared by the request handler and the adapter: cleared in onStart, filled in
     * onSuccess, then handed to a new CancelOrderAdapter.
     */
    public ArrayList<My_Order_Model> myCarts;
    ImageView nodata;

    PullRefreshLayout layout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cancel, container, false);

        myorder = (ListView) view.findViewById(R.id.mycancelorder);
        databaseHelper = new DatabaseHelper(getActivity());
        myCarts = new ArrayList<My_Order_Model>();
        nodata=(ImageView)view.findViewById(R.id.nodata);
        layout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The first load starts before the refresh listener is attached, so getcancelorders needs
        // myCarts, nodata and layout already assigned above.
        getcancelorders();

        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner after 5000 ms even when no success callback arrives, because
                // onFailure never touches it; if onSuccess came first this only repeats
                // setRefreshing(false).
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);

                    }
                }, 5000);
                // Each pull sends a fresh request; onStart clears myCarts first, so the list is
                // replaced rather than appended to.
                getcancelorders();

            }
        });

        return view;

    }



    /**
     * Sends request_for=get_My_cancel_order with user_id, which is "0" when no userid is stored
     * (see getpreferences). The list is rebuilt only when onSuccess runs with a success value
     * other than "0".
     */
    public void getcancelorders(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "get_My_cancel_order");
        params.put("user_id", getpreferences("userid"));
        Server.get(getActivity(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                myCarts.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject res",""+response.toString());

                // Stops the spinner as soon as a JSON response arrives, ahead of the 5-second
                // fallback.
                layout.setRefreshing(false);
                try {

                    // success is compared as a string, ignoring case; a missing success key throws
                    // here, and the outer catch leaves the list and the nodata image as they were.
                    if (response.getString("success").equalsIgnoreCase("0")){
                        nodata.setVisibility(View.VISIBLE);
                    }
                    else{
                        nodata.setVisibility(View.GONE);

                        // orders are keyed by their index as a string ("0", "1", ...)
                        for (int i = 0; i<response.length(); i++){
                            // response.length() counts every top-level key, success among them.
                            // With orders "0" and "1", i runs 0, 1, 2; the lookup of "2" throws
                            // and is caught here, so that index adds nothing. A missing field
                            // among those read above also drops just that order.
                            try {
                                String id = response.getJSONObject(String.valueOf(i)).getString("id");
                                String order_id = response.getJSONObject(String.valueOf(i)).getString("order_id");
                                String user_id = response.getJSONObject(String.valueOf(i)).getString("user_id");
                                String user_name = response.getJSONObject(String.valueOf(i)).getString("user_name");
                                String status = response.getJSONObject(String.valueOf(i)).getString("status");
                                String orderdatetime = response.getJSONObject(String.valueOf(i)).getString("orderDateTime");
                                String amount = response.getJSONObject(String.valueOf(i)).getString("amount");
                                String ordertype = response.getJSONObject(String.valueOf(i)).getString("order_type");
                                String reason = response.getJSONObject(String.valueOf(i)).getString("reason");
                                String paidamount = response.getJSONObject(String.valueOf(i)).getString("paidamount");
                                String cashdiscount = response.getJSONObject(String.valueOf(i)).getString("cashdis");
                                String delevery = response.getJSONObject(String.valueOf(i)).getString("develivery_time");
                                String discount = response.getJSONObject(String.valueOf(i)).getString("discount");
                                JSONObject order=response.getJSONObject(String.valueOf(i));
                                // code, coupancode_type, gst_amount, walletamount, shipping_charge
                                // and ext_amt must all be present too; if one is absent this catch
                                // skips the order and the loop goes on.
                                try {
                                    String code_text = order.getString("code");
                                    String cod_type = response.getJSONObject(String.valueOf(i)).getString("coupancode_type");
                                    String gst ="";
                                    gst = response.getJSONObject(String.valueOf(i)).getString("gst_amount");
                                    String walletamount ="";
                                    walletamount = response.getJSONObject(String.valueOf(i)).getString("walletamount");


                                    String shipping_charge = response.getJSONObject(String.valueOf(i)).getString("shipping_charge");
                                    String ext_amt = response.getJSONObject(String.valueOf(i)).getString("ext_amt");
                                    // The model is built only after every field has been read, so
                                    // a partly filled order never reaches myCarts.
                                    My_Order_Model myOrderModel = new My_Order_Model();
                                    myOrderModel.setOrder_id(order_id);
                                    myOrderModel.setAmount(amount);
                                    myOrderModel.setUser_id(user_id);
                                    myOrderModel.setUser_name(user_name);
                                    myOrderModel.setReason(reason);
                                    myOrderModel.setStatus(status);
                                    myOrderModel.setOrderDateTime(orderdatetime);
                                    myOrderModel.setOrder_type(ordertype);

                                    myOrderModel.setCashdis(cashdiscount);
                                    myOrderModel.setExt_amt(ext_amt);

                                    myOrderModel.setDiscount(discount);
                                    myOrderModel.setCode(code_text);
                                    myOrderModel.setWalletamount(walletamount);

                                    myOrderModel.setGst_amount(gst);
                                    myOrderModel.setPaidamount(paidamount);

                                    myOrderModel.setCoupancode_type(cod_type);
                                    myOrderModel.setShipping_charge(shipping_charge);
                                    myOrderModel.setDevelivery_time(delevery);
                                    myCarts.add(myOrderModel);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // A new adapter over the same myCarts is set on each non-"0" success; when
                        // success is "0" the ListView keeps whatever adapter it already had.
                        CancelOrderAdapter myOrderAdapter = new CancelOrderAdapter(getActivity(), getActivity(), myCarts);
                        myorder.setAdapter(myOrderAdapter);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Only logs; the list and nodata stay unchanged, and after a pull the spinner is
                // stopped by the delayed task.
                if (errorResponse!=null) {
                    Log.e("info", String.valueOf(errorResponse));
                }else{
                    Log.e("info", "Something got very very wrong");
                }
            }
        });

    }

    /**
     * Reads from the app-private "pref" file and returns "0" when the key is missing;
     * getActivity() is dereferenced, so the fragment must be attached.
     */
    private String getpreferences(String key) {
        SharedPreferences preferences=getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

        return preferences.getString(key, "0");
    }
}
