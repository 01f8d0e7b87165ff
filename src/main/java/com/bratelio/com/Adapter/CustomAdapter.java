/*
 * Supplies one time_grid_layout cell per entry of the string array given by the
 * Place_OrderNew_Final screen, and each cell shows that entry's string.
 */
package com.bratelio.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelio.com.Model.ModelString;
import com.bratelio.com.Place_OrderNew_Final;
import com.bratelio.com.R;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {


    String timedata;
    Context context;
    String[] result;

    int[] imageId;


    ArrayList<ModelString> arrayLists;

    /**
     * Each instance keeps its own inflater, taken from the screen that created it.
     */
    private LayoutInflater inflater = null;

    /**
     * The array is kept as passed, not copied, and its length sets the item count, so a null array
     * makes getCount throw.
     */
    public CustomAdapter(Place_OrderNew_Final Place_OrderNew_Final, String[] time) {
        result = time;

        context = Place_OrderNew_Final;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the string, so a caller that wants the text must
        // read it from the array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // New cells are inflated and their text view stored in the tag; recycled cells reuse it,
        // and setText below overwrites the old text.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.time_grid_layout, null);
            holder = new Holder();

            holder.tv = (TextView) convertView.findViewById(R.id.txtitem);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv.setText(result[position]);


// returning the row view or convertView
        return convertView;

    }

    public class Holder {
        TextView tv;
        TextView time2;
        ImageView img;
    }
}
