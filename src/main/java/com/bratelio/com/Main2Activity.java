/*
 * Runs the home screen: a category grid filled from the server, a cart badge counted from the
 * local database, and buttons that open the other screens. onCreate wires all listeners and then
 * starts the settings and category requests, which complete in no fixed order. The settings answer
 * is only written to the shared preferences file "pref". The category answer refills
 * category_models, which both the grid adapter and the item-click listener index by position. The
 * notification button opens a full-screen dialog at once and fills its list when its own request
 * returns.
 */
package com.bratelio.com;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelio.com.Adapter.CategoryAdapter;
import com.bratelio.com.Adapter.NotifcationAdapter;
import com.bratelio.com.Model.Category_Model;
import com.bratelio.com.Model.NotificaionModel;
import com.bratelio.com.database.DatabaseHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends Activity {
    /**
     * Static, so each onCreate overwrites it with the badge of the newest instance.
     */
    public static TextView textCartItemCount;
    GridView categorygrid;
    /**
     * Grid positions match indexes here because the adapter is built from this same list after
     * each load.
     */
    ArrayList<Category_Model> category_models;
    /**
     * Spinner for the category request only; it is not cancelable, so only the success or failure
     * callback can hide it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        textCartItemCount = (TextView) findViewById(R.id.cart_badge);
        categorygrid = (GridView) findViewById(R.id.categorygrid);
        category_models = new ArrayList<Category_Model>();

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please Wait...");

        categorygrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Main2Activity.this, SubCategoryActivity.class);
                // Before the first successful load the grid has no adapter, so there is no item to
                // tap and this index lookup cannot run on an empty list.
                intent.putExtra("category_id", category_models.get(position).getId());
                startActivity(intent);
            }
        });
        findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart rows are read fresh from the database on every tap, so the check
                // reflects items added on other screens.
                if (new DatabaseHelper(Main2Activity.this).getAllContacts().size() != 0) {
                    startActivity(new Intent(Main2Activity.this, MyCartActvity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Cart is Empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownotification();
            }
        });
        // Each call binds one view id to a plain start of the given screen with no extras.
        open(R.id.search, Search_activity.class);
        open(R.id.myorders, MyOrderActivity.class);
        open(R.id.wallet, WalletActivity.class);
        open(R.id.cashback, CashBackWallet.class);
        open(R.id.refer, ReferActivity.class);
        open(R.id.aboutus, Aboutus.class);
        open(R.id.contactus, Contacus.class);
        open(R.id.terms, TermsandCondition.class);
        open(R.id.feedback, FeedBack.class);

        // Both requests are asynchronous; the grid does not wait for the settings to arrive.
        getsettings();
        getcategory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on each resume, so coming back from the cart or a product screen shows the
        // current row count; the empty-string concatenation turns the int into text.
        textCartItemCount.setText(new DatabaseHelper(this).getAllContacts().size() + "");
    }

    /**
     * screen must be final so the anonymous listener can use it.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, screen));
            }
        });
    }

    public void getcategory() {
        RequestParams params = new RequestParams();
        params.put("request_for", "get_category");
        Server.getCategory(this, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The check keeps a second call from showing the spinner twice.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Dismissed before parsing, so a JSONException further down still hides the
                // spinner.
                dialog.dismiss();
                // Clearing first keeps a repeated call from doubling the entries.
                category_models.clear();
                try {
                    if (response.getString("success").equalsIgnoreCase("1")) {
                        // Entries sit under keys "1", "2", and so on next to "success". For keys
                        // success, "1" and "2", length() is 3, so i takes the values 1 and 2 and
                        // reads both entries.
                        for (int i = 1; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(String.valueOf(i));
                            Category_Model model = new Category_Model();
                            model.setId(obj.getString("id"));
                            model.setName(obj.getString("name"));
                            model.setImage(obj.getString("image"));
                            category_models.add(model);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set even when success is not "1" or parsing stopped early, so the grid shows
                // whatever entries were added, possibly none.
                categorygrid.setAdapter(new CategoryAdapter(Main2Activity.this, Main2Activity.this, category_models));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                Log.e("info", "" + errorResponse);
            }
        });
    }

    public void getsettings() {
        RequestParams params = new RequestParams();
        params.put("request_for", "get_settings");
        // No spinner here: the answer only fills preferences and does not touch the screen.
        Server.get(this, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("success").equalsIgnoreCase("1")) {
                        // Only the entry under key "1" is read; any further entries are ignored.
                        JSONObject obj = response.getJSONObject("1");
                        // The keys are stored with exactly this spelling, including "gstAmonut",
                        // so readers must use the same strings.
                        SavePreferences("gstAmonut", obj.getString("gst"));
                        SavePreferences("shipping_amt", obj.getString("shipping_amt"));
                        SavePreferences("charge_amt", obj.getString("charge_amt"));
                        SavePreferences("refer", obj.getString("refer"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("info", "" + errorResponse);
            }
        });
    }

    public void shownotification() {
        // Kept separate from the dialog field so the category spinner is not replaced.
        final Dialog dialog2 = new Dialog(Main2Activity.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.notification_dialog);
        final ListView listView = (ListView) dialog2.findViewById(R.id.notificationlv);
        ImageView imageView = (ImageView) dialog2.findViewById(R.id.imgclose);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // The current window attributes are copied first so that only the size and gravity change.
        wmlp.copyFrom(dialog2.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.CENTER;
        dialog2.getWindow().setAttributes(wmlp);
        dialog2.show();

        RequestParams params = new RequestParams();
        params.put("request_for", "get_notification");
        // Sends "0" when no user id has been saved, because getpreferences falls back to that
        // value.
        params.put("user_id", getpreferences("userid"));
        Server.get(this, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ArrayList<NotificaionModel> list = new ArrayList<NotificaionModel>();
                // Unlike the other lists, success is not checked here. The loop reads keys "1" to
                // length()-1, which covers every numbered entry when exactly one other key is
                // present. Each entry has its own try, so a malformed one is skipped and the rest
                // are kept.
                for (int i = 1; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(String.valueOf(i));
                        NotificaionModel model = new NotificaionModel();
                        model.setTitle(obj.getString("title"));
                        model.setDate(obj.getString("date"));
                        model.setDescription(obj.getString("description"));
                        list.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is already visible at this point, so the list starts empty and fills
                // when the answer arrives.
                listView.setAdapter(new NotifcationAdapter(Main2Activity.this, Main2Activity.this, list));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("info", "" + errorResponse);
            }
        });
    }

    /**
     * commit() writes synchronously, so each of the four settings is on disk before the next one
     * is saved.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getpreferences(String key) {
        // The "0" fallback is what callers see for a key that was never saved.
        return getSharedPreferences("pref", MODE_PRIVATE).getString(key, "0");
    }
}
