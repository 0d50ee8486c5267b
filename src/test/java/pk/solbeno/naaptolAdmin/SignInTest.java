package pk.solbeno.naaptolAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pk.solbeno.naaptolAdmin.activities.Login;
import pk.solbeno.naaptolAdmin.activities.MainActivity;
import pk.solbeno.naaptolAdmin.activities.Splash;
import pk.solbeno.naaptolAdmin.utils.Sessions;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Context app = RuntimeEnvironment.getApplication();

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private Login signIn(String email, String password) {
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.emailET)).setText(email);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void splashOpensLoginWhenSignedOutAndMainWhenSignedIn() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        assertEquals(Login.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        Sessions.putPref("loggedin", "true", app);
        assertEquals(MainActivity.class.getName(), next(Robolectric.setupActivity(Splash.class)));
    }

    @Test
    public void signInPostsTheTokenStoresTheProfileAndOpensTheDrawer() throws Exception {
        TestApi api = TestApi.reset().answer("adminLogin", "{'code':200,'data':{'id':'7','emp_name':'Ayesha Khan',"
                + "'email':'admin@example.com','phone_no':'0300','address':'Lahore','picture':'','role_id':'1'}}");
        Sessions.putPref("token", "tok-1", app);

        Login login = signIn("admin@example.com", "admin123");
        TestApi.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Map<String, String> sent = api.request("adminLogin");
        assertEquals("admin@example.com", sent.get("email"));
        assertEquals("admin123", sent.get("password"));
        assertEquals("tok-1", sent.get("token"));
        assertEquals("true", Sessions.getPref("loggedin", app));
        assertEquals("7", Sessions.getPref("user_id", app));
        assertEquals("1", Sessions.getPref("role_id", app));
        assertTrue(login.isFinishing());

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Ayesha Khan", ((TextView) shell.findViewById(R.id.clientName)).getText().toString());
        assertEquals("admin@example.com", ((TextView) shell.findViewById(R.id.clientEmail)).getText().toString());
    }

    @Test
    public void refusedSignInShowsTheServersMessage() throws Exception {
        TestApi.reset().answer("adminLogin", "{'code':403,'message':'Invalid email or password'}");

        Login login = signIn("admin@example.com", "wrong");
        TestApi.waitFor(() -> Screen.text(login).contains("Invalid email or password"));

        assertNull(next(login));
        assertEquals("", Sessions.getPref("loggedin", app));
    }

    @Test
    public void fieldChecksFlagTheirFieldAndPostNothing() {
        String[][] cases = {{"", "pw", "Enter Email Address", null}, {"admin@", "pw", "Invalid email formate", null},
                {"admin@example.com", " ", null, "Enter Password"}};
        for (String[] c : cases) {
            Login login = signIn(c[0], c[1]);
            assertEquals(c[2], str(((EditText) login.findViewById(R.id.emailET)).getError()));
            assertEquals(c[3], str(((EditText) login.findViewById(R.id.passwordET)).getError()));
            assertNull("no request for " + c[0], ShadowDialog.getLatestDialog());
        }
    }

    private static String str(CharSequence text) {
        return text == null ? null : text.toString();
    }
}
