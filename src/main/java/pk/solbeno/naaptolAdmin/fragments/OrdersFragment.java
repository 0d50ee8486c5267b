/*
 * Fetches a list of orders from the server for a date range and filter values held in preferences,
 * and shows the rows with a count. onCreateView wires the views, sets both date fields to today
 * and runs the first fetch. The search button, a swipe, or a resume with the filterUpdate flag set
 * all run getOrdersVolley again. Both date fields share one DatePickerDialog listener, and
 * calenderFor records which field opened it. A 200 response fills the list. A 400 or 401 logs the
 * user out and opens Login after two seconds. Any other code shows zero records.
 */
package pk.solbeno.naaptolAdmin.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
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
import pk.solbeno.naaptolAdmin.activities.Login;
import pk.solbeno.naaptolAdmin.activities.OrdersFilterActivity;
import pk.solbeno.naaptolAdmin.adapters.OrdersAdapter;
import pk.solbeno.naaptolAdmin.models.Orders;
import pk.solbeno.naaptolAdmin.utils.MyAlerter;
import pk.solbeno.naaptolAdmin.utils.Sessions;
import pk.solbeno.naaptolAdmin.utils.ZLoading;

public class OrdersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DatePickerDialog.OnDateSetListener {

    /**
     * Shows how many rows the last 200 response held, or "0" after a failure or any other code.
     */
    TextView recordCount;
    ListView listView;
    /**
     * Stays null until the first 200 response with rows, which is why every notifyDataSetChanged
     * call checks it first.
     */
    OrdersAdapter dataAdapter = null;
    /**
     * Lives in the host activity's layout, not in this fragment's view, so the fragment shows it
     * in onResume and hides it in onDestroy.
     */
    ImageView filterOrderBtn;
    EditText dateFromET, dateToET;
    ImageButton searchBtn;
    /**
     * year, month and day are scratch values shared by setCurrentDate, openCalender and onDateSet;
     * month is zero-based after a Calendar read but one-based after onDateSet.
     */
    int year;
    int month;
    int day;
    /**
     * Holds "dateFromET" or "dateToET", set just before openCalender, so onDateSet knows which
     * field to fill.
     */
    String calenderFor;
    /**
     * A new dialog is made on every fetch, and whichever callback fires dismisses the most recent
     * one.
     */
    private ProgressDialog loading;
    Orders order;
    /**
     * Owned here and handed to the adapter; it is cleared in place so the adapter keeps seeing the
     * same list.
     */
    ArrayList<Orders> ordersList;
    private SwipeRefreshLayout swipeRefreshLayout;
    ZLoading zloading;

