/*
 * Binds one order to a list row. Text fields are copied as stored, and the product thumbnail is
 * loaded into the row's image view with a fallback image.
 */
package pk.solbeno.naaptolAdmin.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.models.Orders;

public class OrdersAdapter extends RowAdapter<Orders> {

    public OrdersAdapter(Context context, int resource, List<Orders> list) {
        super(context, resource, list);
    }

    @Override
    void bind(View row, Orders order) {
        // Only the "#" prefix is added here. Example: order id 1001 shows as "#1001".
        setText(row, R.id.orderIdTV, "#" + order.getOrderID());
        setText(row, R.id.productNameTV, order.getProductName());
        setText(row, R.id.customerNameTV, order.getCustomerName());
        setText(row, R.id.cityNameTV, order.getCityName());
        setText(row, R.id.customerPhoneTV, order.getCustomerPhone());
        // Price and mode are shown exactly as held, so any suffix or placeholder must already be
        // in the Orders value.
        setText(row, R.id.priceTV, order.getPrice());
        setText(row, R.id.modeTV, order.getMode());
        setText(row, R.id.statusTV, order.getStatus());

        // error() puts image_error in place when the thumbnail fails to load. The load is issued
        // on every bind, so a recycled row's image follows the current order.
        Picasso.with(getContext())
                .load(order.getProductThumbnail())
                .error(R.mipmap.image_error)
                .into((ImageView) row.findViewById(R.id.productThumbnail));
    }
}
