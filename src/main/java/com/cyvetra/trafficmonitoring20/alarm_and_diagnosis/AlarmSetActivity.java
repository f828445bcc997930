/*
 * Screen that lists alarm groups for the selected device, with an on/off switch for each, and
 * submits switch changes. Each onResume starts a chain: the group catalogue is fetched, then the
 * device's settings, which are merged into the groups before the list is redrawn. A switch tap
 * finds the group's index and sends the opposite setting. On a reply code of 3000 the stored flag
 * is flipped and the list redrawn. selectGroupIndex and selectChildIndex carry the pending choice
 * from tap to reply and are reset to -1 after every reply.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmSetActivity extends Activity {

    private MyApplication myApplication;

    private ListView alarmsetListView;

    /**
     * Not a group shown on screen: it holds the listeners and makes the group requests.
     */
    private AlarmGroupEntity groupEntity;
    private AlarmChildEntity childEntity;

    private AlarmSetAdapter adapter;

    private List<AlarmGroupEntity> groupArray = new ArrayList<AlarmGroupEntity>();
    /**
     * Index into groupArray of the group whose switch change is awaiting its reply, or -1 for
     * none.
     */
    private int selectGroupIndex;
    private int selectChildIndex;

    private HttpController httpController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarmset_act_layout);
        myApplication = (MyApplication) getApplication();


        // -1 means no switch change is pending.
        selectGroupIndex = -1;
        selectChildIndex = -1;
        groupEntity = new AlarmGroupEntity();
        childEntity = new AlarmChildEntity();

        adapter = new AlarmSetAdapter(this,groupSwitchClickListener);

        // Shared by the child switch submissions; every reply, a group switch's too, comes through
        // SubmitSwitchListener.
        httpController = new HttpController(this ,SubmitSwitchListener);

        alarmsetListView = findViewById(R.id.alarm_set_expandablelistview);
        alarmsetListView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here, before onResume starts the first request, so the replies find their
        // listeners.
        groupEntity.setListener(alarmGroupArrayListener);
        groupEntity.setGroupStatuListener(groupStatuListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the catalogue and the settings each time the screen comes back to the front.
        GetAlarmGroupInfo();
    }

    //获取组对象的方法
    private void GetAlarmGroupInfo(){
        groupEntity.GetAlarmGroupArrayByHttp(this);
    }

    //获取子对象的方法
    private void GetAlarmChildInfo(){
        childEntity.GetAlarmChildInfoByHttp(this);
    }

    private void GetAlarmGroupStatuValue(){
        Map<String, String> params = new HashMap<String, String>();
        // The settings are fetched for the device currently selected in the application.
        params.put("sn",myApplication.GetSeleceDeviceID());
        groupEntity.GetAlarmGroupStatuByHttp(this,params);
    }

    //获取组列表
    private AlarmGroupEntity.GetAlarmGroupArrayListener alarmGroupArrayListener = new AlarmGroupEntity.GetAlarmGroupArrayListener() {
        @Override
        public void GetAlarmGroupArray(List<AlarmGroupEntity> GroupArray) {
            // A null list keeps the groups already held, but the settings are still requested and
            // merged into them.
            if (GroupArray!=null){
                groupArray = GroupArray;
            }
            GetAlarmGroupStatuValue();
        }

        @Override
        public void LoginOut() {
        }
    };

    //获取组状态
    private AlarmGroupEntity.GetGroupStatuListener groupStatuListener = new AlarmGroupEntity.GetGroupStatuListener() {
        @Override
        public void GetGroupStatu(String groupStatuJson) {
            // Fills in the flags on the current list in place before redrawing.
            groupArray = groupEntity.setGroupStatu(groupStatuJson,groupArray);
            RefreshAdapter();
        }

        @Override
        public void LoginOut() {
        }
    };

    //开关提交结果，成功（3000）时翻转所选组的状态
    private HttpController.onHttpResultListener SubmitSwitchListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            switch (HttpController.HttpAction.values()[action]) {
                case Success:
                    try{

                        // Only a reply of 3000 for a group switch, with no child selected, flips
                        // the flag; for example, an enabled group at index 2 becomes disabled. A
                        // non-numeric reply throws, is caught and changes nothing.
                        if (Integer.parseInt(value)==3000&&selectChildIndex<=-1&&selectGroupIndex>-1){
                            groupArray.get(selectGroupIndex).setStatu(!groupArray.get(selectGroupIndex).isStatu());
                        }
                    }catch (Exception e){}
                    break;
                case LoginOut:
                    break;
            }
            // Reset after every reply, whatever its outcome, so the next tap starts with nothing
            // selected.
            selectChildIndex = -1;
            selectGroupIndex = -1;
            RefreshAdapter();
        }
    };

    //组开关点击
    private AlarmGroupLayout.GroupSwitchClickListener groupSwitchClickListener = new AlarmGroupLayout.GroupSwitchClickListener() {
        @Override
        public void GroupSwitchClick(AlarmGroupEntity Entity) {
            // AlarmGroupEntity does not override equals, so this matches the very object in
            // groupArray that the row was bound to.
            for (int i=0;i<groupArray.size();i++){
                if (Entity.equals(groupArray.get(i))){
                    selectGroupIndex = i;
                    break;
                }
            }
            if (selectGroupIndex>-1){
                SubmitGroupSwitch(Entity);
            }

        }
    };

    //提交组开关
    private void SubmitGroupSwitch(AlarmGroupEntity entity){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn",myApplication.GetSeleceDeviceID());
        params.put("alarm_g_type",""+entity.getId());
        // Asks for the opposite of the current flag: 0 turns an enabled group off, 1 turns a
        // disabled one on.
        params.put("toggle",entity.isStatu()?"0":"1");
        // Each group switch gets its own controller, whose reply restores the index it was sent
        // for, so a second switch tapped before this reply cannot take its place. The index is
        // restored only while the group still has the flag it was sent with, so a second tap on the
        // same switch does not flip it back. Its queue stops once the reply is in.
        final int groupIndex = selectGroupIndex;
        final boolean groupStatu = entity.isStatu();
        // A one-element array lets the listener reach the controller it is given to while that
        // controller is still being built.
        final HttpController[] groupController = new HttpController[1];
        groupController[0] = new HttpController(this, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                groupController[0].getQueue().stop();
                selectGroupIndex = entity.isStatu()==groupStatu?groupIndex:-1;
                SubmitSwitchListener.onHttpResult(action, value);
            }
        });
        groupController[0].doRequest(params, "https://cloud.example/eg_api/jr27_api/set_alarm_grp_conf");

    }

    //提交子开关
    private void SubmitChildSwitch(AlarmChildEntity entity){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn",myApplication.GetSeleceDeviceID());
        params.put("alarm_c_type",""+entity.getId());
        // As with groups, the toggle asks for the opposite of the child's current flag.
        params.put("toggle",entity.isStatu()?"0":"1");
        httpController.doRequest(params, "https://cloud.example/eg_api/jr27_api/set_alarm_conf");

    }


    //刷新适配器
    private void RefreshAdapter(){
        // Hands the adapter the same list object, then asks the list view to redraw.
        adapter.setArray(groupArray);
        adapter.notifyDataSetChanged();
    }
}