    public OrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_orders, container, false);

        // Looked up through the activity, so the activity's layout must contain this id or the
        // listener call below throws.
        filterOrderBtn = (ImageView)getActivity().findViewById(R.id.filterOrderBtn);
        dateFromET = (EditText) view.findViewById(R.id.dateFromET);
        dateToET = (EditText) view.findViewById(R.id.dateToET);
        searchBtn = (ImageButton) view.findViewById(R.id.searchBtn);
        recordCount = (TextView) view.findViewById(R.id.recordCount);
        zloading = ZLoading.getInstance();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // TYPE_NULL keeps the soft keyboard away, so dates can only come from the picker opened by
        // the click listeners.
        dateFromET.setInputType(InputType.TYPE_NULL);
        dateToET.setInputType(InputType.TYPE_NULL);

        ordersList = new ArrayList<Orders>();
        listView = (ListView) view.findViewById(R.id.listView);

        filterOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coming back from this activity runs onResume, which refetches only if the
                // filterUpdate preference reads true.
                startActivity(new Intent(getContext(), OrdersFilterActivity.class));
            }
        });

        dateFromET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calenderFor = "dateFromET";
                openCalender();
            }
        });
        dateToET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calenderFor = "dateToET";
                openCalender();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrdersVolley();
            }
        });
        // The fields must hold text before the fetch, because getParams sends their text as
        // date_from and date_to.
        setCurrentDate();
        getOrdersVolley();

        return view;
    }

    private void setCurrentDate(){
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, hence the +1; nothing is zero-padded, so day 5 of month
        // index 2 gives year-3-5.
        dateFromET.setText(year+"-"+(month + 1)+"-"+day);
        dateToET.setText(year+"-"+(month + 1)+"-"+day);
    }

    private void openCalender() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // The picker always opens on today, whatever date the field already shows.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
        // Subtracting 10000 ms from now stops the user picking today's later hours or any future
        // day.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime() - 10000);
        datePickerDialog.show();
    }

    @Override
    public void onRefresh() {
        getOrdersVolley();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the activity-level button when this screen goes away, so other screens don't show
        // it.
        filterOrderBtn.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        filterOrderBtn.setVisibility(View.VISIBLE);
        // parseBoolean gives false for anything but "true" in any case, including a missing
        // preference, so nothing reloads by default.
        boolean isFilterUpdate = Boolean.parseBoolean(Sessions.getPref("filterUpdate", getContext()));
        if(isFilterUpdate) {
            // Clears the flag before fetching, so one filter change causes exactly one reload.
            Sessions.putPref("filterUpdate","false",getContext());
            getOrdersVolley();
        }
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.year = year;
        // The picker reports a zero-based month, so picking month index 11 stores and shows 12.
        this.month = (month + 1);
        this.day = day;

        if(calenderFor.equalsIgnoreCase("dateFromET")){
            dateFromET.setText(this.year+"-"+this.month+"-"+this.day);
        }
        if(calenderFor.equalsIgnoreCase("dateToET")){
            dateToET.setText(this.year+"-"+this.month+"-"+this.day);
        }
    }

    private void getOrdersVolley(){
        // The old rows are dropped and the adapter is refreshed, so stale orders vanish while the
        // request runs.
        order = null;
        ordersList.clear();
        if(dataAdapter != null) dataAdapter.notifyDataSetChanged();
        // Stops the swipe spinner at once, because the blocking progress dialog takes over as the
        // loading sign.
        swipeRefreshLayout.setRefreshing(false);
        loading = new ProgressDialog(getContext());
        loading.setMessage("Loading..");
        loading.setIndeterminate(false);
        // Not cancelable, so the screen stays blocked until the response, parse-error or
        // network-error path dismisses it.
        loading.setCancelable(false);
        loading.show();

        // A POST whose form body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Sessions.GET_ORDERS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("RESPONCE", response.trim());
                try {

                    JSONObject jsonResponce = new JSONObject(response.trim());
                    // A missing or non-numeric "code" throws JSONException and ends up in the
                    // catch block.
                    int code = jsonResponce.getInt("code");
                    if(code==200) {
                        JSONArray productList = jsonResponce.getJSONArray("data");

                        // The count is set from the array length even when it is zero; in that
                        // case the list simply stays empty.
                        recordCount.setText(""+productList.length());
                        if(productList.length() > 0) {
                            for (int p = 0; p < productList.length(); p++) {
                                JSONObject product = productList.getJSONObject(p);

                                // Any missing key makes getString throw, which jumps to the catch
                                // block and sets the count to "0".
                                String order_id = product.getString("order_id");
                                String price = product.getString("price");
                                String customer_name = product.getString("customer_name");
                                String city_name = product.getString("city_name");
                                String customer_phone = product.getString("customer_phone");
                                String status = product.getString("status");
                                String mode = product.getString("mode");
                                // getString turns a JSON null into the text "null", which is shown
                                // as "N/A" instead.
                                if(mode.equalsIgnoreCase("null") || mode.equalsIgnoreCase(null)){
                                    mode="N/A";
                                }
                                String product_name = product.getString("product_name");
                                String product_thumbnail = "https://images.example/assets/images/product_thumbnail/" + product.getString("product_thumbnail");

                                // The price gets a suffix, so "1500" is shown as "1500-/RS".
                                order = new Orders(order_id,customer_name,city_name,customer_phone,product_thumbnail,product_name,(price+"-/RS"),mode,status);
                                ordersList.add(order);
                                dataAdapter = new OrdersAdapter(getContext(),R.layout.order_row_item,ordersList);
                                listView.setAdapter(dataAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    }
                                });
                            }
                        }
                    }
                    else if(code==400 || code == 401) {
                        // Marks the session logged out, which also makes FirebaseMessagingService
                        // drop incoming notifications.
                        Sessions.putPref("loggedin", "false", getContext());
                        MyAlerter.failed(getActivity(), "Authentication Required !!");
                        // The 2000 ms delay leaves the alert on screen; CLEAR_TASK then wipes the
                        // back stack, so Back cannot return here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getContext(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }, 2000);

                    }else{
                        // Any code other than 200, 400 or 401 counts as no records, and rows are
                        // cleared if an adapter exists.
                        recordCount.setText("0");
                        MyAlerter.failed(getActivity(), "No Record Found");
                        if(dataAdapter != null) {
                            ordersList.clear();
                            dataAdapter.notifyDataSetChanged();
                        }
                    }

                    loading.dismiss();
                } catch (JSONException e) {
                    // Dismissed here too, since the exception skips the dismiss at the end of the
                    // try block.
                    loading.dismiss();
                    Log.e("ParsingERR", e.toString());
                    recordCount.setText("0");
                    MyAlerter.failed(getActivity(), "Request Failed !!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for timeouts, connection failures and HTTP error statuses after retries run
                // out.
                loading.dismiss();
                Log.e("VolleyERR", error.toString());
                recordCount.setText("0");
                MyAlerter.failed(getActivity(), "Request Failed !!");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("secKey", "SEC_KEY_PLACEHOLDER");
                // Role and the four filter ids are read from preferences on every request, so a
                // changed filter applies on the next fetch.
                params.put("role_id", Sessions.getPref("role_id",getContext()));
                params.put("date_from", dateFromET.getText().toString());
                params.put("date_to", dateToET.getText().toString());
                params.put("status",Sessions.getPref("f_status_id",getContext()));
                params.put("shipment_mode",Sessions.getPref("f_shipment_id",getContext()));
                params.put("product",Sessions.getPref("f_product_id",getContext()));
                params.put("city",Sessions.getPref("f_city_id",getContext()));

                // Keep the key out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("secKey");
                Log.e("OrdersParams", "" + loggedParams);
                return params;
            }
        };
        // A new queue is created on every fetch instead of sharing one.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        // 5000 ms timeout, one retry and backoff multiplier 3, so the retry gets 5000 + 5000×3 =
        // 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 3));
        queue.add(stringRequest);
    }
}
