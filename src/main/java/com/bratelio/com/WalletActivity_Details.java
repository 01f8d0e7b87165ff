/*
 * Shows one wallet transaction, taken from the Intent extras that started this screen, in six text
 * views, and the back image closes it. The extras are read by the keys "transid", "amt",
 * "transtion_type", "status", "date" and "username".
 */
package com.bratelio.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class WalletActivity_Details extends Activity {
    TextView transid,username,amt,transtiontype,date,transtionstatus;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallte_detail);
        ImageView doctorback=findViewById(R.id.doctorback);
        doctorback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        transid=(TextView)findViewById(R.id.transid);
        username=(TextView)findViewById(R.id.username);
        amt=(TextView)findViewById(R.id.amt);
        transtiontype=(TextView)findViewById(R.id.transtiontype);
        date=(TextView)findViewById(R.id.date);
        transtionstatus=(TextView) findViewById(R.id.transtionstatus);
        // Each view shows its string extra as passed; an extra that was not put in the Intent is
        // read as null.
        transid.setText(getIntent().getStringExtra("transid"));
        // The amount gets the prefix "Rs ."; if "amt" is absent, string concatenation turns null
        // into the text "Rs .null".
        amt.setText("Rs ."+getIntent().getStringExtra("amt"));
        transtiontype.setText(getIntent().getStringExtra("transtion_type"));
        transtionstatus.setText(getIntent().getStringExtra("status"));
        transid.setText(getIntent().getStringExtra("transid"));
        date.setText(getIntent().getStringExtra("date"));
        username.setText(getIntent().getStringExtra("username"));
    }
}
