/*
 * Drives the address screens under Robolectric against the harness API, checking what each screen
 * passes on in its Intent extras. Each test signs in first, and open() starts the list with a
 * final total of "300.0" and waits until the screen has set its total. Server state is checked by
 * fetching the API URLs directly, and failed requests are counted by their log lines under the
 * "info" tag.
 */
package com.bratelio.com;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the delivery address screen: saved addresses, adding and updating one, the pincode check, the wallet split. */
public class AddressTest extends AppHarness {

    @Test
    public void addedAddressIsListedAndItsUpdateKept() throws Exception {
        signedIn();
        Address_Activity list = open();
        click(list, R.id.nexttoproceed);
        OrderAddress form = next(OrderAddress.class);
        type(form, R.id.username, "Ravi");
        type(form, R.id.phoneno, "9811111111");
        type(form, R.id.email, "ravi@example.com");
        type(form, R.id.address, "5 Park Street");
        type(form, R.id.pincode, "302002");
        click(form, R.id.save);
        // Saving a new address restarts the list through an Intent, which is started by hand here
        // with the same extras; the total must survive the round trip.
        Intent listed = started(Address_Activity.class);
        ActivityController<Address_Activity> screen = Robolectric.buildActivity(Address_Activity.class, listed).setup();
        Address_Activity back = screen.get();
        assertEquals("300.0", back.getIntent().getStringExtra("finaltotal"));
        await(() -> back.listaddress.getAdapter() != null);
        View row = row(back.listaddress, 0);
        assertEquals("Name :Ravi", text(row.findViewById(R.id.username)));
        assertEquals("Address :5 Park Street", text(row.findViewById(R.id.address)));

        row.findViewById(R.id.update).performClick();
        Update_Address edit = next(Update_Address.class);
        // The list goes to the background while the edit form is open, so the later restart has to
        // reload it, as the await on the new text requires.
        screen.pause().stop();
        assertEquals("9811111111", text(edit.findViewById(R.id.phoneno)));
        type(edit, R.id.address, "22 Lake Road");
        click(edit, R.id.save);
        // Update_Address closes itself on a "1" answer, so finishing means the server accepted the
        // update.
        await(edit::isFinishing);
        String saved = API + "request_for=getaddress&userid=" + Checkout.uid();
        assertEquals("22 Lake Road", Checkout.field(saved, "1", "address"));
        assertEquals("Ravi", Checkout.field(saved, "1", "username"));
        // The answer holds "success" plus one address, so a length of 2 shows the update changed
        // the address instead of adding a second.
        assertEquals(2, new JSONObject(fetch(saved)).length());

        screen.restart().resume();
        await(() -> text(row(back.listaddress, 0).findViewById(R.id.address)).equals("Address :22 Lake Road"));
        // Tapping the row hands the updated address and the name on to the order screen.
        back.listaddress.performItemClick(null, 0, 0);
        Intent order = started(Place_OrderNew_Final.class);
        assertEquals("22 Lake Road", order.getStringExtra("address"));
        assertEquals("Ravi", order.getStringExtra("name"));
    }

    @Test
    public void pincodeCheckTakesOnlyTheUsersCity() {
        signedIn();
        Address_Activity a = open();
        // Choosing spinner position 1 makes the next button visible.
        a.spinloaction.setSelection(1);
        settle();
        assertTrue(a.findViewById(R.id.next).isShown());
        type(a, R.id.pincode, "305001");
        click(a, R.id.next);
        // The first pincode is refused with a toast and no screen starts; the second passes on to
        // the order screen together with the total.
        await(() -> "Delivery is not to this pincode".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(a, R.id.pincode, "302004");
        click(a, R.id.next);
        Intent order = started(Place_OrderNew_Final.class);
        assertEquals("302004", order.getStringExtra("pincode"));
        assertEquals("300.0", order.getStringExtra("finaltotal"));
    }

    @Test
    public void tappedAddressSplitsTheTotalAgainstTheWallet() {
        String mobile = signedIn();
        // Adds the address straight through the API, so every case can tap it without filling in
        // the form.
        fetch(API + "request_for=add_address&userid=" + Checkout.uid() + "&username=Ravi&userphoneno=" + mobile
                + "&email=ravi%40example.com&address=5%20Park%20Street&pincode=302002&lat=26.9&lag=75.8");
        // Columns: top-up, case label, wallet balance, redeemed, still payable, and wallet left
        // after the order, all for a total of 300. Top-ups add up, so the big case holds 100 + 500
        // = 600, redeems the whole 300, pays 0 and leaves 300. The small case redeems all 100 and
        // pays 300 - 100 = 200.
        String[][] cases = {
                {"0", "zero", "0.00", "0.00", "300.0", "0.0"},
                {"100", "small", "100.00", "100.00", "200.0", "0.0"},
                {"500", "big", "600.00", "300.0", "0.0", "300.0"}};
        for (String[] c : cases) {
            // The zero case tops up nothing, so the wallet stays empty.
            if (!c[0].equals("0")) Checkout.topUp(c[0]);
            Address_Activity a = open();
            await(() -> a.listaddress.getAdapter() != null);
            a.listaddress.performItemClick(null, 0, 0);
            Intent order = started(Place_OrderNew_Final.class);
            assertEquals(c[1], order.getStringExtra("walletamt"));
            assertEquals(c[1], c[2], order.getStringExtra("Totalbalance"));
            assertEquals(c[1], c[3], order.getStringExtra("redeem"));
            assertEquals(c[1], c[4], order.getStringExtra("payable"));
            assertEquals(c[1], c[5], order.getStringExtra("walletupdateamt"));
            assertEquals("300.0", order.getStringExtra("finaltotal"));
            assertEquals("5 Park Street", order.getStringExtra("address"));
            assertEquals(mobile, order.getStringExtra("mobile"));
        }
    }

    @Test
    public void failedListOrPincodeCheckTakesTheWaitAway() {
        signedIn();
        duringOutage(() -> {
            Address_Activity a = start(Address_Activity.class,
                    new Intent(RuntimeEnvironment.getApplication(), Address_Activity.class).putExtra("finaltotal", "300.0"));
            // Two failed start-up requests must each log once and leave the wait dialog hidden.
            await(() -> failures() == 2);
            assertFalse(a.dialog.isShowing());
            a.spinloaction.setSelection(1);
            settle();
            click(a, R.id.next);
            // The failed pincode check is the third logged failure.
            await(() -> failures() == 3);
            assertFalse(a.dialog.isShowing());
        });
    }

    /** Requests of the address screen that failed: each failure handler logs under "info". */
    private static int failures() {
        return ShadowLog.getLogsForTag("info").size();
    }

    private static Address_Activity open() {
        Address_Activity a = start(Address_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Address_Activity.class).putExtra("finaltotal", "300.0"));
        await(() -> !a.total.equals("0.0"));
        return a;
    }

    /**
     * Builds the row view straight from the adapter, so it works whether or not the list has laid
     * it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
