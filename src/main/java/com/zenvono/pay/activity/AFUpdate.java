/*
 * Update prompt dialog built from the intent extras "force_update", "down" and "ver". It formats a
 * string resource with the app's label and the new version. It builds a progress bar and a status
 * line in code and hands them, with both buttons and the content layout, to
 * UpdateDownloadListener, which runs the download when the update button is pressed. A forced
 * update hides the cancel button and blocks the back key.
 */
package com.zenvono.pay.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.utils.DeviceInfo;
import com.zenvono.pay.utils.ResourceUtil;

public class AFUpdate extends BaseActivity {

	/**
	 * The value stays 0 unless the intent supplies "force_update"; it is read again in
	 * onBackPressed.
	 */
	int forceUpdate = 0;

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	public View createContentView() {
		adjustWindowSize();
		setTitleBarVisible(false);
		forceUpdate = getIntent().getIntExtra("force_update", 0);
		final String downloadUrl = getIntent().getStringExtra("down");
		String version = getIntent().getStringExtra("ver");
		View view = View.inflate(this,
				ResourceUtil.getLayoutId(AFUpdate.this, "anfan_dialog_update"), null);
		final LinearLayout llContent = (LinearLayout) view
				.findViewById(ResourceUtil.getIdId(this, "ll_update_content"));
		TextView tvVer = (TextView) view.findViewById(ResourceUtil.getIdId(
				AFUpdate.this, "tv_update"));
		// The string resource is expected to take two arguments: the app label first, then the
		// version.
		tvVer.setText(String.format(
				getResources().getString(ResourceUtil.getStringId(AFUpdate.this, "anfan_update_txt")),
				getApplicationInfo().loadLabel(getPackageManager()).toString(),
				version));

		final Button update = (Button) view.findViewById(ResourceUtil.getIdId(
				AFUpdate.this, "btn_update"));

		Button cancel = (Button) view.findViewById(ResourceUtil.getIdId(
				AFUpdate.this, "btn_cancel"));

		// The maximum is 100, so progress values are on a 0 to 100 scale.
		final ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "af_progressbar_horizontal")));
		progressBar.setMax(100);
		final TextView statusText = new TextView(this);
		LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		statusTextParams.setMargins(0, 0, 0, DeviceInfo.dpToPx(this, 10));
		statusText.setLayoutParams(statusTextParams);
		statusText.setGravity(Gravity.CENTER);
		statusText.setTextColor(Color.parseColor("#999999"));
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// Only the exact value 1 hides the cancel button.
		if (forceUpdate == 1) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setOnClickListener(new CloseUpdateListener(AFUpdate.this));
		}
		update.setOnClickListener(new UpdateDownloadListener(AFUpdate.this,
				downloadUrl, update, progressBar, statusText, cancel, llContent));
		return view;
	}

	@Override
	public void onBackPressed() {
		// Back works only for 0. A value of 2, for example, keeps the cancel button visible but
		// still blocks the back key.
		if (forceUpdate == 0) {
			super.onBackPressed();
		}
	}
}
