/*
 * Binds one sales-report product to a row: name, quantity and price, shown as the given strings
 * with no formatting.
 */
package pk.solbeno.naaptolAdmin.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.models.Segregation;

public class SegregationAdapter extends RowAdapter<Segregation> {

    public SegregationAdapter(Context context, int resource, List<Segregation> list) {
        super(context, resource, list);
    }

    @Override
    void bind(View row, Segregation item) {
        setText(row, R.id.productNameTV, item.getName());
        setText(row, R.id.quantityTV, item.getQuantity());
        setText(row, R.id.priceTV, item.getPrice());
    }
}
