/*
 * Drawer fragment that builds a three-entry ListView in code. When an entry is tapped it closes
 * the drawer and passes the position to the host activity, if the host implements
 * NavigationDrawerCallbacks. setUp must run after the host's views exist, to supply the
 * DrawerLayout and the drawer's container view. Until then a tap only notifies the host.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvetra.trafficmonitoring20.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏
 */

public class NavigationDrawerFragment extends Fragment {

    /**
     * 宿主界面的侧边栏点击回调，宿主未实现时为null
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Null until setUp runs; selectItem skips closing the drawer while it is null.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // activity_main is also the layout of new_version.MainActivity, which has no callbacks.
        if (activity instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No layout file is used: the fragment's whole view is this list with a white background.
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundColor(Color.WHITE);
        List<String> listValueArray = new ArrayList<>();
        // Entry order fixes the positions handed to the callback: section 1 is 0, section 2 is 1
        // and section 3 is 2.
        listValueArray.add(getString(R.string.title_section1));
        listValueArray.add(getString(R.string.title_section2));
        listValueArray.add(getString(R.string.title_section3));
        MainLeftListAdapter adapter = new MainLeftListAdapter(getActivity());
        adapter.setListValueArray(listValueArray);
        mDrawerListView.setAdapter(adapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    /**
     * 绑定侧边栏
     *
     * @param fragmentId   侧边栏fragment的id
     * @param drawerLayout 侧边栏所在的DrawerLayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looks the id up in the host activity's views, so the fragment must be attached and the
        // host's content view set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            // The drawer is closed by naming its container view, which must be a drawer child of
            // mDrawerLayout.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Both getters return null before setUp.
     */
    public DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    public View getmFragmentContainerView() {
        return mFragmentContainerView;
    }

    /**
     * 侧边栏点击回调
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
