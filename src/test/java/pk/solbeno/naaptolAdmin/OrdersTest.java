/*
 * Covers the orders screen of MainActivity. It checks the posted date range and filter ids, how
 * rows are formatted, the empty, other and 401 replies, and the round trip through
 * OrdersFilterActivity back to a reload.
 */
package pk.solbeno.naaptolAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pk.solbeno.naaptolAdmin.activities.Login;
import pk.solbeno.naaptolAdmin.activities.MainActivity;
import pk.solbeno.naaptolAdmin.activities.OrdersFilterActivity;
import pk.solbeno.naaptolAdmin.utils.Sessions;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * The first order has a null mode and the second a real one, so both the placeholder and the
     * plain value are checked.
     */
    private static final String TWO_ORDERS = "{'code':200,'data':["
            + "{'order_id':'1001','price':'3500','customer_name':'Sana Malik','city_name':'Lahore','customer_phone':'0301',"
            + "'status':'Placed','mode':null,'product_name':'Steam Iron','product_thumbnail':'iron.jpg'},"
            + "{'order_id':'1002','price':'5800','customer_name':'Usman Tariq','city_name':'Karachi','customer_phone':'0302',"
            + "'status':'Shipped','mode':'TCS','product_name':'Hand Blender','product_thumbnail':'blender.jpg'}]}";

    private final Context app = RuntimeEnvironment.getApplication();
    private TestApi api;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void signedIn() throws Exception {
        api = TestApi.signedIn();
    }

    /**
     * The controller is kept so the filter test can pause and resume MainActivity around the
     * filter screen.
     */
    private void openOrders() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.drawer_item_orders).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) main.findViewById(R.id.home_frame).findViewById(R.id.listView);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(R.id.home_frame).findViewById(id)).getText().toString();
    }

    @Test
    public void postsTheDateRangeAndFiltersAndShowsTheRows() {
        // These keys must equal the CONST filter keys that the filter screen writes. The filter
        // test below reads them back by these literal names.
        Sessions.putPref("f_status_id", "1", app);
        Sessions.putPref("f_shipment_id", "2", app);
        Sessions.putPref("f_product_id", "10", app);
        Sessions.putPref("f_city_id", "3", app);
        api.answer("getOrders", TWO_ORDERS);
        openOrders();
        TestApi.waitFor(() -> Screen.count(list) == 2);

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. There is no zero padding, so day 5 of month
        // 3 ends in "-3-5".
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        Map<String, String> sent = api.request("getOrders");
        assertEquals(today, sent.get("date_from"));
        assertEquals(today, sent.get("date_to"));
        assertEquals("1", sent.get("status"));
        assertEquals("2", sent.get("shipment_mode"));
        assertEquals("10", sent.get("product"));
        assertEquals("3", sent.get("city"));
        assertEquals("2", text(R.id.recordCount));
        String rows = Screen.rows(list);
        // The price gains the "-/RS" suffix, and the null mode shows as "N/A".
        assertTrue(rows, rows.startsWith("#1001\nSteam Iron\nSana Malik\nLahore\n0301\n3500-/RS\nN/A\nPlaced\n"));
        assertTrue(rows, rows.contains("5800-/RS\nTCS\nShipped"));

        // A date picked in the calendar goes out with the next search.
        String from = Screen.pickDaysAgo(main.findViewById(R.id.home_frame).findViewById(R.id.dateFromET), 3);
        assertEquals(from, text(R.id.dateFromET));
        // Code 200 with no orders empties the rows and the count.
        api.answer("getOrders", "{'code':200,'data':[]}");
        main.findViewById(R.id.home_frame).findViewById(R.id.searchBtn).performClick();
        TestApi.waitFor(() -> from.equals(api.request("getOrders").get("date_from")));
        TestApi.waitFor(() -> "0".equals(text(R.id.recordCount)));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void anotherCodeShowsNoRecordFoundAnd401EndsTheSession() {
        api.answer("getOrders", TWO_ORDERS);
        openOrders();
        TestApi.waitFor(() -> Screen.count(list) == 2);

        // A code other than 200 or 401 shows "No Record Found" and empties both the list and the
        // count.
        api.answer("getOrders", "{'code':404,'message':'none'}");
        main.findViewById(R.id.home_frame).findViewById(R.id.searchBtn).performClick();
        TestApi.waitFor(() -> Screen.text(main).contains("No Record Found"));

        assertEquals(0, Screen.count(list));
        assertEquals("0", text(R.id.recordCount));

        // A 401 on a later search clears the session and opens Login, as on the dashboard.
        api.answer("getOrders", "{'code':401}");
        main.findViewById(R.id.home_frame).findViewById(R.id.searchBtn).performClick();
        TestApi.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("false", Sessions.getPref("loggedin", app));
        assertEquals(Login.class.getName(), SignInTest.next(main));
    }

    @Test
    public void theFilterScreenStoresTheChosenIdsAndOrdersReloadWithThem() {
        // With two cities, the city spinner holds three entries once "All" is prepended.
        api.answer("getFilters", "{'code':200,'cityList':[{'id':'1','name':'Lahore'},{'id':'2','name':'Karachi'}],"
                + "'productList':[{'id':'10','name':'Steam Iron'}],'shipmentList':[{'id':'1','name':'TCS'}],"
                + "'statusList':[{'id':'1','name':'Placed'},{'id':'3','name':'Shipped'}]}");
        openOrders();
        View filterButton = main.findViewById(R.id.filterOrderBtn);
        assertEquals(View.VISIBLE, filterButton.getVisibility());

        filterButton.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OrdersFilterActivity.class.getName(), open.getComponent().getClassName());
        // Pausing mirrors MainActivity going to the background while the filter screen is in
        // front.
        controller.pause();
        final OrdersFilterActivity filter = Robolectric.buildActivity(OrdersFilterActivity.class, open).setup().get();
        final Spinner city = (Spinner) filter.findViewById(R.id.citySpinner);
        TestApi.waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        assertEquals("1", api.request("getFilters").get("role_id"));

        // Position 2 is the second city, id "2". The status spinner's position 2 is the second
        // status, id "3".
        city.setSelection(2);
        ((Spinner) filter.findViewById(R.id.statusSpinner)).setSelection(2);
        filter.findViewById(R.id.applyBtn).performClick();
        assertTrue(filter.isFinishing());
        assertEquals("2", Sessions.getPref("f_city_id", app));
        assertEquals("3", Sessions.getPref("f_status_id", app));
        // The product spinner stays at "All", so its stored id is empty.
        assertEquals("", Sessions.getPref("f_product_id", app));

        // Resuming is what triggers the reload with the stored ids. The shipment spinner was never
        // touched, so shipment_mode goes out empty.
        controller.resume();
        TestApi.waitFor(() -> api.request("getOrders") != null && "2".equals(api.request("getOrders").get("city")));
        assertEquals("3", api.request("getOrders").get("status"));
        assertEquals("", api.request("getOrders").get("shipment_mode"));
    }
}
