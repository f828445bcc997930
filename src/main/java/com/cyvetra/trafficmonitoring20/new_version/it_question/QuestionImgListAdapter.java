/*
 * Feeds the reply image grid from a list of at most four entries, where a placeholder at index 0
 * stands for the add button until four real images fill the list. setImgFilePaths, DeleteImg and
 * CanSelectImgCount all keep or read that placeholder rule.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvetra.trafficmonitoring20.utils.Constans;

import java.util.ArrayList;
import java.util.List;

public class QuestionImgListAdapter extends BaseAdapter {

    private Context mContext ;

    public QuestionImgListAdapter(Context context) {
        mContext = context ;
        setImgFilePaths(new ArrayList<String>());
    }

    public void setImgFilePaths(List<String> imgFilePaths) {
        // Once the total would pass four, the head entry is dropped once: [P,a,b,c] plus d gives
        // [a,b,c,d], and with four real images no placeholder is added back.
        if (this.imgFilePaths.size()+imgFilePaths.size()>4){
            this.imgFilePaths.remove(0);
        }
        for (String path:imgFilePaths){
            this.imgFilePaths.add(path);
        }

        // The placeholder is put back at index 0 when the list is empty, or when it is missing and
        // fewer than four entries remain, so [a] becomes [P,a].
        if (this.imgFilePaths.size()==0||!this.imgFilePaths.get(0).equals(Constans.questionDefultImgPath)&&this.imgFilePaths.size()<4){
            this.imgFilePaths.add(0,Constans.questionDefultImgPath);
        }
    }

    /**
     * Initialized before the constructor body runs, so the constructor's setImgFilePaths call
     * finds an empty list and leaves [P].
     */
    private List<String> imgFilePaths = new ArrayList<>() ;

    public List<String> getImgFilePaths() {
        return imgFilePaths;
    }

    @Override
    public int getCount() {
        return imgFilePaths.size();
    }

    @Override
    public Object getItem(int i) {
        return imgFilePaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null){
            view = new QuestionImgLayout(mContext);
        }
        ((QuestionImgLayout)view).SetImgPath(imgFilePaths.get(i));
        return view;
    }

    public int CanSelectImgCount(){
        // With four real images this gives 0; otherwise the placeholder is counted out, so [P,a]
        // gives 4-1=3.
        return imgFilePaths.size() == 4 && !imgFilePaths.get(0).equals(Constans.questionDefultImgPath) ? 0 :4-(imgFilePaths.size()-1);
    }

    public void DeleteImg(int position){
        imgFilePaths.remove(position);
        // After a removal the placeholder comes back at index 0: deleting index 2 from [a,b,c,d]
        // gives [a,b,d], then [P,a,b,d].
        if (!imgFilePaths.get(0).equals(Constans.questionDefultImgPath)){
            imgFilePaths.add(0,Constans.questionDefultImgPath);
        }
        notifyDataSetChanged();
    }
}
