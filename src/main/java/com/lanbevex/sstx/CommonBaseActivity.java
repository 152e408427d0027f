/*
 * Base activity for the Unity game that gathers device and network details for the Unity side and
 * keeps the current role's fields. It also shows exit and retry dialogs and runs speech dictation.
 * Init sends the network state and a device info string through U3DInterface, watches connectivity
 * changes and starts PullService. The lifecycle callbacks update PullService's background flag and
 * save the last login time. onBeginSpeaking configures and starts the recognizer, and
 * mRecognizerListener collects partial results keyed by sn. It sends the joined text to Unity's
 * SpeechRecognition call once the last result arrives.
 */
package com.lanbevex.sstx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBaseActivity extends AndroidPlugin implements ISDK {

	/**
	 * Static, so one switch turns Print logging on or off for every instance.
	 */
	private static boolean isDebug = true;
	/**
	 * Defaults stay in place until CreateRole or UpdatePlayerInfo overwrite all nine role fields.
	 */
	public String roleId = "0";
	public String roleName = "";
	public String roleLevel = "1";
	public String zoneId = "1";
	public String zoneName = "测试服";
	public String balance = "0";
	public String vip = "0";
	public String partyName = "无";
	public String roleCTime;
	public String IMEI;

	/**
	 * Called from the exit dialog's confirm button just before System.exit ends the process.
	 */
	public interface OnSureExitListener {
		public void onSureExit();
	}

	public OnSureExitListener exitListener;

	// 语音识别的结果
	private String textReslut;
	private SpeechRecognizer mIat;

	/**
	 * LinkedHashMap keeps insertion order, so joining its values gives the results in the order
	 * they arrived. A repeated sn replaces its text in place.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private String mEngineType = "cloud";

	/**
	 * Blocks a second exit dialog; only the Cancel button clears it.
	 */
	protected boolean isOpenExit = false;
	/**
	 * Cache filled by getWifiMacAddress; its last value is returned when the lookup throws.
	 */
	public String MAC = "";

	private long GetAvailMemory() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Bytes to whole MiB by integer division, e.g. 1610612736 / 1048576 = 1536.
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * Sends one "~"-joined string to Unity: model~release~wlan0 MAC~available MiB~device id~IMEI.
	 * A null part appears as the text "null".
	 */
	private void GetMobileInfo() {
		String device = Build.MODEL;// 机型
		String sysver = Build.VERSION.RELEASE;// 安卓系统版本
		String mem = "0";// 可用内存

		WifiManager wifiMng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMng ? null : wifiMng.getConnectionInfo());
		if (null != info) {
			info.getMacAddress();
		}

		TelephonyManager localTelephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		String Did = localTelephonyManager.getDeviceId();// 设备id
		mem = String.valueOf(GetAvailMemory());

		String message = device + "~" + sysver + "~" + getWifiMacAddress() + "~" + mem + "~" + Did + "~" + IMEI;

		U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO, message);
	}

	/**
	 * Reads only the first line of /proc/meminfo, e.g. "MemTotal: 3882108 kB". It splits on
	 * whitespace and divides fields[1] by 1024, giving 3791 MiB; any failure returns 0.
	 */
	private long GetTotalMemory() {
		String memInfo = "/proc/meminfo";
		String[] fields;
		long totalMemory = 0;
		try {
			FileReader localFileReader = new FileReader(memInfo);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			memInfo = localBufferedReader.readLine();
			fields = memInfo.split("\\s+");
			for (String num : fields) {
				Log.i(memInfo, num + "\t");
			}
			totalMemory = Integer.valueOf(fields[1]).intValue() / 1024;
			localBufferedReader.close();

		} catch (Exception e) {
		}

		return totalMemory;
	}

	public static void Print(String message) {
		if (isDebug) {
			Log.d("lylx", message);
		}
	}

	/**
	 * Expects at least nine single-space-separated tokens in field order ending with roleCTime.
	 * Fewer throws ArrayIndexOutOfBoundsException, and a value containing a space shifts every
	 * later field.
	 */
	public void CreateRole(String roleInfo) {
		Print("CommanBaseActivity.CreateRole--" + roleInfo);
		String[] str = roleInfo.split(" ");
		this.roleId = str[0];
		this.roleName = str[1];
		this.roleLevel = str[2];
		this.zoneId = str[3];
		this.zoneName = str[4];
		this.balance = str[5];
		this.vip = str[6];
		this.partyName = str[7];
		this.roleCTime = str[8];
	}

	@Override
	public void Exit() {
		// The flag is set before posting, so another Exit call made before the dialog shows is
		// ignored.
		if (!isOpenExit) {
			isOpenExit = true;
			Print("CommanBaseActivity.Exit");

			// The dialog is built on the UI thread of Unity's current activity.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(CommonBaseActivity.this).setTitle("退出").setMessage("确定要退出游戏吗?")
					        .setCancelable(false).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						        @Override
						        public void onClick(DialogInterface dialog, int which) {
							        if (exitListener != null) {
								        exitListener.onSureExit();
							        }
							        dialog.dismiss();
							        System.exit(0);

						        }
					        }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
							        dialog.dismiss();
							        isOpenExit = false;
						        }
					        }).create().show();

					isOpenExit = true;
				}
			});

		}
	}

	/**
	 * Returns "wifi", "2g", "3g" or "4g". Any other case gives the string "null": no connected
	 * network, another transport, or an unlisted or unknown subtype. Each call also sends the
	 * result to Unity.
	 */
	public String GetNetState() {
		String netState = "null";
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if ((null != info) && info.isConnected() && (info.getState() == NetworkInfo.State.CONNECTED)) {
				int netWorkType = info.getType();

				switch (netWorkType) {
				case ConnectivityManager.TYPE_WIFI:
					netState = "wifi";
					break;
				case ConnectivityManager.TYPE_MOBILE:
					int networkType = info.getSubtype();
					switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_GSM:
						// 2g
						netState = "2g";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
						// 3g
						netState = "3g";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_IWLAN:
						// LTE是3g移动到4G的一个过渡,很多人将它归为4G
						// 4g
						netState = "4g";
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		}
		Print("CommanBaseActivity.GetNetState: " + netState);
		U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, netState);
		return netState;
	}

	/**
	 * Type last reported by unityBroadcastReceiver, with -1 for no usable network, so only real
	 * changes are sent.
	 */
	int lastType = -1;
	/**
	 * Set only by Init; onDestroy unregisters only when it is true, because unregistering a
	 * receiver that was never registered throws.
	 */
	boolean isRegistered;
	@Override
	public void Init() {
		Print("CommanBaseActivity.Init");
		GetNetState();
		GetMobileInfo();
		
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(unityBroadcastReceiver, filter);
		isRegistered = true;

		Intent intent = new Intent(CommonBaseActivity.this, PullService.class);
		intent.putExtra("mainActivityName", this.getClass().getName());
		startService(intent);
	}

	@Override
	public void Login() {
		Print("CommanBaseActivity.Login");
	}

	public void Login(String user) {

		Print("CommanBaseActivity.LoginBylatform");
	}
	
	public void LoginOut(){
		Print("CommanBaseActivity.LoginOut");
	}

	@Override
	public void Pay(String orderInfo) {
		Print("CommanBaseActivity.Pay: " + orderInfo);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		Print("CommanBaseActivity.onCreate");
		super.onCreate(saveInstanceState);
		// 初始化当前玩家的IMEI
		IMEI = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		// 创建(更新)角色时间
		roleCTime = String.valueOf(System.currentTimeMillis() / 1000);
		//屏幕长亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//确定横竖屏
		//语音识别需要的参数
		SpeechUtility.createUtility(this, SpeechConstant.APPID + "=YOUR_APP_ID");
		//初始化语音控件
		mIat = SpeechRecognizer.createRecognizer(CommonBaseActivity.this, mInitListener);
		// setParam reads the speech preferences from here, so it must run after onCreate.
		mSharedPreferences = getSharedPreferences("com.zheasou.xmb", MODE_PRIVATE);
		
	}

	@Override
	protected void onDestroy() {
		// Saves the login time before super.onDestroy and before the recognizer is torn down.
		SaveLastLoginTime();
		
		super.onDestroy();
		mIat.cancel();
		mIat.destroy();
		 if (isRegistered) unregisterReceiver(unityBroadcastReceiver);
		Print("销毁监听-----------------");
	}
	
	/**
	 * Uses the running PullService directly. Otherwise it starts the service with a lastLoginTime
	 * extra holding the current time in milliseconds.
	 */
	private void SaveLastLoginTime() {
		PullService service = PullService.GetInstance();
		if(null != service) {
			service.SaveLastLoginTime();
		} else {
			Intent loginTime = new Intent(CommonBaseActivity.this, PullService.class);
			loginTime.putExtra("lastLoginTime", System.currentTimeMillis());
			startService(loginTime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onResume, which clears the flag, so PullService can tell whether the game is
		// in the foreground.
		PullService.isAppOnBackgound = true;
		SaveLastLoginTime();
	}

	public void UpdateLevel(int Level) {
		Print("CommanBaseActivity.UpdateLevel:" + Level + "," + roleName);
		// Changes only roleLevel; the other role fields keep their values.
		roleLevel = String.valueOf(Level);
	}

	public void SwitchUser() {
		Print("CommanBaseActivity.SwitchUser");
	}

	public void ShowCenter() {
		Print("CommanBaseActivity.ShowCenter");
		// Sends ON_LOGOUT to Unity with a null payload.
		U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
		Print("CommanBaseActivity.ShowCenter11111111");
	}
	
	@Override
	public void PopupDialog(final String data) {
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Splits at the first space only, so the message may contain spaces.
						// "Retry Network lost" gives the button "Retry" and the message "Network
						// lost". Input with no space throws ArrayIndexOutOfBoundsException on
						// str[1].
						String[] str = data.split(" ", 2);
						String btnText = str[0];
						String message = str[1];
						
						
						
						Print("CommanBaseActivity.PopupDialog: " + btnText + "-" + message);
						 AlertDialog abb = new AlertDialog.Builder(currentActivity).setTitle("提示").setCancelable(false).setMessage(message).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Print("CommanBaseActivity.PopupDialog: onClick");
								dialog.dismiss();
								// The only button also reports ON_CLICK_RETRY to Unity with an
								// empty payload.
								U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
							}
						}).create();
						 // The system alert window type is used below Android M, or on M and later
						 // once overlay permission is granted. Otherwise it stays an ordinary
						 // dialog of the current activity.
						 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(currentActivity))
							 abb.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						 
						 abb.show();
					}
				});
	}

	@Override
	public void ShieldPush(String isPush) {
		Print("CommanBaseActivity.ShieldPush: "+isPush);
		if(PullService.GetInstance() != null) {
			// "true" in any letter case calls IsPush(false) and any other text calls IsPush(true).
			// It does nothing while the service is not running.
			PullService.GetInstance().IsPush(!isPush.equalsIgnoreCase("true"));
		}
	}

	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {

		@Override
        public void onReceive(Context context, Intent intent) {
            Print("CommanBaseActivity.onReceive" + intent.getAction());
            
    		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A missing network, or background data turned off, counts as type -1. Moving from
            // wifi to mobile changes lastType and triggers one GetNetState report.
            if(info != null && connectivityManager.getBackgroundDataSetting()) {
            	if(lastType != info.getType()){
            		lastType = info.getType();
            		GetNetState();
            	}
            } else {
            	if(lastType != -1) {
            		lastType = -1;
            		GetNetState();
            	}
            }
        }

    };

	@Override
	protected void onResume() {
		super.onResume();
		PullService.isAppOnBackgound = false;
	}

	public void UpdatePlayerInfo(String playerInfo) {
		Print("CommanBaseActivity.UpdatePlayerInfo--"+playerInfo);
		// Same nine-token format and failure cases as CreateRole.
		String[] str = playerInfo.split(" ");
		this.roleId = str[0];
		this.roleName = str[1];
		this.roleLevel = str[2];
		this.zoneId = str[3];
		this.zoneName = str[4];
		this.balance = str[5];
		this.vip = str[6];
		this.partyName = str[7];
		this.roleCTime = str[8];
	}

	//读取assets下的文件
	public String getFromAssets(String path) {
		String text = "";
		try {
			InputStream inputStream = getResources().getAssets().open(path);
			// The buffer is sized from available() and filled by one read, then decoded as UTF-8.
			// Any exception returns "".
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);

			inputStream.close();

			text = new String(buffer, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}
	
	
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Only logs the init code; a failure does not stop later calls to mIat.
			Print("SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				Print("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			Print("开始说话");

		}

		public void onError(SpeechError error) {
			// Sends the error on the same SpeechRecognition call used for results, marked by a
			// leading "&".
			textReslut = "&" + error.getPlainDescription(true);
			U3DInterface.Call("SpeechRecognition", textReslut);
			Print(error.getPlainDescription(true));

		}

		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Print("实时录音结束");
		}

		public void onResult(RecognizerResult results, boolean isLast) {
			Print(results.getResultString());
			printResult(results);

			// Partial results only update textReslut; Unity gets the full text once, on the last
			// result.
			if (isLast) {
				U3DInterface.Call("SpeechRecognition", textReslut);
				Print("科大讯飞---语音识别结束："+textReslut);
			}
		}

		public void onVolumeChanged(int volume, byte[] data) {
			Print("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Parses the text and takes the sn field as the map key, e.g. sn 1 "hello" and sn 2 " world"
	 * join to "hello world". A missing sn gives the key "", and a JSON parse failure gives a null
	 * key.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		textReslut = resultBuffer.toString();
	}
	
	//语音识别 参数设置
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// 设置语言
		String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        // The language is fixed to zh_cn; the stored preference read above, default "mandarin", is
        // used as the accent.
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, lag);

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径,保存音频为wav格式
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		String absolutePath = "/Android/data/" + getPackageName() + "/files/msc/iat.wav";
		// Full path under external storage, e.g. <external
		// dir>/Android/data/<package>/files/msc/iat.wav.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + absolutePath);

	}

	/**
	 * Assigned in onCreate.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Result code of the last startListening call.
	 */
	int ret = 0;//语音识别

	public void onBeginSpeaking(){
		Print("科大讯飞SDK----开始说话");
		// Ends any running session first. The results map and textReslut are then cleared so the
		// new session's text starts empty.
		mIat.stopListening();
		FlowerCollector.onEvent(CommonBaseActivity.this, "iat_recognize");
		mIatResults.clear();
		textReslut= null;
		setParam();
		ret = mIat.startListening(mRecognizerListener);
		if (ret != ErrorCode.SUCCESS) {
			Print("听写失败,错误码：" + ret);
		}
	}
	
	public void onStopSpeaking(){
		Print("科大讯飞SDK----结束录音");
		// Stops recording for the session started by onBeginSpeaking.
		mIat.stopListening();
	}

	
	protected void setClipboard(final String text) {
		// Posted to the UI thread; the clip carries the label "data".
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				myClipboard.setPrimaryClip(ClipData.newPlainText("data", text));
			}
		});
	}

	private String getWifiMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					MAC = "";

				StringBuilder buf = new StringBuilder();
				// Each byte becomes two lowercase hex digits followed by a colon, and the trailing
				// colon is removed. Bytes 1a 2b 3c 4d 5e 6f give "1a:2b:3c:4d:5e:6f". Only the
				// interface named wlan0 is used.
				for (byte aMac : mac)
					buf.append(String.format("%02x:", aMac));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				MAC = buf.toString();
			}
		} catch (Exception e) {
		}
		return MAC;

	}

	
}
