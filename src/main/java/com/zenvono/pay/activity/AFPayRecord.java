/*
 * Shows a paged list of the current user's orders, fetching either spending or recharge records
 * depending on the title passed in the launching Intent. initViews fills the header with the app
 * label and the stored logged-in user's uid, sets up the list and adapter, and hooks load-more.
 * loadData posts the page request, and RecordListCallback is handed this activity to deal with the
 * response. Pull-to-refresh is disabled, so load-more is the only list gesture that triggers a
 * request.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.PayRecord;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.storage.UserDao;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录Activity.
 */
public class AFPayRecord extends BaseActivity implements XListView.XListViewListener {
	XListView listView;
	RecordAdapter adapter;
	/**
	 * Raw list of PayRecord objects; getView casts each entry back to PayRecord.
	 */
	List records;// 存储消费或充值记录
	/**
	 * Starts at 1; loadData sends its current value as a string.
	 */
	int page = 1;// 存储请求的记录页数

	private TextView gameNameView;// 游戏名
	private TextView userNameView;// 用户名

	ProgressDialog progressDialog;
	String title;// 界面标题

	@Override
	public String getPageTitle() {
		// The title comes from the Intent extra "tile" and is kept because loadData picks its
		// endpoint by comparing against it.
		title = getIntent().getStringExtra("tile");
		return title;
	}

	@Override
	public View createContentView() {
		return getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "anfan_pay_record"), null);
	}

	/** 消费记录查询路径 */
	public final String payPath = "order/pay/v2.4";
	/** 充值记录查询路径 */
	public final String buyPath = "order/buy/v2.4";

	private UserInfo userInfo;

	private CPInfo cpInfo;

	/**
	 * The SDK user and CP info are captured when the activity object is constructed and sent with
	 * every record request.
	 */
	public AFPayRecord() {
		userInfo = ZenvoNoPaySDK.getUserInfo();
		cpInfo = ZenvoNoPaySDK.getCPInfo();
	}

	@Override
	protected void loadData() {

		// Any title other than "消费记录" selects the recharge path; title must already be set by
		// getPageTitle, since equals is called on it.
		String path = title.equals("消费记录") ? payPath : buyPath;

		ApiRequester request = new ApiRequester();
		request.request(this, RequestParams.apiUrl(path),
				new RecordListCallback(this), RequestParams.orderListParams("" + page, userInfo, cpInfo));
	}

	@Override
	protected void initViews() {
		listView = (XListView) findViewById(ResourceUtil.getIdId(this, "anfan_anfan_record_lv"));
		gameNameView = (TextView) findViewById(ResourceUtil.getIdId(this, "tv_GameName"));
		userNameView = (TextView) findViewById(ResourceUtil.getIdId(this, "tv_UserName"));

		String gameName = (String) getPackageManager().getApplicationLabel(
				getApplicationInfo());

		UserDao userDao = UserDao.getInstance(this);
		// A separately stored logged-in user is read for the header, shadowing the SDK user field;
		// with no stored user the header keeps its layout text.
		UserInfo userInfo = userDao.getLoggedInUser();
		if (userInfo != null) {
			if (gameName !=null) {
				String userName = userInfo.uid;
				userNameView.setText("用户名：" + userName);
				gameNameView.setText("游戏名:   " + gameName);
			}
		}
		// With pull refresh off, load-more is the only list gesture that requests data.
		listView.setPullRefreshEnable(false);

		records = new ArrayList();
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCanceledOnTouchOutside(true);
		bindListeners();
	}

	/** 绑定事件监听 */
	private void bindListeners() {
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

		LogUtil.i(getLogTag(), "加载更多");
		loadData();
	}

	/** 列表项的适配器 */
	class RecordAdapter extends BaseAdapter {

		private RecordAdapter() {
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record; callers wanting the record must read
			// records directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayRecord record = (PayRecord) records.get(position);
			// Rows are reused when possible, but their child views are looked up again on every
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(AFPayRecord.this).inflate(
						ResourceUtil.getLayoutId(AFPayRecord.this, "anfan_pay_record_item"), null);
			}

			TextView orderNumberView = (TextView) findChildView(convertView, "anfan_record_anfannum");
			TextView goodsNameView = (TextView) findChildView(convertView, "anfan_record_name");
			TextView timeView = (TextView) findChildView(convertView, "anfan_record_time");
			TextView amountView = (TextView) findChildView(convertView, "anfan_record_fee");

			orderNumberView.setText("订单编号: " + record.orderInfo.getOrderId());
			goodsNameView.setText("商品名称: " + record.orderInfo.getGoodsName());
			timeView.setText("时       间: " + record.time);
			amountView.setText("金       额: " + record.orderInfo.getPayAmount() + "元");

			return convertView;
		}
	}
}
