/*
 * Builds the server endpoint URLs from one base address and stores string values in a private
 * SharedPreferences file under fixed key names. All URL constants are computed once, when the
 * class is loaded, so changing the system property afterwards has no effect. Values are written
 * with putPref and read back with getPref.
 */
package pk.solbeno.naaptolAdmin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Sessions {

    private static final String SHARED_PREF_NAME = "naaptolAdminApp";
    /**
     * The base can be overridden by the naaptol.api system property, and each endpoint below
     * appends its name directly, so the base must end with a slash.
     */
    private static final String DOMAIN = System.getProperty("naaptol.api", "https://admin-api.example/Api/");
    public static final String LOGIN_URL = DOMAIN + "adminLogin";
    public static final String GET_ORDERS_URL = DOMAIN + "getOrders";
    public static final String SEGREGATION_REPORT_URL = DOMAIN + "getProductOrderReport";
    public static final String GET_LOGIN_HISTORY_URL = DOMAIN + "getLoginHistory";
    public static final String GET_LOGIN_HISTORY_SUMMARY_URL = DOMAIN + "getLoginHistorySummary";
    public static final String GET_FILTERS_URL = DOMAIN + "getFilters";
    public static final String GET_DASHBOARD_URL = DOMAIN + "getDashboard";
    /**
     * Resolving "/" drops the base's path and keeps only scheme and host, so a base ending in
     * /Api/ yields the site root.
     */
    public static final String WEB_PANEL_URL = java.net.URI.create(DOMAIN).resolve("/").toString();

    public static final String IS_LOGGEDIN = "loggedin";
    public static final String LOGIN_SKIPPED = "loginSkipped";

    public static final String USER_ID = "user_id";
    public static final String ROLE_ID = "role_id";
    public static final String USER_NAME = "name";
    public static final String USER_PICTURE = "picture";
    public static final String USER_PHONE = "phone";
    public static final String USER_EMAIL = "email";
    public static final String USER_ADDRESS = "address";
    public static final String USER_CITY = "city";
    public static final String TOKEN = "token";
    public static final String USER_PASSWORD = "password";
    public static final String TOKEN_VALUE = "abc";

    public static final String FILTER_UPDATED = "filterUpdate";



    public static void putPref(String key, String value, Context context){
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key,value);
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getPref right after this sees the new value.
        editor.apply();
    }

    public static String getPref(String key,Context context){
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A key that was never stored returns an empty string rather than null.
        return pref.getString(key,"");
    }
}
