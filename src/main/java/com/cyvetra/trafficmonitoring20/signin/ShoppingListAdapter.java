/*
 * Feeds ShoppingListItemEntity items to the shop grid, drawing each with a ShoppingListItemLayout
 * that loads its picture through a shared ImageLoader. setImageLoader must be called before the
 * first getView, since a new cell takes the loader when it is created.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader imageLoader;
    /**
     * Starts empty; setShoppingArray swaps the reference, and the grid redraws after
     * notifyDataSetChanged.
     */
    private List<ShoppingListItemEntity> shoppingArray = new ArrayList<>();

    public ShoppingListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShoppingArray(List<ShoppingListItemEntity> shoppingArray) {
        this.shoppingArray = shoppingArray;
    }

    /**
     * 返回item的数量
     * */
    @Override
    public int getCount() {
        return shoppingArray.size();
    }

    /**
     * 返回item数据
     * */
    @Override
    public Object getItem(int position) {
        return shoppingArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The loader is handed over only when a cell is created; recycled cells keep the one they
        // were given, and the item and position are set on every call.
        if (convertView == null) {
            convertView = new ShoppingListItemLayout(mContext);
            ((ShoppingListItemLayout)convertView).setImageLoader(imageLoader);

        }
        ((ShoppingListItemLayout)convertView).SetItemValue(shoppingArray.get(position), position);
        return convertView;
    }
}
