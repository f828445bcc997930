/*
 * Side drawer of the newer main screen. onCreateView builds a user-info header or a login prompt,
 * plus a fixed three-item list, and SetLoginInfo switches between header and prompt. The host must
 * call setUp with the drawer layout before any tap, because every tap first closes the drawer.
 * List taps open the personal center, password change or about page. When no one is logged in, the
 * first two send an "unLogin" broadcast instead. The login prompt opens a dialog that leads to
 * login or registration.
 */
package com.cyvetra.trafficmonitoring20.new_version;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.aboutus.AboutUsActivity;
import com.cyvetra.trafficmonitoring20.entity.LoginInfoEntity;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.main.ChangePwdActivity;
import com.cyvetra.trafficmonitoring20.main.MainLeftListAdapter;
import com.cyvetra.trafficmonitoring20.new_version.regist.PersonRegistActivity;
import com.cyvetra.trafficmonitoring20.person_center.PersonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面侧边栏：用户信息（未登录时显示登录提示）和功能列表
 */
public class NewMainLeftFragment extends Fragment {

    /**
     * Both stay null until setUp; CloseDrawer uses them without a check.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * Shown when logged in. SetLoginInfo shows either this header or the login text, never both.
     */
    private LinearLayout userInfoLayout;
    private TextView userNameTxt, companyTxt, loginTxt;
    private ListView leftListView;
    private MainLeftListAdapter leftListAdapter;

    /**
     * Created on the first ShowLoginDialog call and shown again on later calls.
     */
    private AlertDialog loginDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.new_main_left_layout, container, false);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.left_user_info_layout);
        userNameTxt = (TextView) view.findViewById(R.id.left_user_name_txt);
        companyTxt = (TextView) view.findViewById(R.id.left_company_txt);
        loginTxt = (TextView) view.findViewById(R.id.left_login_txt);
        loginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDrawer();
                ShowLoginDialog();
            }
        });

        leftListView = (ListView) view.findViewById(R.id.left_listview);
        // Entry order sets the positions used in leftItemClick: 0 is personal center, 1 is change
        // password and 2 is about us.
        List<String> listValueArray = new ArrayList<>();
        listValueArray.add("个人中心");
        listValueArray.add("修改密码");
        listValueArray.add("关于我们");
        leftListAdapter = new MainLeftListAdapter(getActivity());
        leftListAdapter.setListValueArray(listValueArray);
        leftListView.setAdapter(leftListAdapter);
        leftListView.setOnItemClickListener(leftItemClick);
        return view;
    }

    /**
     * Single listener for the whole list; position is the index into listValueArray.
     */
    private AdapterView.OnItemClickListener leftItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The drawer closes before the login check, so it closes even when nothing opens.
            CloseDrawer();
            MyApplication myApplication = (MyApplication) getActivity().getApplication();
            // 个人中心和修改密码需要登录
            if (myApplication.getLoginInfoEntity() == null && position != 2) {
                // Sends the app-wide broadcast with action unLogin and opens nothing; receivers of
                // that action decide what follows.
                getActivity().sendBroadcast(new Intent("unLogin"));
                return;
            }
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), PersonActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), AboutUsActivity.class));
                    break;
            }
        }
    };

    /**
     * Must run after the host's content view is set, since the container view is looked up in the
     * activity by id.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    public View getmFragmentContainerView() {
        return mFragmentContainerView;
    }

    /**
     * Throws if setUp has not run, since both fields are still null.
     */
    private void CloseDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * 显示用户名和公司名，为null时显示登录提示
     */
    public void SetLoginInfo(LoginInfoEntity entity) {
        if (entity == null) {
            userInfoLayout.setVisibility(View.GONE);
            loginTxt.setVisibility(View.VISIBLE);
        } else {
            userNameTxt.setText(entity.getUsername());
            companyTxt.setText(entity.getCompanyName());
            userInfoLayout.setVisibility(View.VISIBLE);
            loginTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 未登录提示框：登录或注册
     */
    public void ShowLoginDialog() {
        if (loginDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("您还未登录，请先登录");
            builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("doBack", true);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("注册", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(getActivity(), PersonRegistActivity.class));
                }
            });
            loginDialog = builder.create();
        }
        // Later calls reuse the dialog built on the first call.
        loginDialog.show();
    }
}
