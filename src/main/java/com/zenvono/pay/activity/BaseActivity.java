/*
 * Base for the SDK's screens. For every class except AFLogin, onCreate wraps the subclass's
 * content in a shared container with a title bar, back view and back-to-game link, then calls
 * initViews and then loadData. Every instance is kept in a static list from onCreate to onDestroy,
 * which lets finishAll close all of them. Clicks on views that use the activity as their listener
 * reach onClick, which handles back and back-to-game itself and passes the rest to handleClick.
 * The remaining methods look up resources by name, show toasts and size the window.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 需要显示登录界面容器的Activity需要继承此类
 */
public abstract class BaseActivity extends Activity implements
		OnClickListener {
	/**
	 * Shared by all subclasses for the whole process and holds a reference to each live activity
	 * until its onDestroy removes it; AFLogin instances are added too.
	 */
	public static List activityStack = new ArrayList();
	private View titleBar; // 标题栏
	private View backView; // 返回按钮
	private TextView backGameText; // 返回游戏
	private ScrollView contentScroll; // 内容区域

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityStack.add(this);
		// AFLogin gets no container, and its initViews and loadData are not called from here, so
		// it must do its own setup.
		if (!(this instanceof AFLogin)) {
			// 容器
			View root = View.inflate(this, ResourceUtil.getLayoutId(this,
					"anfan_container"), null);
			LinearLayout container = (LinearLayout) root;
			// 标题
			titleBar = container.findViewById(ResourceUtil.getIdId(this,
					"anfan_title"));
			// 后退按钮
			backView = container.findViewById(ResourceUtil.getIdId(this,
					"anfan_back"));
			backView.setOnClickListener(this);
			// The title text is looked up inside the back view, not the title bar.
			TextView titleText = (TextView) backView.findViewById(ResourceUtil
					.getIdId(this, "anfan_title_tv"));
			backGameText = (TextView) titleBar.findViewById(ResourceUtil
					.getIdId(this, "tv_back_game"));
			backGameText.setOnClickListener(this);
			// getPageTitle runs after backGameText is assigned, so a subclass may already call
			// setBackGameVisible from it, as WebActivity does.
			titleText.setText(getPageTitle());

			// 内容区域
			contentScroll = (ScrollView) container.findViewById(ResourceUtil.getIdId(this,
					"anfan_container"));

			// Called only after the container is inflated; a null result leaves the empty scroll
			// area in place.
			View contentView = createContentView();
			if (contentView != null) {
				// For these four classes the ScrollView is removed and their content fills the
				// container directly; all other content goes inside the scroll view.
				boolean notScroll = (this instanceof AFGameGiftBag || this instanceof AFPayRecord || this instanceof AFPayType
						|| this instanceof AFPayFmoney);
				if (notScroll) {
					container.removeView(contentScroll);
					container.addView(contentView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				} else {
					contentScroll.addView(contentView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}
			// The content view is set before initViews so that subclasses can use the activity's
			// findViewById there.
			setContentView(container);

			initViews();

			// loadData comes last, so the fields set in initViews already exist when requests
			// start.
			loadData();
		}

	}

	/**
	 * @description 关闭所有页面
	 */
	public static void finishAll() {
		// finish only schedules destruction, so onDestroy's remove does not change the list during
		// this loop; the clear that follows empties it at once.
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activity = (Activity) activityStack.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}

	@Override
	public void onClick(View v) {
		// Uses onBackPressed so that subclass overrides apply, such as WebActivity stepping back
		// through its history.
		if (v == backView) {
			onBackPressed();
		} else if (v == backGameText) {
			// Closes every tracked activity, this one included.
			finishAll();
		} else {
			handleClick(v);
		}
	}

	/**
	 * @description 获取标题
	 * @return 标题
	 */
	public abstract String getPageTitle();

	/**
	 * @description 创建内容视图
	 * @return 子类自定义的视图
	 */
	public abstract View createContentView();

	/**
	 * @description ui元素处理
	 */
	protected void initViews() {
	}

	/**
	 * @description 数据加载
	 */
	protected void loadData() {
	}

	/**
	 * @description 获取Activity
	 * @return Activity
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * @description 设置标题是否可见
	 * @param visible 是否可见
	 */
	public void setTitleBarVisible(boolean visible) {
		// Valid only after onCreate has built the container; for AFLogin titleBar is never
		// assigned.
		titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * @description 设置“返回游戏”是否可见
	 * @param visible 是否可见
	 */
	public void setBackGameVisible(boolean visible) {
		backGameText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * @description 处理点击事件
	 * @param v 被点击的view
	 */
	protected void handleClick(View v) {
	}

	/**
	 * @description 获取子view
	 * @param parent 父View
	 * @param viewName id的资源名
	 * @return 对象view
	 */
	protected View findChildView(View parent, String viewName) {
		// The id is resolved from its name at run time through ResourceUtil, not from a compiled R
		// constant.
		return parent.findViewById(ResourceUtil.getIdId(getActivity(), viewName));
	}

	/**
	 * @description 加载布局文件
	 * @param layoutName 布局的资源名
	 * @return 实例化后的子布局对象
	 */
	protected View inflateLayout(String layoutName) {
		// With a null root, the layout's own root layout params are not applied until the view is
		// added to a parent with explicit params.
		return View.inflate(getActivity(), ResourceUtil.getLayoutId(
				getActivity(), layoutName), null);
	}

	/**
	 * @description 根据资源名称获取资源ID
	 * @param name 资源名，例如无前缀的"app_name"
	 * @return 对应资源Id
	 */
	protected int getStringResId(String name) {
		return ResourceUtil.getStringId(getActivity(), name);
	}

	/**
	 * @description 根据资源名获取资源值
	 * @param name 资源名，例如无前缀的app_name
	 * @return 对应的字符串资源值
	 */
	protected String getStringByName(String name) {
		return getResources().getString(getStringResId(name));
	}

	/**
	 * @description 日志tag
	 * @return 当前类名
	 */
	protected String getLogTag() {
		return getClass().getSimpleName();
	}

	/**
	 * @description 显示长吐司
	 * @param msg 吐司消息
	 */
	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * @description 显示短吐司
	 * @param msg 吐司消息
	 */
	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @description 调节窗口大小
	 */
	protected void adjustWindowSize() {
		Configuration cf = getResources().getConfiguration();
		int width = getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// The window is 90% of the screen width in portrait and 55% in landscape, truncated to an
		// int: 1080 px gives 972 and 1920 px gives 1056. Any other orientation value leaves the
		// window unchanged.
		if(cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogUtil.i(getLogTag(), "竖屏");
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.width = (int) (width * 0.9d);
			getWindow().setAttributes(wl);
		} else if(cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.i(getLogTag(), "横屏");
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.width = (int) (width * 0.55d);
			getWindow().setAttributes(wl);
		}
	}
}
