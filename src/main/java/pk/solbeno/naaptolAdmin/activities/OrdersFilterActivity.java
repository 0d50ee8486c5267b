/*
 * Loads the filter choices from the server, fills four spinners with them, and on Apply saves the
 * chosen ids to preferences and closes. One Volley POST runs at creation and shows a blocking
 * dialog; its reply fills the spinners and, in the same pass, the parallel id lists. Apply reads
 * each spinner's position back through those id lists. LISTS, KEYS, spinners and ids all share one
 * index order: city, product, shipment, status. A reply of 400 or 401 ends the session instead.
 */
package pk.solbeno.naaptolAdmin.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.utils.CONST;
import pk.solbeno.naaptolAdmin.utils.MyAlerter;
import pk.solbeno.naaptolAdmin.utils.Sessions;

/**
 * Orders filter. Offers the cities, products, shipment modes and statuses that getFilters returns;
 * Apply stores the chosen ids (empty for "All") and tells OrdersFragment to reload.
 */
public class OrdersFilterActivity extends FragmentActivity {

    /**
     * Each entry names the JSON array in the getFilters reply that fills the spinner at the same
     * index.
     */
    private static final String[] LISTS = {CONST.CITY_LIST, CONST.PRODUCT_LIST, CONST.SHIPMENT_LIST, CONST.STATUS_LIST};
    /**
     * Preference key for each spinner's chosen id, in the same index order as LISTS.
     */
    private static final String[] KEYS = {CONST.F_CITY_ID, CONST.F_PRODUCT_ID, CONST.F_SHIPMENT_ID, CONST.F_STATUS_ID};

    Spinner[] spinners;
    /**
     * One id list per spinner, filled from the reply. Index 0 of each list is the empty id that
     * lines up with "All", so a spinner position maps straight to an id.
     */
    List<List<String>> ids = new ArrayList<>();
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_filter);

        // This order must match LISTS and KEYS, because both loops address the spinners by the
        // same index.
        spinners = new Spinner[]{(Spinner) findViewById(R.id.citySpinner), (Spinner) findViewById(R.id.productSpinner),
                (Spinner) findViewById(R.id.shipmentSpinner), (Spinner) findViewById(R.id.statusSpinner)};

        findViewById(R.id.applyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < KEYS.length; i++) {
                    // With no adapter yet the position is -1, so Apply before the reply arrives
                    // saves every filter as empty and never reads ids. Example: city ids ["", "1",
                    // "2"] with position 2 saves "2", and position 0 saves "".
                    int position = spinners[i].getSelectedItemPosition();
                    String id = position > 0 ? ids.get(i).get(position) : "";
                    Sessions.putPref(KEYS[i], id, getApplicationContext());
                }
                // Set only after all four ids are stored, so whatever reacts to the flag reads the
                // complete filter set.
                Sessions.putPref("filterUpdate", "true", getApplicationContext());
                finish();
            }
        });

        getFiltersVolley();
    }

    private void getFiltersVolley() {

        // Not cancelable, so the screen stays blocked until the success, parse-failure or
        // network-error path dismisses it.
        loading = new ProgressDialog(this);
        loading.setMessage("Loading..");
        loading.setIndeterminate(false);
        loading.setCancelable(false);
        loading.show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, Sessions.GET_FILTERS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("RESPONCE", response.trim());
                        try {
                            JSONObject jsonResponce = new JSONObject(response.trim());
                            int code = jsonResponce.getInt("code");
                            if (code == 200) {
                                // Cleared before refilling so that ids always holds exactly one
                                // list per spinner, in LISTS order.
                                ids.clear();
                                for (int i = 0; i < LISTS.length; i++) {
                                    // getJSONArray throws when a list key is missing. The catch
                                    // then dismisses the dialog, and spinners already filled
                                    // earlier in this loop keep their new adapters.
                                    JSONArray list = jsonResponce.getJSONArray(LISTS[i]);
                                    List<String> names = new ArrayList<>();
                                    List<String> listIds = new ArrayList<>();
                                    // "All" and its empty id go in first, so position 0 always
                                    // means no filter.
                                    names.add("All");
                                    listIds.add("");
                                    for (int p = 0; p < list.length(); p++) {
                                        names.add(list.getJSONObject(p).getString("name"));
                                        listIds.add(list.getJSONObject(p).getString("id"));
                                    }
                                    ids.add(listIds);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(OrdersFilterActivity.this,
                                            android.R.layout.simple_spinner_item, names);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinners[i].setAdapter(adapter);
                                }
                            } else if (code == 400 || code == 401) {
                                // Clearing the flag makes Splash open Login on the next launch.
                                // The 2000 ms delay leaves the alert visible, and the cleared task
                                // means back cannot return here.
                                Sessions.putPref("loggedin", "false", getApplicationContext());
                                MyAlerter.failed(OrdersFilterActivity.this, "Authentication Required !!");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(getApplicationContext(), Login.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }, 2000);
                            }
                            // Reached for every parsed code. A code other than 200, 400 or 401
                            // only closes the dialog and leaves the spinners as they were.
                            loading.dismiss();
                        } catch (JSONException e) {
                            loading.dismiss();
                            Log.e("ParsingERR", e.toString());
                            MyAlerter.failed(OrdersFilterActivity.this, "Request Failed !!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Log.e("VolleyERR", error.toString());
                MyAlerter.failed(OrdersFilterActivity.this, "Request Failed !!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("secKey", "YOUR_SEC_KEY");
                params.put("role_id", Sessions.getPref("role_id", getApplicationContext()));
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        // The first timeout is 5000 ms, with one retry and a backoff multiplier of 3. Volley adds
        // timeout times multiplier before retrying, so the retry waits 5000 + 15000 = 20000 ms
        // before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 3));
        queue.add(stringRequest);
    }
}
