/*
 * Lists login sessions for a date range chosen by the user, fetched by a Volley POST and shown in
 * a ListView with a record count. Two read-only date fields open a DatePickerDialog. calenderFor
 * records which field was tapped, and onDateSet writes the picked date back to that field as
 * year-month-day. The search button, a swipe refresh and onCreateView itself all call
 * getLoginReportVolley, which reads both fields when Volley builds the request. Tapping a row
 * opens LoginSummary with that row's user and dates.
 */
package pk.solbeno.naaptolAdmin.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import pk.solbeno.naaptolAdmin.activities.LoginSummary;
import pk.solbeno.naaptolAdmin.adapters.LoginReportAdapter;
import pk.solbeno.naaptolAdmin.models.LoginObj;
import pk.solbeno.naaptolAdmin.utils.MyAlerter;
import pk.solbeno.naaptolAdmin.utils.Sessions;
import pk.solbeno.naaptolAdmin.utils.ZLoading;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoginReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DatePickerDialog.OnDateSetListener {
    /**
     * Holds the most recently built row. It is reset to null before each request.
     */
    LoginObj logObj;
    ArrayList<LoginObj> loginList;
    LoginReportAdapter dataAdapter = null;
    ListView listView;
    /**
     * Shows how many records came back, or "0" on any failure.
     */
    TextView recordCount;

    EditText dateFromET, dateToET;
    ZLoading zloading;

    /**
     * Shared by setCurrentDate, openCalender and onDateSet. Those first two leave month
     * zero-based, while onDateSet leaves it one-based.
     */
    int year, month, day;
    /**
     * Each date field's click listener sets this before openCalender, and onDateSet compares it to
     * choose which field to write.
     */
    String calenderFor;

    ImageButton searchBtn;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog loading;

    public LoginReportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_report, container, false);

        dateFromET          = view.findViewById(R.id.dateFromET);
        dateToET            = view.findViewById(R.id.dateToET);
        searchBtn           = view.findViewById(R.id.searchBtn);
        recordCount         = view.findViewById(R.id.recordCount);

        zloading            = ZLoading.getInstance();
        swipeRefreshLayout  = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // TYPE_NULL keeps the soft keyboard away, so the dates change only through the picker.
        dateFromET.setInputType(InputType.TYPE_NULL);
        dateToET.setInputType(InputType.TYPE_NULL);

        loginList   = new ArrayList<>();
        listView    = (ListView) view.findViewById(R.id.listView);

        dateFromET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                calenderFor = "dateFromET";
                openCalender();
            }
        });

        dateToET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                calenderFor = "dateToET";
                openCalender();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getLoginReportVolley();
            }
        });

        // Both fields must be filled before the first request, because getParams reads them.
        setCurrentDate();
        //initial call
        getLoginReportVolley();
        return view;
    }

    private void setCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar months start at 0, hence the +1. There is no zero padding, so month index 2 and
        // day 5 give year-3-5.
        dateFromET.setText(year+"-"+(month+1)+"-"+day);
        dateToET.setText(year+"-"+(month+1)+"-"+day);

    }

    private void openCalender()
    {
        // The picker opens on today every time, not on the date already in the field.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this,
                year, month, day);
        // The maximum is ten seconds before now, so only today and earlier days can be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime() - 10000);
        datePickerDialog.show();
    }

    @Override
    public void onRefresh()
    {
        getLoginReportVolley();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int ye, int mth, int dy) {
        year = ye;
        // The picker passes a zero-based month, and adding 1 gives the month number used in the
        // text.
        month = mth+1;
        day = dy;

        // With calenderFor set to neither value, no field changes.
        if(calenderFor.equalsIgnoreCase("dateFromET")) dateFromET.setText(year+"-"+month+"-"+day);
        if(calenderFor.equalsIgnoreCase("dateToET")) dateToET.setText(year+"-"+month+"-"+day);

    }
    /**
     * Clears the list, shows a blocking dialog, then posts the role and the date range. Code 200
     * fills the list and the count. Any other code shows 0 and a "No Record Found"
     * alert.
     */
    private void getLoginReportVolley()
    {
        logObj = null;
        loginList.clear();
        // Tells the adapter the list is now empty, so old rows disappear while the request runs.
        if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
        // Stops the swipe spinner at once, and the ProgressDialog shows progress instead.
        swipeRefreshLayout.setRefreshing(false);
        loading             = new ProgressDialog(getContext());
        loading.setMessage("Loading..");
        loading.setIndeterminate(false);
        loading.setCancelable(false);
        loading.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Sessions.GET_LOGIN_HISTORY_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("RESPONCE", response.trim());
                        try {
                            JSONObject jsonResponce = new JSONObject(response.trim());

                            int code = jsonResponce.getInt("code");
                            if(code == 200)//datafound
                            {
                                JSONArray login_list          = jsonResponce.getJSONArray("loginList");

                                // The count comes from the array length, so an empty array shows 0
                                // without the "No Record Found" alert.
                                recordCount.setText(""+login_list.length());

                                if(login_list.length() > 0)
                                {
                                    for(int p=0; p<login_list.length(); p++)
                                    {
                                        // Every element needs all nine fields. A missing one
                                        // throws, ends the loop and sends control to the catch.
                                        JSONObject logO = login_list.getJSONObject(p);

                                        String auto_id     = logO.getString("auto_id");
                                        String user_id     = logO.getString("user_id");
                                        String user_name   = logO.getString("user_name");
                                        String login_date  = logO.getString("login_date");
                                        String login_time  = logO.getString("login_time");
                                        String logout_date = logO.getString("logout_date");
                                        String logout_time = logO.getString("logout_time");
                                        String terminal    = logO.getString("terminal");
                                        String ip          = logO.getString("ip");

                                        logObj = new LoginObj(auto_id,user_id,user_name,login_date,login_time,logout_date,logout_time,terminal,ip);

                                        loginList.add(logObj);

                                        // The adapter and the item click listener are rebuilt for
                                        // each row, and the last pass leaves the full list.
                                        dataAdapter = new LoginReportAdapter(getContext(),R.layout.login_report_row_item,loginList);
                                        listView.setAdapter(dataAdapter);

                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                        {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                            {
                                                // The row object comes from the adapter at the
                                                // tapped position, so it matches the row the user
                                                // sees.
                                                LoginObj preObj     = (LoginObj) parent.getItemAtPosition(position);

                                                Intent summary      = new Intent(getContext(), LoginSummary.class);
                                                summary.putExtra("userID",preObj.getUserID());
                                                summary.putExtra("userName",preObj.getUserName());
                                                summary.putExtra("loginDate",preObj.getLoginDate());
                                                summary.putExtra("logoutDate",preObj.getLogoutDate());
                                                startActivity(summary);


                                            }
                                        });


                                    }
                                }
                            }
                            else  {
                                recordCount.setText("0");
                                MyAlerter.failed(getActivity(),"No Record Found");

                                if (dataAdapter != null)
                                {
                                    // Empties a list that is already shown. With no adapter yet
                                    // there is nothing to clear.
                                    loginList.clear();
                                    dataAdapter.notifyDataSetChanged();
                                }
                            }



                            // Runs for every code that parses, whether the list was filled or not.
                            loading.dismiss();
                        }
                        catch (JSONException e) {
                            // A parse failure also dismisses the dialog and resets the count so
                            // the screen does not stay blocked.
                            loading.dismiss();
                            Log.e("ParsingERR",e.toString());
                            recordCount.setText("0");
                            MyAlerter.failed(getActivity(),"Request Failed !!");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        loading.dismiss();
                        Log.e("VolleyERR",error.toString());
                        recordCount.setText("0");
                        MyAlerter.failed(getActivity(),"Request Failed !!");
                    }
                }
        ){
            @Override
            protected Map<String,String> getParams(){
                // Dates are read from the fields as text at send time, in the year-month-day form
                // written by setCurrentDate or onDateSet.
                Map<String,String> params = new HashMap<String, String>();
                params.put("secKey","YOUR_SEC_KEY");
                params.put("role_id",Sessions.getPref("role_id",getContext()));
                params.put("date_from",dateFromET.getText().toString());
                params.put("date_to",dateToET.getText().toString());


                Log.e("LoginReportParams",""+params.keySet());
                return params;
            }
        };
        // A new queue is created for each search or refresh.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        // Starts with a 5000 ms timeout and Volley's default retry count. The timeout grows
        // threefold on each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 3.0f));
        queue.add(stringRequest);
    }

}
