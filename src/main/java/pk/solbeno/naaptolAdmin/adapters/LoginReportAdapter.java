/*
 * Binds one login-history record to a list row, joining each date with its time and placing the IP
 * in parentheses after the terminal.
 */
package pk.solbeno.naaptolAdmin.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.models.LoginObj;

public class LoginReportAdapter extends RowAdapter<LoginObj> {

    public LoginReportAdapter(Context context, int resource, List<LoginObj> list) {
        super(context, resource, list);
    }

    @Override
    void bind(View row, LoginObj login) {
        setText(row, R.id.userNameTV, login.getUserName());
        setText(row, R.id.loginTV, "Login: " + login.getLoginDate() + " " + login.getLoginTime());
        setText(row, R.id.logoutTV, "Logout: " + login.getLogoutDate() + " " + login.getLogoutTime());
        // Example: terminal "Android" with IP "x" shows as "Android (x)".
        setText(row, R.id.terminalTV, login.getTerminal() + " (" + login.getIp() + ")");
    }
}
