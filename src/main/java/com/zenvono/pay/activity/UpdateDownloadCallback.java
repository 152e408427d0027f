/*
 * Drives the update screen during the APK download, using the views held by its
 * UpdateDownloadListener. On start, both buttons are hidden and the progress bar and status text
 * are added to the layout. Progress updates both views. On finish, the screen closes and the file
 * goes to the installer. On failure, the screen closes with a toast.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvono.pay.net.HttpUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

import java.io.File;

class UpdateDownloadCallback implements HttpUtil.DownloadListener {

	final UpdateDownloadListener owner;

    UpdateDownloadCallback(UpdateDownloadListener owner) {
        this.owner = owner;
    }
	@Override
    public void onStart() {
        LogUtil.i(owner.update.getLogTag(), "下载开始");
        // 隐藏下载按钮
        owner.updateButton.setVisibility(View.GONE);
        owner.cancelButton.setVisibility(View.GONE);
        // 把进度条和status提示框加入layout
        owner.layout.addView(owner.progressBar);
        owner.layout.addView(owner.statusText);
        if (!owner.layout.isShown()) {
            owner.layout.setVisibility(View.VISIBLE);
        }
    }
	@Override
	public void onFinish(File download) {
        owner.update.finish();
        Toast.makeText(owner.update.getActivity(), "下载成功", Toast.LENGTH_SHORT).show();
        AppUtil.installApk(owner.update, download);
    }
	@Override
	public void onProgress(int value) {
        owner.progressBar.setProgress(value);
        owner.statusText.setText("更新中,请稍后 。\n当前下载进度: " + value + "%");
    }
	@Override
	public void onFailure() {
        owner.update.finish();
        Toast.makeText(owner.update.getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
    }
}
