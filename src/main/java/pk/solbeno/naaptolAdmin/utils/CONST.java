/*
 * String keys shared across the app: tags for the current fragment and four named screens, names
 * for the city, product, shipment and status lists, a token key, and one key per filter id.
 * Nothing here holds state; callers must use these constants so that writers and readers agree.
 */
package pk.solbeno.naaptolAdmin.utils;

public class CONST {

    public static final String CURRENT_FRAGMENT = "current_fragment";
    public static final String ORDERS_FRAGMENT = "orders_fragment";
    public static final String DASHBOARD_FRAGMENT = "dashboard_fragment";
    public static final String LOGIN_REPORT_FRAGMENT = "login_report_fragment";
    /**
     * Unlike the other tags, this value mixes case, so a retyped lowercase string would not match
     * it.
     */
    public static final String CITY_ORDERS_REPORT_FRAGMENT = "city_Orders_report_fragment";

    public static final String CITY_LIST = "cityList";
    public static final String PRODUCT_LIST = "productList";
    public static final String SHIPMENT_LIST = "shipmentList";
    public static final String STATUS_LIST = "statusList";

    public static final String FIREBASE_TOKEN = "token";

    public static final String F_CITY_ID = "f_city_id";
    public static final String F_STATUS_ID = "f_status_id";
    public static final String F_PRODUCT_ID = "f_product_id";
    public static final String F_SHIPMENT_ID = "f_shipment_id";
}
