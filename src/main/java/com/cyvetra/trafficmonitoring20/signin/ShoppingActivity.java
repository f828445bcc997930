/*
 * Shows a grid of redeemable items fetched over HTTP and opens an exchange screen for the item
 * tapped. onCreate builds the Volley-backed ImageLoader, the adapter and the
 * ShoppingListItemEntity used as request helper. onStart attaches the data and click listeners,
 * and onResume sends the list request each time the activity comes to the front. When the list
 * arrives it replaces both the activity's list and the adapter's, then the loading layout is
 * hidden and the grid shown. A tap reads the item at that position and passes its fields on as
 * Intent extras.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cyvetra.trafficmonitoring20.utils.BitmapCache;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingActivity extends Activity {

    /**
     * 消息类全局变量
     */
    private RequestQueue mRequestQueue;
    /**
     * Shared by all grid cells through the adapter; its requests go through the queue from
     * getRequestQueue.
     */
    private ImageLoader listImgLoader;
    /**
     * Kept in step with the adapter's list by the response listener, because the click handler
     * reads items from here by grid position.
     */
    private List<ShoppingListItemEntity> shoppingArray;
    /**
     * UI全局变量
     */
    private GridView shoppingList;
    private ShoppingListAdapter shoppingListAdapter;
    private RelativeLayout loadingLayout;
    /**
     * Entity
     */
    private ShoppingListItemEntity shoppingListItemEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById lookups below, which search this layout.
        setContentView(R.layout.shopping_act_layout);
        /**创建图像加载对象*/
        listImgLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        /**初始化UI对象*/
        shoppingListAdapter = new ShoppingListAdapter(this);
        /**设置图像加载对象*/
        shoppingListAdapter.setImageLoader(listImgLoader);
        /**创建Entity对象*/
        shoppingListItemEntity = new ShoppingListItemEntity();
        // Starts empty so the click handler has a list to read before the first response.
        shoppingArray = new ArrayList<>();
        /**声明UI对象*/
        shoppingList = (GridView)findViewById(R.id.shopping_gridview);
        shoppingList.setAdapter(shoppingListAdapter);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_layout);
    }

    /**
     * Listeners are attached here, before onResume sends the request, so the response finds the
     * list listener already set.
     */
    @Override
    protected void onStart() {
        super.onStart();

        /**
         * 数据处理回调函数
         * */
        shoppingListItemEntity.setListener(shoppingListListener);
        /**
         * 点击事件
         * */
        shoppingList.setOnItemClickListener(shoppingListItemClick);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from an exchange screen reloads the list.
        GetShoppingListByHttp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRequestQueue is created during onCreate through getRequestQueue, so it is set by the
        // time this runs.
        mRequestQueue.stop();
    }

    /**
     * 发起http请求
     * */
    private void GetShoppingListByHttp(){
        // Fixed request parameters, rebuilt as a new map on each call.
        Map<String, String> hashParam = new HashMap<>();
        hashParam.put("orderBy", "1");
        hashParam.put("orderType", "2");
        hashParam.put("filterPoints", "0");
        // The result comes back through shoppingListListener, which onStart registered.
        shoppingListItemEntity.GetShoppingListByHttp(this, hashParam);
    }

    /**
     * Http请求返回数据处理
     * */
    private ShoppingListItemEntity.GetShoppingListListener shoppingListListener = new ShoppingListItemEntity.GetShoppingListListener() {
        @Override
        public void GetShoppingList(List<ShoppingListItemEntity> shoppingArray) {
            // A null list leaves the loading layout visible and the grid unchanged.
            if (shoppingArray != null) {
                // The activity's own reference is replaced too, so click positions index the same
                // list the grid shows.
                ShoppingActivity.this.shoppingArray = shoppingArray;
                shoppingListAdapter.setShoppingArray(shoppingArray);
                shoppingListAdapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.GONE);
                shoppingList.setVisibility(View.VISIBLE);
            }
        }
    };

    /**列表项点击事件*/
    private AdapterView.OnItemClickListener shoppingListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position indexes shoppingArray directly.
            ShoppingListItemEntity duihuanEntity = shoppingArray.get(position);
            // Items with a null or empty type are not opened and a toast is shown instead; the
            // type "红包" opens DuiHuanHongBaoActivity and any other non-empty type opens
            // DuiHuanActivity.
            if (!TextUtils.isEmpty(duihuanEntity.getType())){
                Intent intent;
                if ("红包".equals(duihuanEntity.getType())) {
                    intent = new Intent(ShoppingActivity.this, DuiHuanHongBaoActivity.class);
                }else{
                    intent = new Intent(ShoppingActivity.this, DuiHuanActivity.class);
                }
                // Both target activities get the same five extras; shop_img carries the full image
                // URL built by getItemImgPath.
                intent.putExtra("shop_name", duihuanEntity.getItemName());
                intent.putExtra("shop_price", duihuanEntity.getItemScore());
                intent.putExtra("shop_img", duihuanEntity.getItemImgPath());
                intent.putExtra("shop_id", duihuanEntity.getId());
                intent.putExtra("shop_type", duihuanEntity.getType());
                startActivity(intent);
            }else{
                ToastUtil.Show(ShoppingActivity.this, "数据错误，请重新请求");
            }
        }
    };

    /**
     * 消息框架
     */
    private RequestQueue getRequestQueue() {
        // The queue is created once with the application context; later calls reuse it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Remove the cached response every time at startup
        File cacheDir = new File(getCacheDir(), "volley");
        // Volley's default queue keeps its disk cache in this "volley" subfolder of the app cache
        // dir, which is why the cache object points there.
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        mRequestQueue.start();
        // The null callback means nothing is notified when the clearing finishes.
        mRequestQueue.add(new ClearCacheRequest(cache, null));

        return mRequestQueue;
    }
}
