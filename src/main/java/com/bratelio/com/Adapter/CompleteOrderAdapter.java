/*
 * Fills a list of completed orders, one row per My_Order_Model in the list passed to the
 * constructor, and wires two actions on each row. The "view order" label opens Order_detail and
 * passes the order's id and money fields as intent extras. The feedback label opens a dialog, and
 * its text is sent through feedplace. feedplace posts the order id, the message and the stored
 * user id, read through getpreferences, via Server.get, and only logs the reply. The adapter reads
 * the list but never changes it.
 */
package com.bratelio.com.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelio.com.Model.My_Order_Model;
import com.bratelio.com.Order_detail;
import com.bratelio.com.R;
import com.bratelio.com.Server;
import com.bratelio.com.database.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class CompleteOrderAdapter extends BaseAdapter {
    /**
     * The adapter keeps the caller's list reference rather than a copy, so rows drawn later show
     * any changes the caller has made to it.
     */
    private ArrayList<My_Order_Model> requestdata;
    private DatabaseHelper databaseHelper;

    public ImageLoader imageLoader;
    DisplayImageOptions options;
    Context context;

    int PERMISSION_ACCESS_CALL_PHONE = 1;
    Activity activity;


    public CompleteOrderAdapter(Context context, Activity activity, ArrayList<My_Order_Model> requestdata) {

        this.context = context;
        this.activity = activity;
        this.requestdata = requestdata;
        databaseHelper = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return requestdata.size();
    }

    @Override
    public Object getItem(int position) {
        return requestdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, so the id is the index of the first element equal to the
        // one at this position; for distinct entries that is just the position.
        return requestdata.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A recycled row already carries its ViewHolder in its tag, so inflation and the
        // findViewById lookups happen only for new rows; every value bound below is set on each
        // call because a recycled row still shows the previous order.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_complete_list, null);
            holder = new ViewHolder();
            holder.txtDesc = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.pro_image);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.pluseadd = (ImageView) convertView.findViewById(R.id.pluseadd);
            holder.minusadd = (ImageView) convertView.findViewById(R.id.minusadd);
            holder.cart_product_delete = (ImageView) convertView.findViewById(R.id.cart_product_delete);

            holder.status = (TextView) convertView.findViewById(R.id.status);

            holder.orderdateandtime = (TextView) convertView.findViewById(R.id.orderdateandtime);
            holder.ordertype = (TextView) convertView.findViewById(R.id.ordertype);
            holder.vieworder = (TextView) convertView.findViewById(R.id.vieworder);
            holder.develiverytime = (TextView) convertView.findViewById(R.id.develiverytime);
            holder.feed = (TextView) convertView.findViewById(R.id.feed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The freshly built model is replaced at once by the list element, and the setText calls
        // below read the list directly.
        My_Order_Model rowItem = new My_Order_Model();
        rowItem = requestdata.get(position);

        // Each label is a fixed prefix joined to the model value, e.g. an order id of "42" shows
        // "Order ID :42"; a null value prints as "null".
        holder.txtDesc.setText("Order ID :" + requestdata.get(position).getOrder_id());
        holder.price.setText("Payable Amount :Rs." + requestdata.get(position).getPaidamount());
        holder.orderdateandtime.setText("Date and Time :" + requestdata.get(position).getOrderDateTime());
        holder.ordertype.setText("Order Type :" + requestdata.get(position).getOrder_type());
        holder.develiverytime.setText("Delivery Time :" + requestdata.get(position).getDevelivery_time());
        holder.status.setText(requestdata.get(position).getStatus());

// ImageLoader
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(10))
                .showImageOnLoading(R.drawable.ic_locate)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // position is final, so each listener keeps the row index it was bound with; the order is
        // looked up in requestdata when the label is clicked, not when the row is bound.
        holder.vieworder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each order field travels under its own string key, and a receiver finds it only
                // under that same key, so renaming a key here changes what the detail screen can
                // read.
                Intent intent = new Intent(activity, Order_detail.class);
                intent.putExtra("Orderid", requestdata.get(position).getOrder_id());
                intent.putExtra("coupancode_type", requestdata.get(position).getCoupancode_type());

                intent.putExtra("gstamount", requestdata.get(position).getGst_amount());
                intent.putExtra("walletamount", requestdata.get(position).getWalletamount());
                intent.putExtra("cashdis", requestdata.get(position).getCashdis());
                intent.putExtra("amount", requestdata.get(position).getAmount());
                intent.putExtra("paid", requestdata.get(position).getPaidamount());
                intent.putExtra("discount", requestdata.get(position).getDiscount());
                intent.putExtra("shipping_charge", requestdata.get(position).getShipping_charge());
                intent.putExtra("extra", requestdata.get(position).getExt_amt());
                intent.putExtra("type", requestdata.get(position).getOrder_type());


                activity.startActivity(intent);
            }
        });


        holder.feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so every feedback box starts empty.
                final Dialog newdialog = new Dialog(activity);
                newdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                newdialog.setContentView(R.layout.feed);
                // The window attributes are copied, set to full width, content height and centred,
                // then applied back; copying first keeps the window's other existing attributes.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(newdialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wmlp.gravity = Gravity.CENTER;
                newdialog.getWindow().setAttributes(wmlp);
                newdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                newdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                newdialog.show();

                final EditText feed = (EditText) newdialog.findViewById(R.id.request_et);

                Button b = (Button) newdialog.findViewById(R.id.b1);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty box shows an error on the field and keeps the dialog open;
                        // whitespace-only text has a length above zero and is accepted.
                        if (feed.getText().toString().length() == 0) {
                            feed.setError("Enter FeedBack");
                            feed.requestFocus();
                            return;

                        } else {
                            // The dialog closes and the success toast appears before the request
                            // is even sent, so the toast does not reflect the server's reply.
                            newdialog.dismiss();
                            Toast.makeText(activity, "Your Feedback sent sucessfully", Toast.LENGTH_SHORT).show();
                            feedplace(feed.getText().toString(), requestdata.get(position).getOrder_id());
                        }


                    }
                });

            }
        });

        return convertView;
    }

    /**
     * Sends feedback for one order as four request parameters: message and id go out as given, and
     * clg_id is the stored "userid" preference, or "0" when none is saved.
     */
    public void feedplace(String message, String id) {


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "post_feedback");
        params.put("order_id", id);
        params.put("clg_id", getpreferences("userid"));
        params.put("message", message);
        Server.get(activity, "", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            // The reply is only logged; nothing in the list or the UI changes on success.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("JSONObject res", "" + res.toString());

            }

            // Failures are only logged as well, with the error body when the server returned JSON
            // and a fixed message otherwise.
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
     * Caches a row's views in that row's tag, so getView avoids repeated findViewById lookups.
     */
    private class ViewHolder {
        TextView txtDesc, price, status, develiverytime, ordertype, orderdateandtime, vieworder, feed;
        ImageView icon, pluseadd, minusadd, cart_product_delete;
    }

    /**
     * Reads a string from the private "pref" store and returns "0" when the key is absent.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String restorePrefData = sharedPreferences.getString(key, "0");
        return restorePrefData;
    }
}
