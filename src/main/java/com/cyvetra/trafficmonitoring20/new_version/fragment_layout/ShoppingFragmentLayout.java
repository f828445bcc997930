/*
 * Shows the points-shop grid: the layout opens with a loading view and an empty item list, and
 * RefreshValue swaps in the fetched items, hides the loading view and shows the grid. Item images
 * load through a Volley ImageLoader backed by a BitmapCache. Tapping an item opens one of two
 * exchange screens based on its type, passing the item's fields as intent extras.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment_layout;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.signin.DuiHuanActivity;
import com.cyvetra.trafficmonitoring20.signin.DuiHuanHongBaoActivity;
import com.cyvetra.trafficmonitoring20.signin.ShoppingListAdapter;
import com.cyvetra.trafficmonitoring20.signin.ShoppingListItemEntity;
import com.cyvetra.trafficmonitoring20.utils.BitmapCache;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**U币商城界面
 */

public class ShoppingFragmentLayout extends RelativeLayout {
    private GridView shoppingList;
    private ShoppingListAdapter shoppingListAdapter;
    private List<ShoppingListItemEntity> shoppingArray;
    private ImageLoader listImgLoader;
    private RelativeLayout loadingLayout;   //加载界面
    private RequestQueue mRequestQueue;
    private TitleLayout title;
    /**
     * Reads the item at the tapped position from shoppingArray, which RefreshValue keeps equal to
     * the adapter's list.
     */
    private AdapterView.OnItemClickListener shoppingListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShoppingListItemEntity duihuanEntity = shoppingArray.get(position);
            // An empty or null type is treated as bad data and only shows a toast.
            if(TextUtils.isEmpty(duihuanEntity.getType())) {
                ToastUtil.Show(getContext(),"数据错误，请重新请求");
            } else {
                Intent intent;
                // Only the exact type "红包" opens the red-packet exchange screen; every other type
                // opens the general exchange screen.
                if ("红包".equals(duihuanEntity.getType()))
                    intent = new Intent(getContext(), DuiHuanHongBaoActivity.class);
                else
                    intent = new Intent(getContext(), DuiHuanActivity.class);
                // Both target screens get the same five extras, keyed shop_name, shop_price,
                // shop_img, shop_id and shop_type.
                intent.putExtra("shop_name", duihuanEntity.getItemName());
                intent.putExtra("shop_price", duihuanEntity.getItemScore());
                intent.putExtra("shop_img", duihuanEntity.getItemImgPath());
                intent.putExtra("shop_id", duihuanEntity.getId());
                intent.putExtra("shop_type", duihuanEntity.getType());
                getContext().startActivity(intent);
            }
        }
    };

    public ShoppingFragmentLayout(Context context) {
        super(context);
        initView();
    }

    public ShoppingFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.shopping_act_layout,this);
        title = (TitleLayout)findViewById(R.id.shopping_title);
        listImgLoader = new ImageLoader(getRequestQueue(),new BitmapCache());
        shoppingListAdapter = new ShoppingListAdapter(getContext());
        shoppingListAdapter.setImageLoader(listImgLoader);
        shoppingArray = new ArrayList<>();
        shoppingList = (GridView)findViewById(R.id.shopping_gridview);
        shoppingList.setAdapter(shoppingListAdapter);
        shoppingList.setOnItemClickListener(shoppingListItemClick);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_layout);
    }

    /**
     * The queue is created once, on the application context, but each call starts it and enqueues
     * a ClearCacheRequest on a DiskBasedCache built over the "volley" folder in the cache
     * directory.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        File cacheDir = new File(getContext().getCacheDir(),
                "volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        mRequestQueue.start();
        ClearCacheRequest clearCacheRequest = new ClearCacheRequest(cache, null);
        mRequestQueue.add(clearCacheRequest);
        return mRequestQueue;
    }


    /**
     * A null list is ignored, leaving the loading view up and the previous items in place;
     * otherwise the given list object becomes the grid's data.
     */
    public void RefreshValue(List<ShoppingListItemEntity> shoppingArray) {
        if (null != shoppingArray) {
            this.shoppingArray = shoppingArray;
            shoppingListAdapter.setShoppingArray(this.shoppingArray);
            shoppingListAdapter.notifyDataSetChanged();
            loadingLayout.setVisibility(View.GONE);
            shoppingList.setVisibility(VISIBLE);
        }
    }

    public void ShowTitle(boolean isShow){
        title.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void SetTitleLeftClick(OnClickListener leftClick){
        title.SetLeftFunctionClick(leftClick);
    }
}
