/*
 * Shows an admin dashboard with order counts and amounts for the placed, confirmed and shipped
 * stages, plus a list of sold products. onCreateView binds the six text views and the list, then
 * starts two Volley POST requests one after the other, and each of them builds its own request
 * queue. Each request fills its views from the JSON reply in its callback. Both replies use the
 * ProgressDialog field created by getDashboardVolley, so either one, on a readable reply, may
 * dismiss it. A dashboard reply with code 400 or 401 marks the session as logged out and opens
 * Login two seconds later.
 */
package pk.solbeno.naaptolAdmin.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.activities.Login;
import pk.solbeno.naaptolAdmin.adapters.SegregationAdapter;
import pk.solbeno.naaptolAdmin.models.Segregation;
import pk.solbeno.naaptolAdmin.utils.MyAlerter;
import pk.solbeno.naaptolAdmin.utils.Sessions;

/**
 * A simple {@link Fragment} subclass.
 */
public class DashboardFragment extends Fragment {

    /**
     * Count and amount views, one pair per order stage. They are written only by a dashboard reply
     * with code 200.
     */
    TextView shippedCountTV, shippedPriceTV, confirmCountTV, confirmPriceTV, placeCountTV, placePriceTV;
    /**
     * Backing list for dataAdapter. It is created in onCreateView and cleared at the start of each
     * product report request.
     */
    ArrayList<Segregation> segregationList;
    /**
     * Stays null until the first product row arrives. The non-200 branch uses this null check to
     * tell whether a list is already on screen.
     */
    SegregationAdapter dataAdapter = null;
    ListView listView;

    /**
     * Created and shown by getDashboardVolley. The callbacks of both requests dismiss this same
     * instance.
     */
    private ProgressDialog loading;
    public DashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        placeCountTV    = view.findViewById(R.id.placeCountTV);
        placePriceTV    = view.findViewById(R.id.placePriceTV);
        confirmCountTV  = view.findViewById(R.id.confirmCountTV);
        confirmPriceTV  = view.findViewById(R.id.confirmPriceTV);
        shippedCountTV  = view.findViewById(R.id.shippedCountTV);
        shippedPriceTV  = view.findViewById(R.id.shippedPriceTV);

        // The list must exist before getSegregationProductsAPI runs, because that method clears it
        // first.
        segregationList = new ArrayList<>();
        listView        = (ListView) view.findViewById(R.id.listView);

