/*
 * Handles the response to the logout-info request sent by ZenvoNoPaySDK.anfanLogout, fills in the
 * already-inflated logout dialog and then shows it. The dialog is shown in every outcome. A
 * response with code 0 fills the banner image, the banner's click target and the secondary
 * button's text and tag. Any other code, a JSON parse error or a network failure hides the banner,
 * shows the empty-text view and sets fallback button text.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutInfoCallback implements ResultCallback {

	final ZenvoNoPaySDK sdk;
	final Button playAgainButton;
	final Activity activity;
	final ImageView bannerView;
	final AlertDialog dialog;
	final View dialogView;
	final TextView emptyText;

	LogoutInfoCallback(ZenvoNoPaySDK sdk, Button playAgainButton, Activity activity, ImageView bannerView, AlertDialog dialog, View dialogView, TextView emptyText) {
		this.sdk = sdk;
		this.playAgainButton = playAgainButton;
		this.activity = activity;
		this.bannerView = bannerView;
		this.dialog = dialog;
		this.dialogView = dialogView;
		this.emptyText = emptyText;
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onSuccess(String requestUrl, String response) {
		LogUtil.i(ZenvoNoPaySDK.class.getSimpleName(), "有数据");
		try {
			JSONObject json = new JSONObject(response);
			// getInt and getString throw JSONException when a key is missing or has the wrong
			// type, so a malformed body goes to the catch branch below.
			int code = json.getInt(ResponseKeys.CODE);
			String message = json.getString(ResponseKeys.DATA);

			if (code == 0) {
				// The data field holds a nested JSON object stored as a string, which is why it is
				// parsed a second time.
				JSONObject obj = new JSONObject(message);
				String url = obj.getString("url");
				String txt = obj.getString("txt");
				String gotoUrl = obj.getString("img");

				playAgainButton.setText(txt);
				// LogoutClickListener reads this tag to decide whether the secondary button opens
				// a link or just dismisses the dialog.
				playAgainButton.setTag(gotoUrl);


				ImageLoader imageLoader = new ImageLoader(activity);
				imageLoader.load(ImageLoader.ImageSource.FILE_URL, url, bannerView);
				bannerView.setOnClickListener(new BannerClickListener(this, gotoUrl));

				this.dialog.show();
				// The custom view is set after show() because AlertDialog installs its own content
				// when it is first shown, which would replace a view set earlier.
				this.dialog.getWindow().setContentView(this.dialogView);


			} else {//服务器无数据
				bannerView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				playAgainButton.setText("再玩玩");


				this.dialog.show();
				this.dialog.getWindow().setContentView(this.dialogView);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			//json解析不了

			bannerView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			playAgainButton.setText("再玩玩");


			this.dialog.show();
			this.dialog.getWindow().setContentView(this.dialogView);

		}


	}

	@Override
	public void onFailure(String url, int errorCode, String msg) {
		LogUtil.i(ZenvoNoPaySDK.class.getSimpleName(), "没数据");
		bannerView.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		playAgainButton.setText("再玩玩");

		this.dialog.show();
		this.dialog.getWindow().setContentView(this.dialogView);

	}
}
