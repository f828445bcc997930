/*
 * Binds a list of plain strings to read-only EngineerCommentResultText cells in a grid, one cell
 * per string in list order, reusing a recycled cell when the grid offers one. The setter swaps in
 * the caller's list without refreshing, so EngineerCommentResultLayout calls notifyDataSetChanged
 * after it.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class EngineerCommentResultAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 until a list is set.
     */
    private List<String> engineerCommentArray=new ArrayList<>();

    public EngineerCommentResultAdapter(Context context){
        this.mContext=context;
    }

    public void setEngineerCommentArray(List<String> engineerCommentArray) {
        this.engineerCommentArray = engineerCommentArray;
    }

    @Override
    public int getCount() {
        return engineerCommentArray.size();
    }

    @Override
    public Object getItem(int position) {
        return engineerCommentArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=new EngineerCommentResultText(mContext);
        }
        ((EngineerCommentResultText)convertView).SetValue(engineerCommentArray.get(position));
        return convertView;
    }
}
