/*
 * Reuses the address form to edit an existing address: the fields and coordinates are filled from
 * the Intent extras, save sends "update_address" with the address "id", and a success simply
 * closes the screen.
 */
package com.bratelio.com;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;

public class Update_Address extends OrderAddress {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the form views exist and the preference coordinates are set, which the
        // extras then replace.
        super.onCreate(savedInstanceState);
        username.setText(getIntent().getStringExtra("username"));
        phoneno.setText(getIntent().getStringExtra("phoneno"));
        email.setText(getIntent().getStringExtra("email"));
        address.setText(getIntent().getStringExtra("address"));
        pincode.setText(getIntent().getStringExtra("pincode"));
        lat = getIntent().getStringExtra("lat");
        lag = getIntent().getStringExtra("lag");
    }

    @Override
    protected void save() {
        RequestParams params = fields("update_address");
        params.put("id", getIntent().getStringExtra("id"));
        send(params, "Address Updated Successfully");
    }

    @Override
    protected void saved() {
        finish();
    }
}
