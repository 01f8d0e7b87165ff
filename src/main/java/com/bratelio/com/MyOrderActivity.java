/*
 * Shows orders in a three-page ViewPager backed by PagerAdapter, with three tab views that each
 * jump the pager to a fixed page and a back view that closes the screen.
 */
package com.bratelio.com;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.com.Adapter.PagerAdapter;

public class MyOrderActivity extends AppCompatActivity {
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new PagerAdapter(getSupportFragmentManager(), 3));
        tab(R.id.tab_current, 0);
        tab(R.id.tab_complete, 1);
        tab(R.id.tab_cancel, 2);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds the view with the given id to a page index; the indexes 0 to 2 used here must stay
     * below the page count 3 passed to PagerAdapter.
     */
    private void tab(int id, final int page) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(page);
            }
        });
    }
}
