/*
 * Drives the navigation drawer of MainActivity. It opens the drawer, swaps fragments from its
 * items, checks the header title and the filter button for each screen, and covers back and
 * logout.
 */
package pk.solbeno.naaptolAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pk.solbeno.naaptolAdmin.activities.Login;
import pk.solbeno.naaptolAdmin.activities.MainActivity;
import pk.solbeno.naaptolAdmin.fragments.DashboardFragment;
import pk.solbeno.naaptolAdmin.fragments.LoginReportFragment;
import pk.solbeno.naaptolAdmin.fragments.OrdersFragment;
import pk.solbeno.naaptolAdmin.utils.Sessions;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void signedIn() throws Exception {
        TestApi.signedIn();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Idling the main looper after the click lets pending fragment transactions and posted work
     * run before the asserts.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.home_frame);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.headerTitle)).getText().toString();
    }

    @Test
    public void menuOpensTheDrawerWhoseItemsSwapTheFragmentAndBackReturnsToTheDashboard() {
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        tap(R.id.ic_menu);
        TestApi.waitFor(() -> {
            // computeScroll steps the drawer's settle animation on each poll; without it
            // isDrawerOpen may never turn true.
            drawer.computeScroll();
            return drawer.isDrawerOpen(main.findViewById(R.id.drawer_view));
        });
        assertTrue(shown() instanceof DashboardFragment);

        tap(R.id.drawer_item_orders);
        assertTrue(shown() instanceof OrdersFragment);
        assertEquals("Orders", title());
        // The filter button is visible on Orders only; the end of this test shows it gone again on
        // the dashboard.
        assertEquals(View.VISIBLE, main.findViewById(R.id.filterOrderBtn).getVisibility());

        tap(R.id.drawer_item_loginreport);
        assertTrue(shown() instanceof LoginReportFragment);
        assertEquals("Login Report", title());

        // Back from a later screen returns straight to the dashboard, not to Orders.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof DashboardFragment);
        assertEquals("Dashboard", title());
        assertEquals(View.GONE, main.findViewById(R.id.filterOrderBtn).getVisibility());
    }

    @Test
    public void backOnTheDashboardAsksBeforeClosing() {
        // On the dashboard, back shows a confirmation dialog instead of closing.
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());

        // The negative button keeps the activity open; the positive one below finishes it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        // Logout clears the session flag, starts Login and finishes MainActivity in one tap.
        tap(R.id.drawer_item_logout);

        assertEquals("false", Sessions.getPref("loggedin", app));
        assertEquals(Login.class.getName(), SignInTest.next(main));
        assertTrue(main.isFinishing());
    }
}
