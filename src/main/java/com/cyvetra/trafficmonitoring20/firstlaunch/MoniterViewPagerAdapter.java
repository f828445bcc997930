/*
 * PagerAdapter whose pages are the given views themselves. Instantiating a page adds its view to
 * the container and returns that view as the page key, and destroying a page removes it again.
 */
package com.cyvetra.trafficmonitoring20.firstlaunch;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views.
 */
public class MoniterViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public MoniterViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page key is its own view, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
