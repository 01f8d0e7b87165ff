/*
 * Lists the items of the subcategory whose id arrives in the launching intent as "category_id",
 * next to a cart button showing how many rows the local database holds. The server request builds
 * one MyCart per numbered entry, each starting at quantity "1", and binds them to a
 * SubcategoryAdapter. When success is not "1", the list is hidden and an empty-state layout is
 * shown. The cart and next buttons both re-read the database and open MyCartActvity only if it has
 * rows. onResume refreshes the count on the cart button.
 */
package com.bratelio.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.com.Adapter.SubcategoryAdapter;
import com.bratelio.com.Model.MyCart;
import com.bratelio.com.database.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity {
    public Button cart, next;
    /**
     * Items from the server response, rebuilt on each successful load.
     */
    ArrayList<MyCart> category_models;
    ListView listView;
    /**
     * Rows from the local cart database, read again before each use so the count reflects items
     * added through the adapter.
     */
    public ArrayList<MyCart> myCarts;
    public DatabaseHelper databaseHelper;
    ProgressDialog dialog;
    LinearLayout emptycartlinear,linearitem;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        next = (Button) findViewById(R.id.next);
        cart = (Button) findViewById(R.id.cart);
        emptycartlinear = (LinearLayout) findViewById(R.id.emptycartlinear);
        linearitem = (LinearLayout) findViewById(R.id.linearitem);
        databaseHelper = new DatabaseHelper(this);
        myCarts = new ArrayList();
        myCarts = databaseHelper.getAllContacts();

        // Only a non-empty cart changes the label here, so an empty cart keeps the text set in the
        // layout.
        if (myCarts.size() != 0) {
            cart.setText("Cart " + myCarts.size());
        }
        // The progress dialog cannot be cancelled, so the screen stays blocked until the success
        // or failure handler dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");
        dialog.setProgress(0);
        dialog.setMax(100);

        cart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myCarts = new ArrayList();
                myCarts = databaseHelper.getAllContacts();
                if (myCarts.size() != 0) {
                    startActivity(new Intent(SubCategoryActivity.this, MyCartActvity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Your Cart is Empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listView = (ListView) findViewById(R.id.listitem);
        category_models = new ArrayList();
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myCarts = new ArrayList();
                myCarts = databaseHelper.getAllContacts();
                // Same test as the cart button but with a different message, so both buttons lead
                // to the cart only when it has rows.
                if (myCarts.size() != 0) {
                    startActivity(new Intent(SubCategoryActivity.this, MyCartActvity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "ADD Some  Item in  your Cart", Toast.LENGTH_SHORT).show();
                }
            }
        });

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "get_subcategory");
        params.put("category_id", getIntent().getStringExtra("category_id"));

        System.out.println(params.toString());
        Server.get(getApplicationContext(), "", params, new JsonHttpResponseHandler() {
            public void onStart() {
                // called before request is started
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject res", "" + response.toString());
                dialog.dismiss();

                // Clearing first keeps a repeated response from adding the same items twice.
                category_models.clear();
                try {

                    if (response.getString("success").equalsIgnoreCase("1")) {
                        // Entries are keyed "1" to "n" beside the "success" key, so a response
                        // with three items has length 4 and i runs 1 to 3. The inner try skips one
                        // malformed entry while the rest still load.
                        for (int i = 1; i < response.length(); i++) {
                            try {
                                String id = response.getJSONObject(String.valueOf(i)).getString("id");
                                String item = response.getJSONObject(String.valueOf(i)).getString("item");
                                String image = response.getJSONObject(String.valueOf(i)).getString("image");
                                String price = response.getJSONObject(String.valueOf(i)).getString("price");
                                String per_item_price = response.getJSONObject(String.valueOf(i)).getString("per_item_price");

                                MyCart category_model = new MyCart();
                                category_model.setProduct_id(id);
                                category_model.setProduct_imgCart(image);
                                category_model.setProduct_nameCart(item);
                                category_model.setProduct_mrpCart(price);
                                category_model.setPer_item_price(per_item_price);
                                // Each listed item starts at a quantity of "1" before the user
                                // changes it.
                                category_model.setTotalquantity("1");

                                category_models.add(category_model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Here we bind the category_model with list adapter
                        SubcategoryAdapter subcategoryAdapter = new SubcategoryAdapter(getApplicationContext(), category_models,getIntent().getStringExtra("category_id"));
                        listView.setAdapter(subcategoryAdapter);
                    }else {
                        // Any success value other than "1" swaps the item list for the empty-state
                        // layout.
                        linearitem.setVisibility(View.GONE);
                        emptycartlinear.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure only dismisses the dialog and logs, so the list stays empty and no
                // message is shown.
                dialog.dismiss();
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });

    }


    protected void onResume() {
        super.onResume();
        // Re-reads the database on every return, so the count updates after changes made on the
        // cart screen. Unlike onCreate, this resets the label to plain "Cart" when the cart is
        // empty.
        databaseHelper = new DatabaseHelper(this);
        myCarts = new ArrayList();
        myCarts = databaseHelper.getAllContacts();
        if (myCarts.size() != 0) {
            cart.setText("Cart " + myCarts.size());
        } else {
            cart.setText("Cart");
        }
    }


    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads from the shared "pref" file with "0" as the default, the same way as the other
     * screens.
     */
    private String getpreferences(String pref_name) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getString(pref_name, "0");
    }
}
