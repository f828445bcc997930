/*
 * Supplies a GridView with one selectable label cell per comment entity, and keeps each entity's
 * selected flag as the source of truth. getView reuses or builds an EngineerCommentText, gives it
 * its position, and paints its text and selection from the entity. The cell reports taps back
 * through Select, which flips the matching entity's flag so that a recycled cell shows the right
 * state on its next bind. The setter replaces the list as a whole, and EngineerCommentLayout
 * follows it with notifyDataSetChanged.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class EngineerCommentAdapter extends BaseAdapter implements EngineerCommentText.EngineerCommentTextSelectListener {
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before any list is set. The setter keeps the caller's
     * own list reference, so flags flipped by Select are visible to whoever holds that list.
     */
    private List<EngineerCommentEntity> engineerCommentArray=new ArrayList<>();

    public EngineerCommentAdapter(Context context){
        this.mContext=context;
    }

    public void setEngineerCommentArray(List<EngineerCommentEntity> engineerCommentArray) {
        this.engineerCommentArray = engineerCommentArray;
    }

    public List<EngineerCommentEntity> getEngineerCommentArray(){return engineerCommentArray;}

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
        // The listener is attached only when a cell is created, and a recycled cell keeps it. Only
        // the index and content need refreshing on each bind.
        if(convertView==null){
            convertView=new EngineerCommentText(mContext);
            ((EngineerCommentText)convertView).setListener(this);
        }
        ((EngineerCommentText)convertView).setIndex(position);
        ((EngineerCommentText)convertView).SetValue(engineerCommentArray.get(position).getComment());
        ((EngineerCommentText)convertView).SetSelect(engineerCommentArray.get(position).isSelect());
        return convertView;
    }

    @Override
    public void Select(int index) {
        // The loop stops at the first match, so an index outside 0..size-1 changes nothing. It
        // toggles rather than sets the flag, mirroring the cell's own visual toggle in its click
        // handler.
        for (int i=0;i<engineerCommentArray.size();i++){
            if(i==index){
                getEngineerCommentArray().get(i).setSelect(!engineerCommentArray.get(i).isSelect());
                break;
            }
        }
    }
}
