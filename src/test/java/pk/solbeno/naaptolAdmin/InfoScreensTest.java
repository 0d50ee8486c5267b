/*
 * Smoke test that the two information screens inflate and show their headline text.
 */
package pk.solbeno.naaptolAdmin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pk.solbeno.naaptolAdmin.ExtrasActivities.AboutUs;
import pk.solbeno.naaptolAdmin.ExtrasActivities.Carrers;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void aboutUsAndCarrersShowTheirText() {
        assertTrue(Screen.text(Robolectric.setupActivity(AboutUs.class)).contains("Our Vision"));
        assertTrue(Screen.text(Robolectric.setupActivity(Carrers.class)).contains("Careers"));
    }
}
