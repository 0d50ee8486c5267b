/*
 * Lists the login sessions of one user over a date range, fetched by POST from the login history
 * endpoint in Sessions. The launching intent supplies the user id, the user name and a login date
 * that seeds both date fields. The fields accept no typing and change only through a date picker;
 * calenderFor tells the shared onDateSet callback which field to fill. Opening the screen, the
 * search button and pull-to-refresh all call getLoginReportVolley. It clears the list, shows a
 * blocking dialog, sends the current field text and rebuilds the rows and the record count from
 * the reply.
 */
package pk.solbeno.naaptolAdmin.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.adapters.LoginReportAdapter;
import pk.solbeno.naaptolAdmin.models.LoginObj;
import pk.solbeno.naaptolAdmin.utils.MyAlerter;
import pk.solbeno.naaptolAdmin.utils.Sessions;
import pk.solbeno.naaptolAdmin.utils.ZLoading;

public class LoginSummary extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener, DatePickerDialog.OnDateSetListener {

    private ProgressDialog loading;
    ListView listView;
    EditText dateFromET, dateToET;
    TextView userNameTV;
    TextView recordCount;
    ImageButton searchBtn;
    LoginReportAdapter dataAdapter = null;
    LoginObj logObj;
    ArrayList<LoginObj> loginList;
    int year, month, day;
    String calenderFor, userID, userName, loginDate, logoutDate;
    ZLoading zloading;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_summary);

        userNameTV = (TextView) findViewById(R.id.userNameTV);
        dateFromET = (EditText) findViewById(R.id.dateFromET);
        dateToET = (EditText) findViewById(R.id.dateToET);
        searchBtn = (ImageButton) findViewById(R.id.searchBtn);
        recordCount = (TextView) findViewById(R.id.recordCount);
        zloading = ZLoading.getInstance();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // The intent must carry extras, because getExtras() is dereferenced directly; any missing
        // key falls back to an empty string.
        userID = getIntent().getExtras().getString("userID", "");
        userName = getIntent().getExtras().getString("userName", "");
        loginDate = getIntent().getExtras().getString("loginDate", "");
        logoutDate = getIntent().getExtras().getString("logoutDate", "");

        userNameTV.setText(userName);
        dateFromET.setText(loginDate);
        // Both fields start on the login date, so the first query covers that single day;
        // logoutDate is kept but placed in neither field.
        dateToET.setText(loginDate);

        // Implementing Pull to refresh for the list view
        swipeRefreshLayout.setOnRefreshListener(this);

        // TYPE_NULL stops the soft keyboard, so the click listeners and the picker are the only
        // way to change the dates.
        dateFromET.setInputType(InputType.TYPE_NULL);
        dateToET.setInputType(InputType.TYPE_NULL);

        loginList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);

        dateFromET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calenderFor must be set before the picker opens, because onDateSet learns the
                // target field only from it.
                calenderFor = "dateFromET";
                openCalender();
            }
        });

        dateToET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calenderFor = "dateToET";
                openCalender();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoginReportVolley();
            }
        });

        // Loads the first report straight away, using the dates taken from the intent.
        getLoginReportVolley();

        // Back Button
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setCurrentDate() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        dateFromET.setText(year + "-" + (month + 1) + "-" + day);
        dateToET.setText(year + "-" + (month + 1) + "-" + day);
    }

    /**
     * Opens a picker that starts on today, whatever the field currently shows. This activity
     * itself receives the chosen date in onDateSet.
     */
    private void openCalender() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this,
                year, month, day);

        // The cap is now minus 10000 ms, ten seconds back, so no future day can be chosen while
        // today stays selectable.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime() - 10000);

        datePickerDialog.show();

    }

    @Override
    public void onRefresh() {
        getLoginReportVolley();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int ye, int mth, int dy) {

        year = ye;
        // The picker's month is zero-based, so one is added. Choosing day 7 of the first month
        // writes the year followed by -1-7, with no zero padding, and that is the form later sent
        // as date_from or date_to.
        month = mth + 1;
        day = dy;

        // Only the field named in calenderFor changes; a value matching neither name leaves both
        // fields as they were.
        if (calenderFor.equalsIgnoreCase("dateFromET")) {
            dateFromET.setText(year + "-" + month + "-" + day);
        }

        if (calenderFor.equalsIgnoreCase("dateToET")) {
            dateToET.setText(year + "-" + month + "-" + day);
        }
    }

    /**
     * Each call first clears the previous rows and notifies the existing adapter, so stale entries
     * vanish while the new request runs.
     */
    private void getLoginReportVolley() {

        logObj = null;
        loginList.clear();
        if (dataAdapter != null) dataAdapter.notifyDataSetChanged();

       // if loading show stop
        swipeRefreshLayout.setRefreshing(false);

        // A non-cancelable dialog takes over as the busy indicator until one of the result paths
        // dismisses it.
        loading = new ProgressDialog(this);
        loading.setMessage("Loading..");
        loading.setIndeterminate(false);
        loading.setCancelable(false);
        loading.show();


        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, Sessions.GET_LOGIN_HISTORY_SUMMARY_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("RESPONCE", response.trim());

                        try {
                            JSONObject jsonResponce = new JSONObject(response.trim());

                            int responseCode = jsonResponce.getInt("code");
                            if (responseCode == 200) {

                                JSONArray login_list = jsonResponce.getJSONArray("loginList");

                                // The count shows the array length even when it is zero; in that
                                // case the loop is skipped and the list stays empty from the clear
                                // above.
                                recordCount.setText("" + login_list.length());

                                if (login_list.length() > 0) {

                                    for (int p = 0; p < login_list.length(); p++) {
                                        JSONObject logO = login_list.getJSONObject(p);

                                        String auto_id = logO.getString("auto_id");
                                        String user_id = logO.getString("user_id");

                                        // user_name is not read from the reply, so every row
                                        // carries an empty name; the header shows the name passed
                                        // in the intent.
                                        String user_name = "";
                                        // Each listed key must be present in every item; a missing
                                        // key throws JSONException and sends control to the catch
                                        // below.
                                        String login_date = logO.getString("login_date");
                                        String login_time = logO.getString("login_time");
                                        String logout_date = logO.getString("logout_date");
                                        String logout_time = logO.getString("logout_time");

                                        String terminal = logO.getString("terminal");
                                        String ip = logO.getString("ip");

                                        logObj = new LoginObj(auto_id, user_id, user_name, login_date, login_time,
                                                logout_date, logout_time, terminal, ip);

                                        loginList.add(logObj);

                                        dataAdapter = new LoginReportAdapter(LoginSummary.this, R.layout.login_report_row_item, loginList);

                                        listView.setAdapter(dataAdapter);

                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            }
                                        });
                                    }
                                }

                            } else {

                                // Any code other than 200 is treated as no records: the count is
                                // set to zero, an alert is shown, and the list is emptied if an
                                // adapter exists.
                                recordCount.setText("0");
                                MyAlerter.failed(LoginSummary.this, "No Record Found");

                                if (dataAdapter != null) {
                                    loginList.clear();
                                    dataAdapter.notifyDataSetChanged();
                                }

                            }

                            // The dialog is dismissed here only after the rows are in place, on
                            // both the 200 and the non-200 path.
                            loading.dismiss();

                        } catch (JSONException e) {

                            loading.dismiss();
                            Log.e("ParsingERR", e.toString());
                            recordCount.setText("0");
                            MyAlerter.failed(LoginSummary.this, "Request Failed !!");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();

                Log.e("VolleyERR", error.toString());
                recordCount.setText("0");
                MyAlerter.failed(LoginSummary.this, "Request Failed !!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("secKey", "YOUR_SEC_KEY");
                // role_id comes from the preferences stored at login, while user_id is the one
                // passed in the intent.
                params.put("role_id", Sessions.getPref("role_id", LoginSummary.this));
                params.put("user_id", userID);
                // Dates are read from the fields when Volley builds the request body, in the
                // year-month-day form that the picker or the intent produced.
                params.put("date_from", dateFromET.getText().toString());
                params.put("date_to", dateToET.getText().toString());

                // the key is left out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("secKey");
                Log.e("LoginReportParams", "" + loggedParams);

                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        // Uses the same policy as the login request: 5000 ms, then one retry at 20000 ms with
        // backoff 3.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                3f));
        queue.add(stringRequest);
    }

}
