/*
 * Shows the cart stored in the local database with its grand total, and hands that total to
 * Address_Activity when the user proceeds. The rows are read once to fill the list and read again
 * at proceed time. total() is the one place where the money sum is computed.
 */
package com.bratelio.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelio.com.Adapter.MyCartAdapter;
import com.bratelio.com.Model.MyCart;
import com.bratelio.com.database.DatabaseHelper;

import java.util.ArrayList;

public class MyCartActvity extends Activity {
    /**
     * Static, so each new instance replaces it with its own view.
     */
    public static TextView grandtotal;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        databaseHelper = new DatabaseHelper(this);
        grandtotal = (TextView) findViewById(R.id.grandtotal);
        ArrayList<MyCart> myCarts = databaseHelper.getAllContacts();
        grandtotal.setText(total(myCarts));
        ListView cartlist = (ListView) findViewById(R.id.cartlist);
        cartlist.setAdapter(new MyCartAdapter(this, this, myCarts));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read from the database instead of reusing myCarts, so the total passed on
                // matches the rows stored when the button is tapped.
                ArrayList<MyCart> carts = databaseHelper.getAllContacts();
                if (carts.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Cart is Empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(MyCartActvity.this, Address_Activity.class);
                intent.putExtra("finaltotal", total(carts));
                startActivity(intent);
            }
        });
    }

    /**
     * Sums price times quantity for each row. For example, price "12.5" with quantity "2" gives
     * 25.0, which becomes "25.0". An empty list gives "0.0". A non-numeric price or quantity
     * throws NumberFormatException.
     */
    private String total(ArrayList<MyCart> carts) {
        Double total = 0.0;
        for (int i = 0; i < carts.size(); i++) {
            Double price = Double.parseDouble(carts.get(i).getProduct_mrpCart());
            int q = Integer.parseInt(carts.get(i).getTotalquantity());
            total += q * price;
        }
        return String.valueOf(total);
    }
}
