/*
 * Shared base for the list adapters: it keeps the row layout id, reuses recycled row views, and
 * delegates the filling of every row to the subclass's bind.
 */
package pk.solbeno.naaptolAdmin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * An ArrayAdapter that inflates its row layout once per row view and lets the subclass fill it.
 */
abstract class RowAdapter<T> extends ArrayAdapter<T> {

    private final int resource;

    RowAdapter(Context context, int resource, List<T> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the parent only supplies layout params; the ListView
            // adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // A recycled row still shows the previous item's values, so bind must set every view on
        // every call.
        bind(convertView, getItem(position));
        return convertView;
    }

    abstract void bind(View row, T item);

    /**
     * The id must name a TextView inside the row layout, or the lookup or the cast fails with an
     * exception.
     */
    static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
