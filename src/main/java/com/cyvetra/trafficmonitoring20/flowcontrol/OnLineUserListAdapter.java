/*
 * Backs the online user list with a full list and a filtered list that the ListView shows.
 * setDeviceArray points both at the same list. OnLineFilter then builds a filtered list off the UI
 * thread, and publishResults swaps it in on the UI thread. Count, items and rows all read the
 * filtered list, so callers must map click positions through getFilterValueArray.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class OnLineUserListAdapter extends BaseAdapter implements Filterable {
    /**
     * deviceArray is the full set that the filter searches; filterValueArray is what the list
     * shows and can be the same object.
     */
    private List<OnLineItemEntity> deviceArray, filterValueArray;
    private Context mContext;
    private OnLineFilter onLineFilter;

    public OnLineUserListAdapter(Context mContext) {
        this.deviceArray = new ArrayList<OnLineItemEntity>();
        this.filterValueArray = new ArrayList<OnLineItemEntity>();
        this.mContext = mContext;
    }


    /**
     * Stores the given list without copying, so in-place sorts by the caller change what this
     * adapter holds.
     */
    public void setDeviceArray(List<OnLineItemEntity> deviceArray) {
        this.deviceArray = deviceArray;
        this.filterValueArray = deviceArray;
    }

    public List<OnLineItemEntity> getFilterValueArray() {
        return filterValueArray;
    }

    @Override
    public int getCount() {
        return filterValueArray.size();
    }

    @Override
    public Object getItem(int position) {
        return filterValueArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, and a new row is built only when the ListView has none to recycle.
        if (convertView == null) {
            convertView = new OnLineUserItemLayout(mContext);
        }
        ((OnLineUserItemLayout) convertView).SetValue(filterValueArray.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A single filter is created lazily and reused for every search.
        if (onLineFilter == null) {
            onLineFilter = new OnLineFilter();
        }
        return onLineFilter;
    }

    class OnLineFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<OnLineItemEntity> filteredArray = new ArrayList<OnLineItemEntity>();
            // Empty search text yields the full list object itself rather than a copy.
            if (TextUtils.isEmpty(constraint)) {
                filterResults.values = deviceArray;
            } else {
                for (OnLineItemEntity onLineItemEntity : deviceArray) {
                    // Case-sensitive substring match on either the device name or the device
                    // value.
                    if (onLineItemEntity.getDeviceName().contains(constraint) || onLineItemEntity.getDeviceValue().contains(constraint)) {
                        filteredArray.add(onLineItemEntity);
                    }
                }
                filterResults.values = filteredArray;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterValueArray = (List<OnLineItemEntity>) results.values;
            // An empty result invalidates the data set instead of only signalling a change.
            if (filterValueArray.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
