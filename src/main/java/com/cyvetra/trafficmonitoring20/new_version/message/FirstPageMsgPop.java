/*
 * Shows a full-screen dimmed popup with two message tabs, each over its own list: the owner's
 * messages and public notices. A caller builds it with a Context, fills the lists through
 * RefreshMyMsg and RefreshPublicMsg, and shows it with ShowPop or ShowPopDownView. Clicking a tab
 * flips both tab views and swaps which list is visible. Tapping a public notice that has a content
 * path opens ShowWebActivity on that page.
 */
package com.cyvetra.trafficmonitoring20.new_version.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ShowWebActivity;

import java.util.List;

public class FirstPageMsgPop extends PopupWindow {

    private View view;
    private Context mContext;

    private MessageTabItemLayout msgLayout,publicLayout;

    private ListView myMsgListView,publicMsgListView;
    private PublicMsgAdapter myMsgAdapter,publicMsgAdapter;
    public FirstPageMsgPop(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    private void initView()
    {
        view = LayoutInflater.from(mContext).inflate(R.layout.firstpage_msg_pop_layout,null);
        setContentView(view);
        // Alpha 204 of 255 gives black at about 80% opacity, dimming whatever lies under the
        // full-screen popup.
        setBackgroundDrawable(new ColorDrawable(Color.argb(204,0,0,0)));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key input, such as Back, while it is shown.
        setFocusable(true);

        msgLayout = (MessageTabItemLayout)view.findViewById(R.id.tab_msg);
        // These listeners read publicLayout and the list fields when clicked, not when set, so
        // they see the values assigned later in this method.
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs flip only when the clicked tab is not already selected, which keeps
                // their states opposite as long as they start opposite; a click on the selected
                // tab just sets list visibility again.
                if(!msgLayout.isSelect()){
                    msgLayout.RefreshTabStatu();
                    publicLayout.RefreshTabStatu();
                }
                myMsgListView.setVisibility(View.VISIBLE);
                publicMsgListView.setVisibility(View.GONE);
            }
        });
        publicLayout = (MessageTabItemLayout) view.findViewById(R.id.tab_public);
        publicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!publicLayout.isSelect()){
                    msgLayout.RefreshTabStatu();
                    publicLayout.RefreshTabStatu();
                }
                myMsgListView.setVisibility(View.GONE);
                publicMsgListView.setVisibility(View.VISIBLE);
            }
        });

        myMsgListView = (ListView) view.findViewById(R.id.my_msg_listview);
        myMsgAdapter = new PublicMsgAdapter(mContext);
        myMsgListView.setAdapter(myMsgAdapter);
        myMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        publicMsgListView = (ListView) view.findViewById(R.id.msg_listview);
        publicMsgAdapter = new PublicMsgAdapter(mContext);
        publicMsgListView.setAdapter(publicMsgAdapter);
        publicMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's list holds only PublicMsgEntity items, and position comes from the
                // same adapter that drew the row, so the cast and lookup match the tapped row.
                PublicMsgEntity msgEntity = (PublicMsgEntity)publicMsgAdapter.getItem(position);
                // A notice without a content path does nothing when tapped; with one, the path is
                // appended to a fixed server base address to form the page to load.
                if(!TextUtils.isEmpty(msgEntity.getContentUrl())){
                    // The cast requires the Context given to the constructor to be an Activity,
                    // otherwise this throws ClassCastException.
                    Intent intent = new Intent((Activity)mContext, ShowWebActivity.class);
                    intent.putExtra("id", 0);
                    intent.putExtra("loadurl", "http://msgcloud.example:18189/"+msgEntity.getContentUrl());
                    intent.putExtra("layout_type", 0);
                    intent.putExtra("title", "公告详情");
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void ShowPop(View showView,int y)
    {
        // With NO_GRAVITY the popup is placed at x 0 and y pixels down from the top-left of the
        // window holding showView.
        showAtLocation(showView, Gravity.NO_GRAVITY, 0, y);
    }

    public void ShowPopDownView(View showView)
    {
        // Anchors the popup directly below showView.
        showAsDropDown(showView);
    }

    public void RefreshMyMsg(List<PublicMsgEntity> msgArray)
    {
        // The adapter keeps the given list, and notifyDataSetChanged makes the ListView rebuild
        // its rows from it.
        myMsgAdapter.setMsgEntityArray(msgArray);
        myMsgAdapter.notifyDataSetChanged();
    }

    public void RefreshPublicMsg(List<PublicMsgEntity> msgArray)
    {
        publicMsgAdapter.setMsgEntityArray(msgArray);
        publicMsgAdapter.notifyDataSetChanged();
    }
}
