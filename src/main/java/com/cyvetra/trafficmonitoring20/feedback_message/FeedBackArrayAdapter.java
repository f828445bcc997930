/*
 * Feeds a list of feedback items to a list view. Each row is a FeedBackItemLayout that is created
 * once and then reused, and RefreshValue redraws it with the item at its position. The adapter
 * starts with an empty list, so it shows zero rows until data is set.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈列表适配器
 */
public class FeedBackArrayAdapter extends BaseAdapter {
    /**
     * 反馈列表数组
     */
    private List<FeedBackMessageItemEntity> feedbackArray;
    private Context mContext;

    public FeedBackArrayAdapter(Context context) {
        feedbackArray = new ArrayList<>();
        mContext = context;
    }

    /**
     * The given list is kept by reference, not copied, and must not be null because getCount reads
     * its size. The caller must notify the view of the change itself.
     */
    public void setFeedbackArray(List<FeedBackMessageItemEntity> feedbackArray) {
        this.feedbackArray = feedbackArray;
    }

    public List<FeedBackMessageItemEntity> getFeedbackArray() {
        return feedbackArray;
    }

    @Override
    public int getCount() {
        return feedbackArray.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbackArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views can be cast safely because this adapter only ever creates
        // FeedBackItemLayout rows.
        if (convertView == null) {
            convertView = new FeedBackItemLayout(mContext);
        }
        ((FeedBackItemLayout) convertView).RefreshValue(feedbackArray.get(position));
        return convertView;
    }
}
