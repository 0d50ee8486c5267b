/*
 * Hosts the signed-in admin area: a navigation drawer whose header shows the stored name, email
 * and picture, and a frame that holds one of three fragments. The preference current_fragment
 * records which fragment is showing. fragmentCheckAndAttach reads it to avoid reloading the same
 * fragment and writes it when switching. onBackPressed reads it to return to the dashboard before
 * offering to exit. Fragment replacements are not added to the back stack, so Back is handled
 * entirely by that preference check.
 */
package pk.solbeno.naaptolAdmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.fragments.DashboardFragment;
import pk.solbeno.naaptolAdmin.fragments.LoginReportFragment;
import pk.solbeno.naaptolAdmin.fragments.OrdersFragment;
import pk.solbeno.naaptolAdmin.utils.Sessions;

public class MainActivity extends FragmentActivity {

    DrawerLayout drawerLayout;
    LinearLayout drawer_view;
    ImageView ic_menu;
    TextView clientName, clientEmail, headerTitle;
    CircleImageView clientImage;

    FragmentManager fmanager;
    FragmentTransaction ftransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        headerTitle = (TextView) findViewById(R.id.headerTitle);
        clientImage = (CircleImageView) findViewById(R.id.clientImage);
        clientName = (TextView) findViewById(R.id.clientName);
        clientEmail = (TextView) findViewById(R.id.clientEmail);
        ic_menu = (ImageView) findViewById(R.id.ic_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawer_view = (LinearLayout) findViewById(R.id.drawer_view);

        ic_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawerLayout.openDrawer(drawer_view);
            }
        });

        // loading Profile image
        String clientImg = Sessions.getPref("picture", getApplicationContext());

        // The image is requested only when a picture URL was saved at login. Picasso shows the
        // placeholder while loading and the error image on failure, resized to 80 by 80 pixels.
        if (!clientImg.isEmpty()) {
            Picasso.with(this)
                    .load(clientImg)
                    .error(R.mipmap.image_error)
                    .placeholder(R.mipmap.loading_gif)
                    .resize(80, 80)
                    .into(clientImage);
        }

        clientName.setText(Sessions.getPref("name", getApplicationContext()));
        clientEmail.setText(Sessions.getPref("email", getApplicationContext()));

        fmanager = getSupportFragmentManager();
        ftransaction = fmanager.beginTransaction();
        // The dashboard is always the first fragment, and the preference is then set to match it.
        // A tap on the dashboard item right away therefore only closes the drawer.
        ftransaction.replace(R.id.home_frame, new DashboardFragment());
        ftransaction.commit();

        Sessions.putPref("current_fragment", "dashboard_fragment", getBaseContext());

        drawerItemsList();
    }

    /**
     * Wires the five drawer rows: three swap fragments through fragmentCheckAndAttach, one opens
     * WebViewActivity, and one logs out.
     */
    private void drawerItemsList() {

        // Dashboard
        findViewById(R.id.drawer_item_dashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentCheckAndAttach("dashboard_fragment");
            }
        });

        // Orders
        findViewById(R.id.drawer_item_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentCheckAndAttach("orders_fragment");
            }
        });

        // Login Report
        findViewById(R.id.drawer_item_loginreport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentCheckAndAttach("login_report_fragment");
            }
        });

        // WebView
        findViewById(R.id.drawer_item_webview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(drawer_view);
                // MainActivity is not finished here, so Back from the web view returns to this
                // screen.
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class));
            }
        });

        // Logout
        findViewById(R.id.drawer_item_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only loggedin is reset; the other stored profile values stay in preferences.
                // Finishing this activity keeps Back from reopening the admin area.
                Sessions.putPref("loggedin", "false", getApplicationContext());
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }

    /**
     * Closes the drawer in both branches, but replaces the fragment and retitles the header only
     * when the requested name differs, ignoring case, from the stored current one. For example,
     * tapping Orders on the dashboard stores orders_fragment, sets the title to Orders and swaps
     * in a new OrdersFragment. Tapping Orders again only closes the drawer.
     */
    private void fragmentCheckAndAttach(String fragmentName) {

        if (fragmentName.equalsIgnoreCase(Sessions.getPref("current_fragment", getBaseContext()))) {

            drawerLayout.closeDrawer(drawer_view);

        } else {

            drawerLayout.closeDrawer(drawer_view);
            // The name is stored before the switch, so an unknown name is still recorded while the
            // default branch shows the dashboard and leaves the title unchanged.
            Sessions.putPref("current_fragment", fragmentName, getBaseContext());

            // A fresh transaction is needed each time, because a committed transaction, such as
            // the one from onCreate, cannot be committed again.
            ftransaction = fmanager.beginTransaction();

            switch (fragmentName) {

                case "dashboard_fragment":
                    headerTitle.setText("Dashboard");
                    ftransaction.replace(R.id.home_frame, new DashboardFragment());
                    break;

                case "orders_fragment":
                    headerTitle.setText("Orders");
                    ftransaction.replace(R.id.home_frame, new OrdersFragment());
                    break;

                case "login_report_fragment":
                    headerTitle.setText("Login Report");
                    ftransaction.replace(R.id.home_frame, new LoginReportFragment());
                    break;

                default:
                    ftransaction.replace(R.id.home_frame, new DashboardFragment());
                    break;
            }

            ftransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {

        // From any other fragment, Back goes to the dashboard; only from the dashboard does it ask
        // whether to close the app.
        if (!Sessions.getPref("current_fragment", getApplicationContext()).equalsIgnoreCase("dashboard_fragment")) {

            fragmentCheckAndAttach("dashboard_fragment");

        } else {

            showExitConfirmationPopup();
        }
    }

    private void showExitConfirmationPopup() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(getString(R.string.Sure_want_close_application));
        // The dialog cannot be cancelled, so it closes only through YES, which finishes the
        // activity, or NO, which just dismisses it.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        MainActivity.this.finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
