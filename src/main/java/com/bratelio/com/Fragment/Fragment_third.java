/*
 * Lists the signed-in user's orders from request get_Myorder and reloads them on pull-to-refresh.
 * It uses the same request, parse and display flow as the cancelled-orders screen. onCreateView
 * finds the views, loads once, and each pull calls getmyorders again. onStart empties myCarts, and
 * onSuccess stops the spinner, parses each indexed order into a My_Order_Model and sets a
 * MyOrderAdapter over the list. Each order here also carries its id, handshake and day, and its
 * delivery time comes from the "deliveryTime" key.
 */
package com.bratelio.com.Fragment;

import android.app.ProgressDialog;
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
import com.bratelio.com.Adapter.MyOrderAdapter;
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

public class Fragment_third extends Fragment {
    View view;

    ListView myorder;
    public DatabaseHelper databaseHelper;
    /**
     * Shared between the handler and the adapter: cleared when a request starts, filled on
     * success, then passed to a new MyOrderAdapter.
     */
    public ArrayList<My_Order_Model> myCarts;
    ImageView nodata;
    String statename = "";
    String district = "";
    ProgressDialog dialog1;
    /**
     * Pull-to-refresh container; its spinner is stopped by onSuccess or by the 5-second delayed
     * task, whichever runs first.
     */
    PullRefreshLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_third, container, false);

        myorder = (ListView) view.findViewById(R.id.myorder);
        nodata=(ImageView)view.findViewById(R.id.nodata);
        databaseHelper = new DatabaseHelper(getActivity());
        myCarts = new ArrayList<My_Order_Model>();
        layout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // Runs before the refresh listener is attached and needs layout, nodata and myCarts
        // already assigned, since the callbacks use all three.
        getmyorders();

        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This fallback stops the spinner after 5000 ms when no success callback arrives,
                // as onFailure leaves it running; after an earlier success it only repeats
                // setRefreshing(false).
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);

                    }
                }, 5000);
                // A new request on each pull; onStart clears myCarts first, so a refresh replaces
                // the orders instead of duplicating them.
                getmyorders();

            }
        });

        return view;

    }

    /**
     * Sends user_id, which is "0" when no userid is stored (see getpreferences). The ListView
     * changes only when onSuccess sees a success value other than "0".
     */
    public void getmyorders()
    {

        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        params.put("request_for", "get_Myorder");
        params.put("user_id", getpreferences("userid"));
        // Logs the outgoing parameters, user_id included, at error level before the request is
        // sent.
        Log.e("eroorlog1",params.toString());
        Server.get(getActivity(), "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // Clearing before the response arrives keeps repeated pulls from stacking copies
                // of every order.
                myCarts.clear();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stops the spinner on any parsed response, even one with success "0" or with
                // orders that fail to parse.
                layout.setRefreshing(false);

                try {


                    // Compared as a string, ignoring case; a missing success key throws, and the
                    // outer catch leaves the list and the nodata image as they were.
                    if (response.getString("success").equalsIgnoreCase("0")){
                        nodata.setVisibility(View.VISIBLE);

                    }
                    else{
                        nodata.setVisibility(View.GONE);
                        // orders are keyed by their index as a string ("0", "1", ...)
                        for (int i = 0; i<response.length(); i++){
                            // response.length() counts success too, so with orders "0" and "1", i
                            // reaches 2. The lookup of "2" throws into this catch and adds
                            // nothing. A missing id, handshake, code or other field read in this
                            // block drops only that order.
                            try {
                                String id = response.getJSONObject(String.valueOf(i)).getString("id");
                                String order_id = response.getJSONObject(String.valueOf(i)).getString("order_id");
                                String user_id = response.getJSONObject(String.valueOf(i)).getString("user_id");
                                String user_name = response.getJSONObject(String.valueOf(i)).getString("user_name");
                                String status = response.getJSONObject(String.valueOf(i)).getString("status");
                                String orderdatetime = response.getJSONObject(String.valueOf(i)).getString("orderDateTime");
                                String amount = response.getJSONObject(String.valueOf(i)).getString("amount");
                                String ordertype = response.getJSONObject(String.valueOf(i)).getString("order_type");
                                String handshake = response.getJSONObject(String.valueOf(i)).getString("handshake");
                                String discount = response.getJSONObject(String.valueOf(i)).getString("discount");
                                String code = response.getJSONObject(String.valueOf(i)).getString("code");

                                String paidamount = response.getJSONObject(String.valueOf(i)).getString("paidamount");

                                JSONObject order=response.getJSONObject(String.valueOf(i));
                                // Every field in this block must exist, including "deliveryTime"
                                // and "day"; a missing one sends the order to this catch, and the
                                // loop moves to the next index.
                                try {
                                    String coupancode_type = order.getString("coupancode_type");
                                    String gst_amount = response.getJSONObject(String.valueOf(i)).getString("gst_amount");

                                    String walletamount ="";
                                    walletamount = response.getJSONObject(String.valueOf(i)).getString("walletamount");
                                    String shipping_charge ="";
                                    shipping_charge = response.getJSONObject(String.valueOf(i)).getString("shipping_charge");

                                    // The server's "cashdis" value goes to setCashdis, the same as
                                    // on the other screens.
                                    String cashdis = response.getJSONObject(String.valueOf(i)).getString("cashdis");

                                    // This screen reads "deliveryTime", while the other two
                                    // screens read "develivery_time"; all three store the value
                                    // through setDevelivery_time.
                                    String delevery_time = response.getJSONObject(String.valueOf(i)).getString("deliveryTime");

                                    String ext_amt = response.getJSONObject(String.valueOf(i)).getString("ext_amt");

                                    String day = response.getJSONObject(String.valueOf(i)).getString("day");

                                    // Built only after all reads succeed; unlike the other two
                                    // screens, it also stores the order's id and handshake, and
                                    // later its day.
                                    My_Order_Model myOrderModel = new My_Order_Model();
                                    myOrderModel.setId(id);
                                    myOrderModel.setHandshake(handshake);

                                    myOrderModel.setOrder_id(order_id);
                                    myOrderModel.setAmount(amount);
                                    myOrderModel.setUser_id(user_id);
                                    myOrderModel.setUser_name(user_name);
                                    myOrderModel.setStatus(status);
                                    myOrderModel.setOrderDateTime(orderdatetime);
                                    myOrderModel.setOrder_type(ordertype);

                                    myOrderModel.setDevelivery_time(delevery_time);

                                    myOrderModel.setDiscount(discount);
                                    myOrderModel.setCode(code);

                                    myOrderModel.setWalletamount(walletamount);

                                    myOrderModel.setGst_amount(gst_amount);
                                    myOrderModel.setPaidamount(paidamount);
                                    myOrderModel.setCoupancode_type(coupancode_type);
                                    myOrderModel.setShipping_charge(shipping_charge);
                                    myOrderModel.setCashdis(cashdis);
                                    myOrderModel.setExt_amt(ext_amt);
                                    myOrderModel.setDay(day);
                                    // Orders are appended in index order, which is the order the
                                    // adapter receives them.
                                    myCarts.add(myOrderModel);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // A fresh adapter over the same myCarts on each non-"0" success; with "0"
                        // the ListView keeps its previous adapter.
                        MyOrderAdapter myOrderAdapter = new MyOrderAdapter(getActivity(), getActivity(), myCarts);
                        myorder.setAdapter(myOrderAdapter);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure is only logged; the list and nodata stay unchanged, and after a pull the
                // delayed task stops the spinner.
                if (errorResponse!=null) {
                    Log.e("info", String.valueOf(errorResponse));
                }else{
                    Log.e("info", "Something got very very wrong");
                }
            }
        });


    }
    /**
     * Reads the app-private "pref" file and returns "0" for a missing key; getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    private String getpreferences(String key) {
        SharedPreferences preferences=getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

        return preferences.getString(key, "0");
    }
}
