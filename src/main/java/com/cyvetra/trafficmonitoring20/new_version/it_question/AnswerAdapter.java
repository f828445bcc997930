/*
 * Feeds a list of answer entities to a list view; each row is an AnswerItemLayout that is reused
 * when the view hands back a recycled row, then refilled from the entity at that position.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends BaseAdapter {
    private Context mContext;
    private List<ITQuestionAnswerEntity> entityArray = new ArrayList<>();

    /**
     * Swaps the backing list by reference without notifying the view; the list must not be null
     * because getCount reads its size.
     */
    public void setEntityArray(List<ITQuestionAnswerEntity> resultEtityArray) {
        this.entityArray = resultEtityArray;
    }

    public AnswerAdapter(Context con) {
        mContext = con;
    }

    @Override
    public int getCount() {
        return entityArray.size();
    }

    @Override
    public Object getItem(int position) {
        return entityArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null)
            convertView = new AnswerItemLayout(mContext);

        ((AnswerItemLayout)convertView).RefreshValue(entityArray.get(position));

        return convertView;
    }
}
