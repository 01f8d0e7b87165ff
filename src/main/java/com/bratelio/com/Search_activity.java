/*
 * Shows the full product list for the saved city and lets the user narrow it by typing. onCreate
 * wires the views, then asks the shared API for every product with request_for get_all_product.
 * The reply is turned into MyCart rows in models and handed to All_product_Adapter, which the
 * search box filters as the text changes. A spinner dialog blocks input while the request runs.
 * The next button opens the cart screen only when the local cart database holds at least one row.
 */
package com.bratelio.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.com.Adapter.All_product_Adapter;
import com.bratelio.com.Model.MyCart;
import com.bratelio.com.database.DatabaseHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_activity extends AppCompatActivity {

    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ListView listView;
    LinearLayout linearitem, emptycartlinear;
    Button cart, next;
    public DatabaseHelper databaseHelper;
    All_product_Adapter adapter;
    EditText search;

    /**
     * Backing list for the adapter; it is final and is cleared at the start of each successful
     * reply rather than replaced.
     */
    final ArrayList<MyCart> models = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_activity);

        databaseHelper = new DatabaseHelper(this);

        sp = PreferenceManager.getDefaultSharedPreferences(Search_activity.this);
        ed = sp.edit();

        // Not cancellable, so the user cannot dismiss it and act on an empty list; onStart shows
        // it, and both the success and failure callbacks dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");
        dialog.setProgress(0);
        dialog.setMax(100);

        // The on-screen back button behaves like the system back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        search = (EditText) findViewById(R.id.search);
        cart = (Button) findViewById(R.id.cart);
        next = (Button) findViewById(R.id.next);
        emptycartlinear = (LinearLayout) findViewById(R.id.emptycartlinear);
        linearitem = (LinearLayout) findViewById(R.id.linearitem);
        listView = (ListView) findViewById(R.id.listitem);

        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refilters with the whole current text, not just the typed
                // characters; an emptied box passes an empty string to filter too.
                if (s != null) {
                    try {
                        adapter.filter(s.toString());
                    } catch (Exception e) {
                        // the adapter is not set until the product list has loaded
                    }
                }
            }

        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getAllContacts returns the saved cart rows; with zero rows the cart screen is
                // not opened and a toast asks for items instead.
                if (!(databaseHelper.getAllContacts().size() == 0)) {
                    startActivity(new Intent(Search_activity.this, MyCartActvity.class));
                } else {
                    Toast.makeText(Search_activity.this, "ADD Some  Item in  your Cart", Toast.LENGTH_SHORT).show();
                }
            }
        });


        com.loopj.android.http.RequestParams params = new RequestParams();
        params.put("request_for", "get_all_product");
        // city_id comes from the default preferences, where the registration screen stores it from
        // the server reply; if none is saved an empty string is sent.
        params.put("city_id", sp.getString("city_id", ""));

        // An empty relative url sends the request to Server.BASE_URL itself, and request_for picks
        // the action on the server.
        Server.get(this, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // Guarded so a repeated onStart does not show the dialog a second time.
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();

                // Cleared before parsing so a repeated reply does not append duplicate rows.
                models.clear();

                try {
                    // A reply without a success key throws JSONException, which leaves the list
                    // empty with the dialog already gone; any value other than 1, compared
                    // case-insensitively, shows the empty layout.
                    if (response.getString("success").equalsIgnoreCase("1")) {
                        // products are stored under the keys "1", "2", ... next to "success"
                        for (int i = 1; i < response.length(); i++) {

                            // The loop bound counts the success key as well: a reply with success
                            // plus keys 1 to 3 has length 4, so i runs 1, 2, 3. A product object
                            // missing any field throws here, and only that product is skipped.
                            try {
                                String id = response.getJSONObject(String.valueOf(i)).getString("id");
                                String item = response.getJSONObject(String.valueOf(i)).getString("item");
                                String image = response.getJSONObject(String.valueOf(i)).getString("image");
                                String price = response.getJSONObject(String.valueOf(i)).getString("price");
                                String selling_price = response.getJSONObject(String.valueOf(i)).getString("selling_price");
                                String per_item_price = response.getJSONObject(String.valueOf(i)).getString("per_item_price");

                                MyCart m = new MyCart();

                                m.setProduct_id(id);
                                m.setProduct_imgCart(image);

                                m.setProduct_nameCart(item);
                                // price is stored with setMrp, while selling_price is stored with
                                // setProduct_mrpCart.
                                m.setMrp(price);
                                m.setProduct_mrpCart(selling_price);

                                m.setPer_item_price(per_item_price);
                                // Every row starts with a quantity of 1.
                                m.setTotalquantity("1");
                                models.add(m);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter replaces any previous one on each successful load, after
                        // all rows are parsed.
                        adapter = new All_product_Adapter(Search_activity.this, models);
                        listView.setAdapter(adapter);
                    } else {
                        // Hides the list container and shows the empty-state layout in its place.
                        linearitem.setVisibility(View.GONE);
                        emptycartlinear.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                // Logs the server's JSON body when one came back; the list is left as it was.
                if (errorResponse != null) {
                    Log.e("info", "" + errorResponse);
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }

}
