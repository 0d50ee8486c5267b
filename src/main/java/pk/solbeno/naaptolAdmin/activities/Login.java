/*
 * Collects an email and password, checks them locally, then posts them with Volley to the login
 * endpoint held in Sessions. A non-cancelable progress dialog stays up until the request answers.
 * A JSON reply with code 200 has its data object copied field by field into Sessions preferences
 * and leads to MainActivity. Any other code, a parse failure or a network error dismisses the
 * dialog and shows an alert. MainActivity and LoginSummary later read some of these keys, such as
 * name, email, picture and role_id.
 */
package pk.solbeno.naaptolAdmin.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.utils.MyAlerter;
import pk.solbeno.naaptolAdmin.utils.Sessions;

public class Login extends FragmentActivity {

    EditText email, password;
    Button loginBtn;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = (EditText) findViewById(R.id.emailET);
        password = (EditText) findViewById(R.id.passwordET);
        loginBtn = (Button) findViewById(R.id.loginBtn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
                String uEmail = email.getText().toString();

                // Checks run in order and stop at the first failure, so only one error is shown
                // per tap. The emptiness test trims the text, but the pattern test uses the raw
                // text, so a trailing space is reported as an invalid format.
                if (email.getText().toString().trim().equalsIgnoreCase("")) {
                    email.setError("Enter Email Address");
                } else if (!uEmail.matches(emailPattern)) {
                    email.setError("Invalid email formate");
                } else if (password.getText().toString().trim().equalsIgnoreCase("")) {
                    password.setError("Enter Password");
                } else {
                    String _email = email.getText().toString();
                    String _password = password.getText().toString();
                    loginVolley(_email, _password);
                }
            }
        });
    }

    /**
     * Sends the credentials as form parameters. The dialog cannot be cancelled, so the user cannot
     * act again until one of the three result paths dismisses it.
     */
    private void loginVolley(final String _email, final String _password) {

        loading = new ProgressDialog(this);
        loading.setMessage("Authenticating..");
        loading.setIndeterminate(false);
        loading.setCancelable(false);
        loading.show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, Sessions.LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("RESPONCE", response.toString());

                        try {

                            // A body that is not a JSON object, or that lacks code, throws
                            // JSONException and falls to the catch below.
                            JSONObject jsonResponce = new JSONObject(response);

                            int responseCode = jsonResponce.getInt("code");
                            if (responseCode == 200) {

                                // All seven fields are read before any is stored, so a missing
                                // field throws before the saved session is touched and the user
                                // stays on this screen.
                                JSONObject user = jsonResponce.getJSONObject("data");

                                String adminID = user.getString("id");
                                String name = user.getString("emp_name");
                                String email = user.getString("email");
                                String phone = user.getString("phone_no");
                                String address = user.getString("address");
                                String picture = user.getString("picture");
                                String role_id = user.getString("role_id");

                                // loggedin is stored as the string true, not a boolean; the logout
                                // item in MainActivity writes false under the same key.
                                Sessions.putPref("loggedin", "true", getBaseContext());
                                Sessions.putPref("user_id", adminID, getBaseContext());
                                Sessions.putPref("name", name, getBaseContext());
                                Sessions.putPref("email", email, getBaseContext());
                                Sessions.putPref("phone", phone, getBaseContext());
                                Sessions.putPref("address", address, getBaseContext());
                                Sessions.putPref("picture", picture, getBaseContext());
                                Sessions.putPref("role_id", role_id, getBaseContext());

                                loading.dismiss();

                                Intent goMain = new Intent(Login.this, MainActivity.class);
                                startActivity(goMain);
                                // Finishing keeps Back in MainActivity from returning to the login
                                // form.
                                finish();

                            } else {
                                loading.dismiss();
                                // On a non-200 code the server message is shown as it is; if
                                // message is absent, the catch shows the generic failure instead.
                                String message = jsonResponce.getString("message");
                                MyAlerter.failed(Login.this, message);
                            }


                        } catch (JSONException e) {

                            loading.dismiss();
                            Log.e("ParsingERR", e.toString());
                            MyAlerter.failed(Login.this, "Request Failed !!");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();

                Log.e("VolleyERR", error.toString());
                MyAlerter.failed(Login.this, "Request Failed !!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("secKey", "YOUR_SEC_KEY");
                params.put("email", _email);
                params.put("password", _password);
                // Sends whatever value is stored under token in preferences; this class never
                // writes that key.
                params.put("token", Sessions.getPref("token", getApplicationContext()));

                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        // The first timeout is 5000 ms, with one retry and backoff 3. The retry therefore waits
        // 5000 + 5000 × 3 = 20000 ms, so an unreachable server is reported after about 25 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                3f));
        queue.add(stringRequest);

    }
}
