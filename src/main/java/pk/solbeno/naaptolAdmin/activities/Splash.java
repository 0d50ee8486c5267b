/*
 * Launch router that picks the start screen from the stored sign-in flag, so the launcher itself
 * never stays on the back stack.
 */
package pk.solbeno.naaptolAdmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import pk.solbeno.naaptolAdmin.utils.Sessions;

/**
 * Launcher. Opens MainActivity when the session is signed in, else Login, and finishes.
 */
public class Splash extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parseBoolean gives false for a missing pref or any text other than "true" (case
        // ignored), so an unknown session goes to Login.
        boolean isLoggin = Boolean.parseBoolean(Sessions.getPref("loggedin", getApplicationContext()));
        startActivity(new Intent(this, isLoggin ? MainActivity.class : Login.class));
        finish();
    }
}
