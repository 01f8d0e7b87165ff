package com.bratelio.com;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
