/*
 * Shows the cart, one row per MyCart with name, price, quantity, per-item price and image, and
 * keeps a grand total in the static MyCartActvity.grandtotal text view. The quantity buttons save
 * the new quantity through DatabaseHelper, reload the whole cart from the database and recompute
 * the total. Delete removes the item from the database and the list, then sets
 * Main2Activity.textCartItemCount to the reloaded cart size. Every total is the sum of price times
 * quantity, both parsed from strings. After a quantity change or a delete, the adapter's list is
 * whatever getAllContacts returned.
 */
package com.bratelio.com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelio.com.Main2Activity;
import com.bratelio.com.Model.MyCart;
import com.bratelio.com.MyCartActvity;
import com.bratelio.com.R;
import com.bratelio.com.database.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MyCartAdapter extends BaseAdapter {
    /**
     * Replaced by the database's list after each quantity change or delete, so it can stop being
     * the list the caller passed in.
     */
    private ArrayList<MyCart> requestdata;
    private DatabaseHelper databaseHelper;

    public ImageLoader imageLoader;
    DisplayImageOptions options;
    Context context;

    int PERMISSION_ACCESS_CALL_PHONE = 1;
    Activity activity;


    public MyCartAdapter(Context context, Activity activity, ArrayList<MyCart> requestdata) {

        this.context = context;
        this.activity = activity;
        this.requestdata = requestdata;
        databaseHelper = new DatabaseHelper(this.context);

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
        // one at this position.
        return requestdata.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mycartlist, null);
            holder = new ViewHolder();
            holder.txtDesc = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.pro_image);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.pluseadd = (ImageView) convertView.findViewById(R.id.pluseadd);
            holder.minusadd = (ImageView) convertView.findViewById(R.id.minusadd);
            holder.cart_product_delete = (ImageView) convertView.findViewById(R.id.cart_product_delete);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.perItemCartPrice=(TextView)convertView.findViewById(R.id.perItemCartPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtDesc.setText(requestdata.get(position).getProduct_nameCart());

        holder.price.setText("Rs. " + requestdata.get(position).getProduct_mrpCart());

        holder.quantity.setText(requestdata.get(position).getTotalquantity());

        holder.perItemCartPrice.setText(requestdata.get(position).getPer_item_price());

        // ImageLoader
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(10))
                .showImageOnLoading(R.drawable.launcher)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(requestdata.get(position).getProduct_imgCart(), holder.icon, options);

        // Recomputed over the whole cart each time any row is drawn, e.g. prices "50.0" x 2 and
        // "30.0" x 1 give 130.0, shown as "130.0"; a non-numeric price or quantity throws
        // NumberFormatException here.
        Double total = 0.0;
        for (int i = 0; i < requestdata.size(); i++) {
            Double price = Double.parseDouble(requestdata.get(i).getProduct_mrpCart());
            int q = Integer.parseInt(requestdata.get(i).getTotalquantity());

            total += q * price;
        }
        MyCartActvity.grandtotal.setText(String.valueOf(total));



        holder.pluseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current quantity is read back from the row's text, not from the model, so it
                // is whatever this row last displayed.
                int qu = Integer.parseInt(holder.quantity.getText().toString());
                // Any quantity of at least 1 goes up by one, and this handler sets no upper limit.
                if (qu >= 1) {
                    qu = qu + 1;
                        holder.quantity.setText("" + qu);
                        requestdata.get(position).setTotalquantity("" + qu);
                        // The new quantity is saved by product id, then the cart is reloaded from
                        // the database so that the total below uses the stored values for every
                        // item.
                        databaseHelper.updateqty(qu, requestdata.get(position).getProduct_id());

                        requestdata = databaseHelper.getAllContacts();
                        Double ogrosstotal = 0.0;
                        for (int i2 = 0; i2 < requestdata.size(); i2++) {
                            Log.e("data", requestdata.get(i2).getTotalquantity());
                            Double price = Double.parseDouble(requestdata.get(i2).getProduct_mrpCart());
                            double quantity = Double.parseDouble(requestdata.get(i2).getTotalquantity());
                            ogrosstotal += quantity * price;
                        }
                        MyCartActvity.grandtotal.setText(String.valueOf(ogrosstotal));

                }
            }


        });
        holder.minusadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qu = Integer.parseInt(holder.quantity.getText().toString());
                // Decrease stops at 1, so this button never takes a quantity below 1; only the
                // delete button takes an item out.
                if (qu > 1) {
                    qu = qu - 1;
                    holder.quantity.setText("" + qu);
                    requestdata.get(position).setTotalquantity("" + qu);
                    databaseHelper.updateqty(qu, requestdata.get(position).getProduct_id());

                    requestdata = databaseHelper.getAllContacts();
                    Double ogrosstotal = 0.0;
                    for (int i2 = 0; i2 < requestdata.size(); i2++) {
                        Double price = Double.parseDouble(requestdata.get(i2).getProduct_mrpCart());
                        int quantity = Integer.parseInt(requestdata.get(i2).getTotalquantity());
                        ogrosstotal += quantity * price;
                    }
                    MyCartActvity.grandtotal.setText(String.valueOf(ogrosstotal));
                }

            }
        });

        holder.cart_product_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is removed first, then the in-memory entry at this position,
                // and notifyDataSetChanged redraws the list with the later items shifted up.
                databaseHelper.Delete_product(requestdata.get(position).getProduct_id());
                requestdata.remove(position);
                notifyDataSetChanged();
                // Totals the in-memory list after the removal, e.g. deleting the 30.0 x 1 item
                // from the cart above leaves 100.0.
                Double ogrosstotal = 0.0;
                for (int i2 = 0; i2 < requestdata.size(); i2++) {
                    Log.e("data", requestdata.get(i2).getTotalquantity());
                    Double price = Double.parseDouble(requestdata.get(i2).getProduct_mrpCart());
                    double quantity = Double.parseDouble(requestdata.get(i2).getTotalquantity());
                    ogrosstotal += quantity * price;
                }
                MyCartActvity.grandtotal.setText(String.valueOf(ogrosstotal));

                // The reloaded list's size becomes the cart badge count, and an empty cart shows
                // "0".
                requestdata = databaseHelper.getAllContacts();
                if (requestdata.size() != 0) {
                    Main2Activity.textCartItemCount.setText(requestdata.size() + "");
                } else {
                    Main2Activity.textCartItemCount.setText("0");
                }

            }


        });


        return convertView;
    }

    /**
     * Holds a row's views in its tag, and the click handlers read and write the quantity text
     * through it.
     */
    private class ViewHolder {
        TextView txtDesc, price, quantity, perItemCartPrice;
        ImageView icon, pluseadd, minusadd, cart_product_delete;
    }
}
