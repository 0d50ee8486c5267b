/*
 * Covers the login report list and the login summary screen: the rows shown, the extras passed on
 * a tap, the parameters posted, and the empty result that clears the list and the count.
 */
package pk.solbeno.naaptolAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pk.solbeno.naaptolAdmin.activities.LoginSummary;
import pk.solbeno.naaptolAdmin.activities.MainActivity;
@RunWith(RobolectricTestRunner.class)
public class LoginReportTest {

    /**
     * Row template with auto_id left as %s, so two rows can share every other value.
     */
    private static final String ROW = "{'auto_id':'%s','user_id':'2','user_name':'Bilal Ahmed','login_date':'2026-12-10',"
            + "'login_time':'10:15:40','logout_date':'2026-12-11','logout_time':'18:02:55','terminal':'Android','ip':'127.0.0.1'}";

    private final Context app = RuntimeEnvironment.getApplication();
    private TestApi api;

    @Before
    public void signedIn() throws Exception {
        api = TestApi.signedIn();
    }

    @Test
    public void rowsShowAndATapOpensTheSummaryForThatRow() {
        // Answered before the screen opens, since opening the report sends the request.
        api.answer("getLoginHistory", "{'code':200,'loginList':[" + String.format(ROW, "1") + "]}");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.drawer_item_loginreport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) main.findViewById(R.id.home_frame).findViewById(R.id.listView);
        TestApi.waitFor(() -> Screen.count(list) == 1);

        assertEquals("1", api.request("getLoginHistory").get("role_id"));
        assertTrue(Screen.rows(list).startsWith("Bilal Ahmed\nLogin: 2026-12-10 10:15:40\nLogout: 2026-12-11 18:02:55"));

        // The tapped view comes from the adapter, so the click runs the list's item listener for
        // position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent summary = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginSummary.class.getName(), summary.getComponent().getClassName());
        // The summary gets the row's user id, name, login date and logout date as string extras.
        assertEquals("2", summary.getStringExtra("userID"));
        assertEquals("Bilal Ahmed", summary.getStringExtra("userName"));
        assertEquals("2026-12-10", summary.getStringExtra("loginDate"));
        assertEquals("2026-12-11", summary.getStringExtra("logoutDate"));

        // Code 200 with no rows empties the rows and the count.
        api.answer("getLoginHistory", "{'code':200,'loginList':[]}");
        main.findViewById(R.id.home_frame).findViewById(R.id.searchBtn).performClick();
        final TextView count = (TextView) main.findViewById(R.id.home_frame).findViewById(R.id.recordCount);
        TestApi.waitFor(() -> "0".equals(count.getText().toString()));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void summaryPostsTheUserAndDateAndShowsTheRows() {
        api.answer("getLoginHistorySummary", "{'code':200,'loginList':["
                + String.format(ROW, "1") + "," + String.format(ROW, "2") + "]}");
        Intent intent = new Intent(app, LoginSummary.class).putExtra("userID", "2").putExtra("userName", "Bilal Ahmed")
                .putExtra("loginDate", "2026-12-10").putExtra("logoutDate", "2026-12-11");
        LoginSummary summary = Robolectric.buildActivity(LoginSummary.class, intent).setup().get();
        final ListView list = (ListView) summary.findViewById(R.id.listView);
        TestApi.waitFor(() -> Screen.count(list) == 2);

        Map<String, String> sent = api.request("getLoginHistorySummary");
        assertEquals("2", sent.get("user_id"));
        assertEquals("2026-12-10", sent.get("date_from"));
        // date_to carries the login date, not the logout date passed in the extras: both ends of
        // the range start at the login date.
        assertEquals("2026-12-10", sent.get("date_to"));
        assertEquals("Bilal Ahmed", ((TextView) summary.findViewById(R.id.userNameTV)).getText().toString());
        final TextView count = (TextView) summary.findViewById(R.id.recordCount);
        assertEquals("2", count.getText().toString());

        // A date picked in the calendar goes out with the next search, which here finds no rows.
        String from = Screen.pickDaysAgo(summary.findViewById(R.id.dateFromET), 3);
        api.answer("getLoginHistorySummary", "{'code':200,'loginList':[]}");
        summary.findViewById(R.id.searchBtn).performClick();
        // Waits on the posted date rather than the count, because the count may already read 0
        // before the new request is sent.
        TestApi.waitFor(() -> from.equals(api.request("getLoginHistorySummary").get("date_from")));
        assertEquals("2026-12-10", api.request("getLoginHistorySummary").get("date_to"));
        TestApi.waitFor(() -> "0".equals(count.getText().toString()));
        assertEquals(0, list.getChildCount());

        // The back button finishes the summary activity.
        summary.findViewById(R.id.backBtn).performClick();
        assertTrue(summary.isFinishing());
    }
}
