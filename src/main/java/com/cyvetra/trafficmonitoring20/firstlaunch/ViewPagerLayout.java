/*
 * Wraps a ViewPager together with a dot indicator and a next button, and keeps both in step with
 * the current page. SetViewPagerViewList stores the page count, hides the indicator for zero or
 * one page and otherwise sizes it, then installs the adapter. The page-change listener uses that
 * stored count to move the highlighted dot and toggle the button.
 */
package com.cyvetra.trafficmonitoring20.firstlaunch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;

import java.util.List;

public class ViewPagerLayout extends RelativeLayout {

	private ViewPager devicescore_viewpager;
	private PageViewPointLayout viewpage_point_layout;
	private Button nextBtn;
	private int pageCount;

	/**
	 * Needs initView to have run, which both constructors ensure. Each call replaces the button's
	 * earlier listener.
	 */
	public void SetNextBtnClickListener(OnClickListener nextClick) {
		nextBtn.setOnClickListener(nextClick);
	}

	public ViewPagerLayout(Context context) {
		super(context);
		initView();
	}

	public ViewPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		context.obtainStyledAttributes(attrs,
				R.styleable.ViewPageStyle).recycle();

		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.viewpager_layout, this);
		viewpage_point_layout = (PageViewPointLayout) findViewById(R.id.viewpage_point_layout);
		// The indicator starts with no dots until SetViewPagerViewList supplies a page count.
		viewpage_point_layout.initPoint(0);
		nextBtn = (Button) findViewById(R.id.next_btn);
		devicescore_viewpager = (ViewPager) findViewById(R.id.devicescore_viewpager);
		devicescore_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The dot only moves while the indicator is shown, which SetViewPagerViewList
				// allows only for two or more pages. For example, with three pages, position 2
				// gives pageCount == position + 1, so the button shows.
				if (viewpage_point_layout.getVisibility() == View.VISIBLE) {
					viewpage_point_layout.SetSelect(position);
				}
				// The next button only shows on the last page
				if (pageCount == position + 1) {
					nextBtn.setVisibility(View.VISIBLE);
				} else {
					nextBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void SetViewPagerViewList(List<View> viewList) {
		pageCount = viewList.size();
		if (viewList.size() <= 1) {
			viewpage_point_layout.setVisibility(View.GONE);
		} else {
			viewpage_point_layout.setVisibility(View.VISIBLE);
			viewpage_point_layout.initPoint(viewList.size());
		}

		devicescore_viewpager.setAdapter(new MoniterViewPagerAdapter(viewList));
	}
}
