/*
 * Drop-down list of remembered accounts. setAccountData supplies a list of UserInfo objects and
 * installs AccountAdapter, which shows each uid indented by leftPadding. The
 * OnAccountSelectListener overload reports the UserInfo that was tapped.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.List;

/**
 * 登录页记住的账号下拉列表
 */
public class AccountListView extends ListView {
	/**
	 * Raw list whose elements are cast to UserInfo; it must be set through setAccountData before
	 * the adapter or a click uses it.
	 */
	private List accounts;
	private int leftPadding;

	public AccountListView(Context context, int leftPadding) {
		super(context);
		this.leftPadding = leftPadding;
	}

	public void setAccountData(List accounts) {
		this.accounts = accounts;
		// A new adapter is made on every call, so a replacement list needs another call here.
		setAdapter(new AccountAdapter());
	}

	public void setOnItemClickListener(final OnAccountSelectListener listener) {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// position indexes accounts directly, which matches the adapter row only while the
				// list has no header views.
				listener.onAccountSelect((UserInfo) accounts.get(position));
			}
		});
	}

	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, which is why the padding and text are reset
			// below for every row.
			if (convertView == null) {
				convertView = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "anfan_account_item"), null);
			}
			TextView accountView = (TextView) convertView.findViewById(ResourceUtil.getIdId(getContext(), "tv_account"));
			// Only the left padding changes; the other three keep the layout's values.
			accountView.setPadding(leftPadding, accountView.getPaddingTop(), accountView.getPaddingRight(), accountView.getPaddingBottom());
			accountView.setText(((UserInfo) accounts.get(position)).uid);
			return convertView;
		}
	}

	public interface OnAccountSelectListener {
		void onAccountSelect(UserInfo user);
	}
}
