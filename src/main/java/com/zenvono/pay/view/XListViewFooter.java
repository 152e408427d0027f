/*
 * Footer row for a list that loads more on demand. The constructor inflates a layout looked up by
 * name through ResourceUtil and keeps its hint text and progress views. setState then switches the
 * hint text and shows the progress view only while loading.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.utils.ResourceUtil;

/**
 * XListView的底部加载更多
 */
public class XListViewFooter extends LinearLayout {
	private TextView hintView;
	private View progressBar;

	public XListViewFooter(Context context) {
		super(context);
		View.inflate(context, ResourceUtil.getLayoutId(context, "anfan_xlistview_footer"), this);
		hintView = (TextView) findViewById(ResourceUtil.getIdId(context, "xlistview_footer_hint_textview"));
		progressBar = findViewById(ResourceUtil.getIdId(context, "xlistview_footer_progressbar"));
	}

	/**
	 * @param state 0 查看更多, 2 加载中, 3 暂无更多数据, 4 已全部加载
	 */
	public void setState(int state) {
		// Only state 2 shows the progress view; every other value, including unlisted ones such as
		// 1, hides it.
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		switch (state) {
		case 2:
			hintView.setText("正在加载...");
			break;
		case 3:
			hintView.setText("暂无更多数据");
			break;
		case 4:
			hintView.setText("已全部加载");
			break;
		// State 0 and any value not listed above fall back to this default hint.
		default:
			hintView.setText("查看更多");
			break;
		}
	}
}
