/*
 * Shows the user's exchange records in a list under a fixed header row. onCreate builds the
 * adapter and the SigninRecordEntity request helper, then sets up the views. onStart registers the
 * records listener, and onResume requests the records, so the list reloads each time the screen
 * comes back. Received records replace the adapter's list and trigger a redraw.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.cyvetra.trafficmonitoring20.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingRecordActivity extends Activity{

    /**
     * UI全局变量
     */
    private ShoppingRecordItemLayout listTitleLayout;
    private ListView recordListView;

    /**
     * Adapter
     */
    private RecordAdapter adapter;

    /**
     * Entity
     */
    private SigninRecordEntity recordEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shoppingrecord_act_layout);
        /**创建Adapter*/
        adapter = new RecordAdapter(this);
        /**创建Entity对象*/
        recordEntity = new SigninRecordEntity();
        // Runs after setContentView, because initView looks up views in that layout.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        recordEntity.setSigninRecordArrayListener(signinRecordArrayListener);

    }

    @Override
    protected void onResume() {
        super.onResume();

        GetRecordValue();
    }

    private void initView(){
        /**绑定Adapter*/
        recordListView = (ListView)findViewById(R.id.record_list);
        recordListView.setAdapter(adapter);

        // The header reuses the record row layout, filled with column titles instead of a record.
        listTitleLayout = (ShoppingRecordItemLayout)findViewById(R.id.table_title);
        listTitleLayout.SetDate("日期");
        listTitleLayout.SetAct("事件");
        listTitleLayout.SetName("物品名称");
        listTitleLayout.SetScore("消费积分");
    }

    /**向后台请求记录数据*/
    private void GetRecordValue(){

        Map<String, String> hashParam = new HashMap<>();
        // An empty parameter map is sent.
        recordEntity.GetRecordInfoByHttp(this, hashParam);

    }


    private SigninRecordEntity.GetSigninRecordArrayListener signinRecordArrayListener = new SigninRecordEntity.GetSigninRecordArrayListener() {
        @Override
        public void GetSignRecordArray(List<SigninRecordEntity> recordArray) {
            // A null list leaves the rows already shown in place.
            if (recordArray != null) {
                adapter.setSigninRecordArray(recordArray);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void LoginOut() {

        }
    };
}
