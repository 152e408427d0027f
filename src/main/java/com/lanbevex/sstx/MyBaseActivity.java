/*
 * Hosts a Unity player inside a NativeActivity and bridges the game to Android. Lifecycle, key,
 * touch and configuration events go straight to the UnityPlayer, and push init, resume and pause
 * calls go to JPushInterface. The ISDK entry points (Init, Login, Pay, Exit and the rest) mostly
 * log, keep role data in public fields, or show dialogs on the UI thread. Results go back to the
 * game through U3DInterface.SendMessage. Init must run before network changes are reported,
 * because it registers the connectivity receiver and starts PullService; onStop and onDestroy then
 * hand the last-login time to that service.
 */
package com.lanbevex.sstx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MyBaseActivity extends NativeActivity implements ISDK
{
	/**
	 * Only gates Print; it is private and never reassigned here, so Print always logs.
	 */
	private static boolean isDebug = true;
	public String roleId = "0";
	public String roleName = "\ufffd\ufffd";
	public String roleLevel = "1";
	public String zoneId = "1";
	public String zoneName = "\ufffd\ufffd\ufffd\u0537\ufffd";
	public String balance = "0";
	public String vip = "0";
	public String partyName = "\ufffd\ufffd";
	/**
	 * Starts as the activity's creation time in Unix seconds and is replaced by the ninth field of
	 * CreateRole or UpdatePlayerInfo.
	 */
	public String roleCTime;
	/**
	 * Runs just before System.exit when the player confirms the exit dialog; null means nothing
	 * extra is done.
	 */
	public OnSureExitListener exitListener;
	protected UnityPlayer mUnityPlayer;
	/**
	 * Stops Exit from stacking dialogs; only the dialog's negative button clears it again.
	 */
	protected boolean isOpenExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before super.onCreate adds content, or the request
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Passing null takes the surface back from NativeActivity so the UnityPlayer view set
		// below can render into the window.
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		Print("CommanBaseActivity.NewActivity.onCreate");
		// Seconds, not milliseconds, so it matches the string form CreateRole receives.
		roleCTime = (System.currentTimeMillis() / 1000) + "";
		
		// 极光推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		
		// Static flag shared with PullService so the service knows whether the game is visible.
		PullService.isAppOnBackgound = false;
		JPushInterface.onResume(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		PullService.isAppOnBackgound = true;
		// Runs on every stop, so the time is saved even if the process is later killed without
		// onDestroy.
		SaveLastLoginTime();
	}
	
	@Override
	protected void onDestroy()
	{
		SaveLastLoginTime();
		mUnityPlayer.quit();
		// Init alone registers the receiver, and unregistering one that was never registered
		// throws IllegalArgumentException, hence the flag.
		if (isRegistered) unregisterReceiver(unityBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		
		JPushInterface.onPause(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events are injected here directly; other key events take normal dispatch
		// and reach onKeyDown or onKeyUp, which inject them too.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, @SuppressWarnings("NullableProblems") KeyEvent event)
	{
		// Returns Unity's result, so keys such as Back are handled only by the game, not by the
		// activity's default behavior.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, @SuppressWarnings("NullableProblems") KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(@SuppressWarnings("NullableProblems") MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public void onConfigurationChanged(@SuppressWarnings("NullableProblems") Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void Init() {
		Print("CommanBaseActivity.Init");
		// Sends the current network state at once; later changes come from unityBroadcastReceiver.
		GetNetState();
		GetMobileInfo();
		// 注册广播接收器
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(unityBroadcastReceiver, filter);
		isRegistered = true;
		// 开启后台PullService
		Intent service = new Intent(this, PullService.class);
		// Gives PullService the concrete subclass name, since this base class is meant to be
		// extended.
		service.putExtra("mainActivityName", getClass().getName());
		startService(service);
	}

	@Override
	public void Login() {
		Print("CommanBaseActivity.Login");
	}

	public void Login(String platformName){
		Print("CommanBaseActivity.LoginBylatform");
	}

	public void LoginOut()
	{
		Print("CommanBaseActivity.LoginOut");
	}

	public void ShowCenter() {
		Print("CommanBaseActivity.ShowCenter");
	}
	
	public void SwitchUser() {
		Print("CommanBaseActivity.SwitchUser");
	}

	@Override
	public void Exit() {
		if(!isOpenExit){
			isOpenExit = true;
			Print("CommanBaseActivity.Exit");
			// isOpenExit is set before posting, so a second Exit call made before the dialog
			// appears is ignored too.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog ad = new android.app.AlertDialog.Builder(MyBaseActivity.this).setTitle("\ufffd\u02f3\ufffd")
							.setMessage("\u0237\ufffd\ufffd\u04aa\ufffd\u02f3\ufffd\ufffd\ufffd\u03f7\ufffd\ufffd?").setCancelable(false)
							.setPositiveButton("\u0237\ufffd\ufffd", new android.content.DialogInterface.OnClickListener() {
								public void onClick(android.content.DialogInterface dialog, int whichButton) {
									if (exitListener != null) {
										exitListener.onSureExit();
									}
									dialog.dismiss();
									// Ends the whole process rather than finishing the activity,
									// so onStop and onDestroy may not run.
									System.exit(0);
								}
							}).setNegativeButton("\u0221\ufffd\ufffd", new android.content.DialogInterface.OnClickListener() {
								public void onClick(android.content.DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									isOpenExit = false;
								}
							}).create();
					// The system-alert window type is applied only below Android M, or when
					// overlay permission has been granted; otherwise the dialog shows as a normal
					// activity dialog.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MyBaseActivity.this))
						ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					ad.show();
					isOpenExit = true;
				}
			});
		}
	}

	@Override
	public void Pay(String orderNo){
		Print("CommanBaseActivity.Pay: " + orderNo);
	}

	public void CreateRole(String roleData) {
		// 角色id、角色名称、角色等级、区服id、区服名称、游戏币余额、vip等级、帮派名称、创建时间
		Print("CommanBaseActivity.CreateRole--" + roleData);
		// Splits on single spaces and needs at least nine fields: fewer throws
		// ArrayIndexOutOfBoundsException, a name holding a space shifts every later field, and
		// extra fields are ignored. For example "a b c d e f g h i" gives roleId "a" through
		// roleCTime "i".
		String[] datas = roleData.split(" ");
		roleId = datas[0];
		roleName = datas[1];
		roleLevel = datas[2];
		zoneId = datas[3];
		zoneName = datas[4];
		balance = datas[5];
		vip = datas[6];
		partyName = datas[7];
		roleCTime = datas[8];
	}

	public void UpdatePlayerInfo(String roleData) {
		// 角色id、角色名称、角色等级、区服id、区服名称、游戏币余额、vip等级、帮派名称、创建时间
		Print("CommanBaseActivity.UpdatePlayerInfo--" + roleData);
		// Same nine space-separated fields and the same failure cases as CreateRole.
		String[] datas = roleData.split(" ");
		roleId = datas[0];
		roleName = datas[1];
		roleLevel = datas[2];
		zoneId = datas[3];
		zoneName = datas[4];
		balance = datas[5];
		vip = datas[6];
		partyName = datas[7];
		roleCTime = datas[8];
	}

	public void UpdateLevel(int roleLevel) {
		Print("CommanBaseActivity.UpdateLevel:" + roleLevel + "," + roleName);
		this.roleLevel = roleLevel + "";
	}
	
	public interface OnSureExitListener {
		void onSureExit();
	}
	
	@Override
	public void PopupDialog(final String str) {
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The limit of 2 keeps spaces inside the message: "OK Network lost" gives button
				// "OK" and message "Network lost". Input with no space leaves one element, and
				// datas[1] then throws.
				String[] datas = str.split(" ", 2);
				final String buttonText = datas[0];
				final String message = datas[1];
				Print("CommanBaseActivity.PopupDialog: " + buttonText + "-" + message);
				AlertDialog ad = new AlertDialog.Builder(currentActivity).setTitle("\ufffd\ufffd\u02be")
						.setCancelable(false).setMessage(message)
						.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Print("CommanBaseActivity.PopupDialog: onClick");
								dialog.dismiss();
								// Clicking the only button tells the game to retry; the dialog
								// cannot be cancelled any other way.
								U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
							}
						}).create();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(currentActivity))
					ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				ad.show();
			}
		});
	}
	
	
	/**
	 * 屏蔽推送
	 */
	@Override
	public void ShieldPush(String state){
		Print("CommanBaseActivity.ShieldPush: " + state);
		if (PullService.GetInstance() != null) {
			// "true" in any case turns pushing off, and any other value turns it on; nothing
			// happens while the service has no instance, and a null state throws.
			PullService.GetInstance().IsPush(!state.equalsIgnoreCase("true"));
		} 
	}
	
	protected void setClipboard(final String text) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			@SuppressLint("NewApi")
			public void run() {
				// Runs on the UI thread; the clip label is "data" and the text is the only
				// content.
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData data = ClipData.newPlainText("data", text);
				clipboardManager.setPrimaryClip(data);
			}
		});
}
	
	public static void Print(String str) {
		if (isDebug) {
			Log.d("lylx", str);
		}
	}

	private void GetMobileInfo() {
		String model = Build.MODEL; // 手机型号
		String rel = Build.VERSION.RELEASE; // 系统版本
		WifiManager  wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifi ? null : wifi.getConnectionInfo());
	     if (null != info) {
	       String mac = info.getMacAddress();   //Mac地址
	    }
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId(); // IMEI
		// Joins the values with "~" as model~release~wlan0 MAC~available MB~device id, for example
		// "M1~10~aa:bb:cc:dd:ee:ff~2048~<id>".
		String mobileInfo = model + "~" + rel + "~" + getWifiMacAddress() + "~" + GetAvailMemory() + "~" + imei;
		U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO, mobileInfo);
	}

	private long GetTotalMemory() {
		long ret = 0;
		try {
			// Reads only the first line of /proc/meminfo, which is expected to be the MemTotal
			// line in kB.
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			String firstLine = localBufferedReader.readLine();
			String[] fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}
			// "MemTotal: 3881236 kB" splits into ["MemTotal:", "3881236", "kB"], and 3881236 /
			// 1024 gives 3790 MB. Any read or parse failure is swallowed and returns 0.
			ret = Integer.valueOf(fields[1]).intValue() / 1024;
			localBufferedReader.close();
			return ret;
		} catch (Exception ex) { }
		return ret;
	}

	private long GetAvailMemory() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so dividing by 1048576 gives whole MiB: 2147483648 gives 2048.
		return mi.availMem / 1048576L;
	}

	private String getWifiMacAddress() {
		try {
		    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
		    for (NetworkInterface nif : all) {
		        // Only the interface named wlan0 is used; if none exists the loop ends and "" is
		        // returned.
		        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

		        byte[] macBytes = nif.getHardwareAddress();
		        if (macBytes == null) {
		            return "";
		        }

		        StringBuilder buf = new StringBuilder();
		        for (byte b : macBytes) {
		        	// Each byte becomes two lowercase hex digits plus a colon, and the trailing
		        	// colon is removed below, giving "02:00:00:00:00:00" for six bytes.
		        	buf.append(String.format("%02x:",b));
		        }

		        if (buf.length() > 0) {
		        	buf.deleteCharAt(buf.length() - 1);
		        }
		        return buf.toString();
		    }		
		} catch (Exception ex) {
		
		}
		return "";
	}

	// 获取网络状态
	public String GetNetState()
	{
		// The literal string "null" is also what is reported for a subtype not listed below, or a
		// connected type that is neither WiFi nor mobile.
		String state = "null";
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
				switch(info.getType())
				{
				case ConnectivityManager.TYPE_WIFI:
					state = "wifi";
					break;
				case ConnectivityManager.TYPE_MOBILE:
					int networkType = info.getSubtype();
					switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
					case TelephonyManager.NETWORK_TYPE_EDGE: // 电信2g
					case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_GSM:
						state = "2g";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS: // 3g
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
						state = "3g";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_IWLAN: {
						// LTE是3g到4g的过渡，是3.9G的全球标准
						state = "4g";
						break;
					}
					default:
						break;
					}
					break;
				}
			}
		}
		Print("CommanBaseActivity.GetNetState: " + state);
		// Every call also pushes the result to the game, so Init and the receiver use this method
		// for its side effect.
		U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, state);
		return state;
	}
	
	private void SaveLastLoginTime() {
		if (PullService.GetInstance() != null) {
			PullService.GetInstance().SaveLastLoginTime();
		} else {
			Intent service = new Intent(this, PullService.class);
			// With no running instance the time reaches the service as a start-intent extra, in
			// milliseconds.
			service.putExtra("lastLoginTime", System.currentTimeMillis());
			startService(service);
		}
	}
	
	public String getFromAssets(String fileName){  
		String result = "";  
		try {   
			InputStream in = getResources().getAssets().open(fileName);  
			//获取文件的字节数   
			int lenght = in.available();   
			//创建byte数组    
			byte[]  buffer = new byte[lenght];   
			//将文件中的数据读到byte数组中    
			in.read(buffer);   
			in.close();   
			// Decodes the whole asset as UTF-8; any I/O failure prints the stack trace and returns
			// "".
			result = new String(buffer, "UTF-8");     
		} catch (Exception e) {    
			e.printStackTrace();   
		}  
		return result;
	} 
	
	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Print("CommanBaseActivity.onReceive" + intent.getAction());
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Turning background data off is treated the same as having no network.
			if (info != null && manager.getBackgroundDataSetting()) {
				// Reports only when the network type differs from the last one reported, so
				// repeated broadcasts for the same network send nothing.
				if (lastType != info.getType()) {
					lastType = info.getType();
					GetNetState();
				}
			} else {
				if (lastType != -1) {
					lastType = -1;
					GetNetState();
				}
			}
		}
	};
	/**
	 * -1 means no network was last reported; this matches the starting state, so the first
	 * broadcast with no network sends nothing.
	 */
	int lastType = -1;
	boolean isRegistered;
	
	public static String getManifestMeta(Context context, String key) {
		String ret = null;
		try {
			// Works from any Context; a missing key gives null, and a non-string value, such as a
			// number, is returned through toString.
			Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object o = b.get(key);
			if (o == null) {
				Print("not found meta key = " + key);
			} else {
				ret = o.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Print("NameNotFoundException : not found meta key = " + key);
		}
		return ret;
	}
}
