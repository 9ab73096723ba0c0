/*
 * Keeps a full item list beside the adapter's shown contents. The filter matches the typed text
 * against each item's label from getItemLabel and publishes the matches as the shown contents,
 * while setItems resets both lists.
 */
package com.TorviVel.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose filter keeps the items whose label contains the typed text, ignoring case.
 * getItem and getCount follow the filtered list.
 */
public abstract class FilterArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * The unfiltered source: filtering reads it and never changes it, so clearing the query brings
     * every item back.
     */
    private List<T> items = new ArrayList<>();

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            // Null text becomes the empty query, which every label contains, so all items are
            // kept; the query "ro" keeps a label "Rock".
            String query = text == null ? "" : text.toString().toLowerCase();
            List<T> kept = new ArrayList<>();
            for (T item : items) {
                if (getItemLabel(item).toLowerCase().contains(query)) {
                    kept.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence text, FilterResults results) {
            // The Filter calls performFiltering off the main thread and this method afterwards,
            // which empties and refills the shown contents.
            clear();
            addAll((List<T>) results.values);
        }
    };

    public FilterArrayAdapter(Activity activity, int resource) {
        super(activity, resource);
    }

    protected abstract String getItemLabel(T item);

    /**
     * Shows the whole new list whatever the current query is.
     */
    public void setItems(List<T> items) {
        this.items = items;
        clear();
        addAll(items);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
