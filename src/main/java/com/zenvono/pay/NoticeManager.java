/*
 * Fetches announcements from the server and shows them one at a time as WebView dialogs, and
 * builds the bind-phone prompt. The fetch callback fills notices and noticeIterator, then calls
 * showNotice for the first entry; each notice dialog's cancel listener takes the next entry from
 * that same iterator. Cancelling the bind-phone prompt calls fetchNotices, so the notices follow
 * that prompt.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvono.pay.entity.Announcement;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class NoticeManager {
	/**
	 * Created at class load with a private constructor, so getInstance never returns null and
	 * every listener shares this one instance's notice state.
	 */
	public static NoticeManager instance = new NoticeManager();
	public static NoticeManager getInstance(){
		return instance;
	}
	private NoticeManager(){
	}
	
	/**
	 * The reply goes to NoticeFetchCallback, which parses it and shows the first notice for this
	 * same activity.
	 */
	public void fetchNotices(Activity activity){
		ApiRequester requester = new ApiRequester();
		requester.request(activity, RequestParams.apiUrl("uc/announcement"), new NoticeFetchCallback(this, activity), RequestParams.emptyUidParams());	
	}
	/**
	 * Raw types: NoticeFetchCallback fills the list with Announcement objects, which is why
	 * readers of the iterator cast each entry.
	 */
	ArrayList notices;
	Iterator noticeIterator;
	
	public void showNotice(Announcement notice, Activity activity){
		// A null or finishing activity gets no dialog, which also ends the chain because no cancel
		// listener is attached.
		if (activity != null && !activity.isFinishing()) {
            View contentView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "anfan_notice"), null);
            Button btnConfirm = (Button) contentView.findViewById(ResourceUtil.getIdId(activity, "btn_ok"));
            ImageView ivClose = (ImageView) contentView.findViewById(ResourceUtil.getIdId(activity, "iv_close"));
            WebView tvContent = (WebView) contentView.findViewById(ResourceUtil.getIdId(activity, "tv_wvcontent"));
            tvContent.getSettings().setDefaultTextEncodingName("utf-8");
            tvContent.loadDataWithBaseURL(null, notice.content, "text/html", "utf-8", null);

            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setCanceledOnTouchOutside(false);
            // For closeApp notices the back key can't cancel the dialog, so the user must press OK
            // or the close icon, both of which then kill the process.
            if (notice.closeApp == 1) {
                alertDialog.setCancelable(false);
            }
            btnConfirm.setOnClickListener(new NoticeOkListener(this, alertDialog, notice));
            ivClose.setOnClickListener(new NoticeCloseListener(this, alertDialog, notice));
            alertDialog.setOnCancelListener(new NoticeCancelListener(this, activity));
            alertDialog.show();
            // Set after show() so the custom layout replaces the AlertDialog's own content, which
            // is installed when the dialog is first shown.
            alertDialog.getWindow().setContentView(contentView);
        }
	}
	
	/**
	 * Each of the three buttons and the back key cancel this dialog, and its cancel listener then
	 * calls fetchNotices, so notices appear once this prompt closes.
	 */
	public void showBindPhoneDialog(Activity activity){
		 View contentView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "anfan_dialog_bindphone"), null);
	        Button btnConfirm = (Button) contentView.findViewById(ResourceUtil.getIdId(activity, "btn_ok"));
	        Button btnCancel = (Button) contentView.findViewById(ResourceUtil.getIdId(activity, "btn_cancel"));
	        ImageView ivClose = (ImageView) contentView.findViewById(ResourceUtil.getIdId(activity, "iv_close"));
	        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
	        alertDialog.setCanceledOnTouchOutside(false);
	        alertDialog.setCancelable(true);
	        btnConfirm.setOnClickListener(new BindPhoneOkListener(this, alertDialog, activity));
	        btnCancel.setOnClickListener(new BindPhoneCancelListener(this, alertDialog));
	        ivClose.setOnClickListener(new BindPhoneCloseListener(this, alertDialog));
	        alertDialog.setOnCancelListener(new BindPhoneDismissListener(this, activity));
	        alertDialog.show();
	        alertDialog.getWindow().setContentView(contentView);
	}
}
