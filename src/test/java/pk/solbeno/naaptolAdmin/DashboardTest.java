/*
 * Checks the dashboard screen against canned server replies. Each test answers the endpoints
 * first, then starts MainActivity and polls until the asynchronous reply reaches the views. It
 * then asserts what is displayed and what was posted.
 */
package pk.solbeno.naaptolAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pk.solbeno.naaptolAdmin.activities.Login;
import pk.solbeno.naaptolAdmin.activities.MainActivity;
import pk.solbeno.naaptolAdmin.utils.Sessions;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private TestApi api;

    @Before
    public void signedIn() throws Exception {
        api = TestApi.signedIn();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFiguresAndTheProductRows() {
        // Answers must be registered before the activity starts, because its creation sends the
        // requests.
        api.answer("getDashboard", "{'code':200,'data':{'placed_orders_qty':'5','placed_orders_amount':'15700',"
                + "'confirm_orders_qty':'','confirm_orders_amount':'900','shipped_orders_qty':'2','shipped_orders_amount':'6400'}}");
        api.answer("getProductOrderReport", "{'code':200,'data':[{'ProductID':'10','name':'Steam Iron','sale_qty':'3',"
                + "'sale_price':'10500'},{'ProductID':'11','name':'Hand Blender','sale_qty':'4','sale_price':'11600'}]}");

        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final ListView products = (ListView) main.findViewById(R.id.listView);
        // Waits on both lists, the rows and the figures, because the two replies can arrive in
        // either order.
        TestApi.waitFor(() -> Screen.count(products) == 2 && text(main, R.id.placeCountTV).equals("5"));

        assertEquals("15700", text(main, R.id.placePriceTV));
        // The confirmed quantity is empty in the reply, and both confirmed figures are expected to
        // read "00", even though the amount was 900.
        assertEquals("00", text(main, R.id.confirmCountTV));
        assertEquals("00", text(main, R.id.confirmPriceTV));
        assertEquals("2", text(main, R.id.shippedCountTV));
        assertEquals("6400", text(main, R.id.shippedPriceTV));
        assertEquals("Steam Iron\n3\n10500\nHand Blender\n4\n11600\n", Screen.rows(products));
        // The posted parameters are read back from the fake server: the token and role id come
        // from the signed-in session.
        assertEquals("tok-1", api.request("getDashboard").get("token"));
        assertEquals("1", api.request("getProductOrderReport").get("role_id"));
    }

    @Test
    public void code401EndsTheSessionAndOpensLogin() {
        api.answer("getDashboard", "{'code':401,'message':'Authentication Required'}");

        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Waits until Login has been started, which happens after the delay that leaves the alert
        // on screen.
        TestApi.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals("false", Sessions.getPref("loggedin", app));
        assertEquals(Login.class.getName(), SignInTest.next(main));
        assertTrue(Screen.text(main).contains("Authentication Required !!"));
    }
}
