/*
 * Shows a static screen built only from the activity_vission layout, with no state and no input
 * handling.
 */
package pk.solbeno.naaptolAdmin.ExtrasActivities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import pk.solbeno.naaptolAdmin.R;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vission);
    }
}
