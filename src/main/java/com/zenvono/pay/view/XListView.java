/*
 * ListView with pull-down refresh and pull-up or footer-tap load more, both reported through
 * XListViewListener. dispatchTouchEvent measures the vertical drag between press and release. The
 * refreshing and loading flags block repeat triggers until the owner calls stopLoad. The header
 * content shows only while refreshing, and the footer state changes with loading.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenvono.pay.utils.ResourceUtil;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView implements View.OnClickListener {
	/** 拉动超过此距离(px)触发刷新或加载 */
	private static final int PULL_DELTA = 50;

	private XListViewListener listener;
	private View headerContent;
	private XListViewFooter footerView;
	private boolean pullRefresh = true;
	private boolean pullLoad = true;
	private boolean refreshing;
	private boolean loading;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View headerView = View.inflate(context, ResourceUtil.getLayoutId(context, "anfan_xlistview_header"), null);
		headerContent = headerView.findViewById(ResourceUtil.getIdId(context, "xlistview_header_content"));
		// The header row stays in the list, but its content is hidden until a refresh starts.
		headerContent.setVisibility(View.GONE);
		addHeaderView(headerView);
		footerView = new XListViewFooter(context);
		footerView.setState(0);
		footerView.setOnClickListener(this);
		addFooterView(footerView);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
	}

	public XListViewFooter getFooterView() {
		return footerView;
	}

	/** 结束刷新和加载 */
	public void stopLoad() {
		// Clears both flags, so it must be called after each refresh or load before another one
		// can start.
		refreshing = false;
		loading = false;
		headerContent.setVisibility(View.GONE);
		footerView.setState(0);
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Pressing at 400 and releasing at 470 gives 70, which is over PULL_DELTA, so a
			// refresh starts if the list is at its top.
			float deltaY = ev.getRawY() - downY;
			if (deltaY > PULL_DELTA && getFirstVisiblePosition() == 0 && pullRefresh
					&& !refreshing && listener != null) {
				refreshing = true;
				headerContent.setVisibility(View.VISIBLE);
				listener.onRefresh();
			} else if (deltaY < -PULL_DELTA && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		}
		// The event always continues to ListView, so drags still scroll the list.
		return super.dispatchTouchEvent(ev);
	}

	private void startLoadMore() {
		// Also reached by tapping the footer; pullLoad false blocks both routes.
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footerView.setState(2);
			listener.onLoadMore();
		}
	}

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
