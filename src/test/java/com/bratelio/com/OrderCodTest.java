package com.bratelio.com;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: an order paid cash on delivery is stored, empties the cart, texts the user and shows the success screen. */
public class OrderCodTest extends AppHarness {

    @Test
    public void cashOnDeliveryOrderIsStoredAndConfirmed() throws Exception {
        String mobile = signedIn();
        Checkout.add("1", "Apple", "150", "2");
        Place_OrderNew_Final s = Checkout.summary();
        Checkout.pay(s, 1);
        Checkout.confirm(s);
        next(SucessfullActivity.class);

        JSONObject order = new JSONObject(fetch(API + "request_for=get_Myorder&user_id=" + Checkout.uid())).getJSONObject("1");
        assertEquals("Cash On Delivery", order.getString("order_type"));
        assertEquals("346.50", order.getString("paidamount"));
        String id = order.getString("order_id");
        String items = API + "request_for=get_order_detail&order_id=" + id;
        assertEquals("Apple", Checkout.field(items, "1", "product_name"));
        assertEquals("2", Checkout.field(items, "1", "quantity"));
        assertTrue(Checkout.db().getAllContacts().isEmpty());
        assertTrue(lastSms(mobile), lastSms(mobile).contains("order ID " + id + " Wroth RS 346.5 has been received")
                && lastSms(mobile).contains("handshake code id " + order.getString("handshake")));
    }

    @Test
    public void orderFailedInAnOutageIsPlacedOnceOnTheNextTry() {
        signedIn();
        Checkout.add("1", "Apple", "150", "2");
        Place_OrderNew_Final s = Checkout.summary();
        Checkout.pay(s, 1);
        Backend.down = true;
        try {
            Checkout.confirm(s);
            await(() -> !s.dialog.isShowing());
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.down = false;
        }
        Checkout.confirm(s);
        next(SucessfullActivity.class);
        assertEquals(1, s.array.size());
        String id = Checkout.field(API + "request_for=get_Myorder&user_id=" + Checkout.uid(), "1", "order_id");
        assertEquals("2", Checkout.field(API + "request_for=get_order_detail&order_id=" + id, "1", "quantity"));
    }

    @Test
    public void orderFailingAfterItsCartWentInLeavesTheCashbackCodeUnused() throws Exception {
        signedIn();
        Checkout.add("1", "Apple", "150", "2");
        Place_OrderNew_Final s = Checkout.summary();
        s.protext.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText("CASH25");
        ShadowDialog.getLatestDialog().findViewById(R.id.apply).performClick();
        await(() -> s.protext.getText().toString().equals("Remove"));
        Checkout.pay(s, 1);
        click(s, R.id.finalplace);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Yes" runs up to the order request; its answer (the cart rows taken) waits on the main thread while the outage starts
        for (int i = 0; i < 50 && !s.dialog.isShowing(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        Thread.sleep(1000);
        Backend.down = true;
        try {
            await(() -> !s.dialog.isShowing());
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.down = false;
        }
        settle();
        assertEquals("5", new JSONObject(fetch(API + "request_for=check_promocode&code=CASH25&user_id=" + Checkout.uid())).getString("success"));
    }

    @Test
    public void tomorrowPickedBeforeNineIsStoredAsTomorrow() {
        TimeZone zone = TimeZone.getDefault(); // a clock at 3 a.m., when the screen still offers delivery today
        int hours = 3 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hours < -12 ? hours + 24 : hours)));
        try {
            signedIn();
            Checkout.add("1", "Apple", "150", "2");
            Place_OrderNew_Final s = Checkout.summary();
            assertEquals("Delivery will be Today", s.txt.getText().toString());
            s.tommorow.performClick();
            Checkout.pay(s, 1);
            Checkout.confirm(s);
            next(SucessfullActivity.class);
            assertEquals("Tomorrow", Checkout.field(API + "request_for=get_Myorder&user_id=" + Checkout.uid(), "1", "day"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void successScreenOpenedWithoutExtrasPlacesNothing() {
        signedIn();
        Checkout.add("1", "Apple", "150", "2");
        start(SucessfullActivity.class);
        settle();
        assertFalse(Checkout.db().getAllContacts().isEmpty());
        assertEquals("{\"success\":\"0\"}", fetch(API + "request_for=get_Myorder&user_id=" + Checkout.uid()));
    }
}