        // Order matters here: getDashboardVolley creates loading, and the product report callback
        // may later dismiss it. After these two calls both requests are in flight together.
        getDashboardVolley();
        getSegregationProductsAPI();
        return view;
    }

    private void getDashboardVolley()
    {
        // The dialog is not cancelable, so the screen stays blocked until a callback dismisses it.
        loading             = new ProgressDialog(getContext());
        loading.setMessage("Loading..");
        loading.setIndeterminate(false);
        loading.setCancelable(false);
        loading.show();


        // A form POST. Volley takes its body from getParams below when the request is sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Sessions.GET_DASHBOARD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("RESPONCE", response.trim());
                        try {
                            JSONObject jsonResponce = new JSONObject(response.trim());

                            // getInt throws JSONException when code is missing, and the catch
                            // below then dismisses the dialog and alerts.
                            int code = jsonResponce.getInt("code");
                            if(code == 200)//record Found
                            {
                                // All six fields are read from the same data object before any
                                // text is set. A missing data object or field throws here, so none
                                // of the views change.
                                String    placed_orders_qty     = jsonResponce.getJSONObject("data").getString("placed_orders_qty");
                                String    placed_orders_amount  = jsonResponce.getJSONObject("data").getString("placed_orders_amount");
                                String    confirm_orders_qty    = jsonResponce.getJSONObject("data").getString("confirm_orders_qty");
                                String    confirm_orders_amount = jsonResponce.getJSONObject("data").getString("confirm_orders_amount");
                                String    shipped_orders_qty    = jsonResponce.getJSONObject("data").getString("shipped_orders_qty");
                                String    shipped_orders_amount = jsonResponce.getJSONObject("data").getString("shipped_orders_amount");

                                // Only the quantity picks the fallback. An empty quantity sets
                                // both count and amount to "00", even when the amount is not
                                // empty: quantity "" with amount "150" shows "00" and "00".
                                if (placed_orders_qty.isEmpty())
                                {
                                    placeCountTV.setText("00");
                                    placePriceTV.setText("00");
                                } else {
                                    placeCountTV.setText(placed_orders_qty);
                                    placePriceTV.setText(placed_orders_amount);
                                }
                                if (confirm_orders_qty.isEmpty())
                                {
                                    confirmCountTV.setText("00");
                                    confirmPriceTV.setText("00");
                                } else {
                                    confirmCountTV.setText(confirm_orders_qty);
                                    confirmPriceTV.setText(confirm_orders_amount);
                                }
                                if (shipped_orders_qty.isEmpty())
                                {
                                    shippedCountTV.setText("00");
                                    shippedPriceTV.setText("00");
                                } else {
                                    shippedCountTV.setText(shipped_orders_qty);
                                    shippedPriceTV.setText(shipped_orders_amount);
                                }
                            }
                            else if (code == 400 || code == 401)
                            {
                                // The session is marked logged out before the alert is shown.
                                Sessions.putPref("loggedin","false",getContext());
                                MyAlerter.failed(getActivity(),"Authentication Required !!");
                                // The delay keeps the alert on screen for two seconds before Login
                                // starts. NEW_TASK with CLEAR_TASK empties the current task, so
                                // Back does not return to this screen.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(getContext(), Login.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }, 2000);
                            }



                            // Reached for every code that parses. Codes other than 200, 400 and
                            // 401 change nothing on screen.
                            loading.dismiss();
                        }
                        catch (JSONException e)
                        {
                            loading.dismiss();
                            Log.e("ParsingERR",e.toString());
                            MyAlerter.failed(getActivity(),"Request Failed !!");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network or server error also dismisses the dialog so the screen does
                        // not stay blocked.
                        loading.dismiss();
                        Log.e("VolleyERR",error.toString());
                        MyAlerter.failed(getActivity(),"Request Failed !!");
                    }
                }
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("secKey","YOUR_SEC_KEY");
                params.put("user_id",Sessions.getPref("user_id",getContext()));
                params.put("role_id",Sessions.getPref("role_id",getContext()));
                params.put("token",Sessions.getPref("token",getContext()));

                Log.e("DashParams",""+params.keySet());
                return params;
            }
        };
        // A new queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(getContext());

        // Starts with a 5000 ms timeout and Volley's default retry count. With a backoff
        // multiplier of 3 the timeout grows by three times itself per retry, so 5000 ms becomes
        // 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 3.0f));
        queue.add(stringRequest);
    }
    /**
     * Posts only the role to getProductOrderReport and lists each product's sold quantity and
     * price. It shows no dialog of its own. The dismiss below closes the dialog created in
     * getDashboardVolley.
     */
    private void getSegregationProductsAPI()
    {
        // Cleared first so that a repeated call does not append to old rows.
        segregationList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Sessions.SEGREGATION_REPORT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("RESPONCE", response.trim());
                        try {
                            JSONObject jsonResponce = new JSONObject(response.trim());

                            int code = jsonResponce.getInt("code");
                            if(code == 200)//datafound
                            {
                                JSONArray repo_list          = jsonResponce.getJSONArray("data");

                                // An empty data array adds no rows, leaves any earlier adapter in
                                // place, and still reaches the dismiss below.
                                if(repo_list.length() > 0)
                                {
                                    for(int p=0; p<repo_list.length(); p++)
                                    {
                                        JSONObject logO = repo_list.getJSONObject(p);
                                        String _id      = logO.getString("ProductID");
                                        String _name    = logO.getString("name");
                                        String _quantity= logO.getString("sale_qty");
                                        String _price   = logO.getString("sale_price");

                                        // Each element must have all four fields. A missing field
                                        // throws and stops the loop, which keeps the rows already
                                        // added.
                                        segregationList.add(new Segregation(_id,_name,_quantity,_price));

                                        // The adapter is rebuilt and reattached after every row,
                                        // and the height is recomputed each time. The last pass
                                        // leaves the full list on screen.
                                        dataAdapter     = new SegregationAdapter(getContext(),R.layout.segregation_row_item,segregationList);
                                        listView.setAdapter(dataAdapter);
                                        // Sets the ListView height to the sum of its row heights,
                                        // so every row gets laid out at full size.
                                        getTotalHeightofListView(listView);


                                    }
                                }
                            }
                            else  {
                                // Non-200 codes empty a list that is already shown. With no
                                // adapter yet there is nothing to clear.
                                if (dataAdapter != null)
                                {
                                    segregationList.clear();
                                    dataAdapter.notifyDataSetChanged();
                                }

                            }
                            // Only this success path dismisses here. The catch and the error
                            // listener below only log and alert.
                            loading.dismiss();

                        }
                        catch (JSONException e)
                        {
                            Log.e("ParsingERR",e.toString());
                            // Unlike the dashboard callback, this catch leaves the dialog open.
                            MyAlerter.failed(getActivity(),"Request Failed !!");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.e("VolleyERR",error.toString());
                        MyAlerter.failed(getActivity(),"Request Failed !!");
                    }
                }
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                // Sends only secKey and role_id. The report is not filtered by user or by date.
                params.put("secKey","YOUR_SEC_KEY");
                params.put("role_id",Sessions.getPref("role_id",getContext()));

                Log.e("segReport",""+params.keySet());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(getContext());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 3.0f));
        queue.add(stringRequest);
    }
    /**
     * Measures each row with UNSPECIFIED specs to get its natural height, subtracts its vertical
     * padding, sums the results, adds the dividers and writes the total into the list's layout
     * params. For example, three rows of 100 px with 10 px top and 10 px bottom padding give 80
     * each, and two 2 px dividers make 244.
     */
    public static void getTotalHeightofListView(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row view, which is used only for
            // measuring.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight() - (mView.getPaddingBottom() + mView.getPaddingTop());
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Count minus one dividers, since dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Asks for a new layout pass so the new height takes effect.
        listView.requestLayout();
    }

}
