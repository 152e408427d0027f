/*
 * Schedules and shows local game reminders. Each start of the service first shows, when allowed,
 * the reminder chosen on the previous run. It then rebuilds the next one from the PushData.txt
 * asset and arms an AlarmManager alarm that starts the service again when that reminder is due.
 * Init and its helpers share sleepTime, isCanPush, content and pushID, and every candidate time
 * goes through SetSleepTime, which keeps the earliest one within the next 24 hours. Login,
 * first-login and opt-out state live in the "data" preferences, so they survive the process being
 * killed between alarms.
 */
package com.lanbevex.sstx;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 后台进程，负责定时弹框（本地推送消息）；
 * 主要数据：	am 	 闹钟信息，定时提醒
 * 			pushID 推送标识
 * 			icon	通知图标
 * 			labelRes 用于获取通知标题
 * 			mainActivityName	主activity名称
 * 			lastLoginTime		最近一次登陆游戏的系统时间
 * 			isPush 				是否推送
 * 			isCanPush 			是否能推送
 * 			pushID 				推送ID
 * 
 * 			fileName 指数据(通知消息)配置文件
 * 			dataName 指后台服务(PullService)自身的配置文件
 * 					lastLoginTime 		最近一次登陆游戏的系统时间
 * 						定时推送消息根据该时间计算
 * 					mainActivityName	主activity名称
 * 					firstLoginTime  	首次登陆游戏时间
 * 					isPush				是否需要推送
 * 
 * 			content 	通知内容，用于显示给用户
 * 			sleepTime 	距离下次通知时间(ms)
 * */
public class PullService extends Service {
	/**
					 "period" : [{
						# 提示周期 (d 天;w0~w6 周日~周六)
				     	"loop"		: "w46",
						# 提示时间 (HH:mm:ss)
						"time"		: "10:00:00",
						# 提示内容
						"content"	: "浮生若梦，为欢几何"
					}],
					
					"once" : [{
						# 距最近一次登陆的天数
						"time"		: [2,5],
						# 提示内容
						"content"	: "浮生若梦，为欢几何(day)天了"
					}],
		"serve" : {
						# 开服(或首次登陆)后允许推送的天数
						"days"		: 1,
						# 服务器开服时间 (yyyy-MM-dd HH:mm:ss)
						"open"		: "..."
					}
	 * */
	private final String fileName = "PushData.txt";
	/**
	 * Preferences file holding mainActivityName, lastLoginTime, firstLoginTime and isPush; every
	 * read and write in this class opens it with MODE_PRIVATE.
	 */
	private final String dataName = "data";
	/**
	 * 24 hours (1000*60*60*24 = 86,400,000 ms): the delay used when no reminder is found, and also
	 * the bound a candidate must beat in SetSleepTime, so reminders more than a day ahead are
	 * ignored until a later run.
	 */
	private final long DefaultSleepTime = (long) 1000 * 60 * 60 * 24;
	private String mainActivityName;
	/**
	 * Delay until the next alarm; it shrinks as Init finds earlier candidates and is read by
	 * SetPushAlarm right after Init.
	 */
	private long sleepTime = DefaultSleepTime;
	/**
	 * Millisecond time of the last recorded login; base for the 'once' day offsets and for the
	 * 5-day check in Init.
	 */
	private long lastLoginTime;
	private boolean isPush = true;
	/**
	 * Set by SetSleepTime when a candidate is accepted, cleared at the start of Init and by
	 * HandleServe; StartService shows content only while it is true.
	 */
	private boolean isCanPush = false;
	/**
	 * Text chosen by Init for the next reminder; it is shown on the following start, not the
	 * current one.
	 */
	private String content;
	private AlarmManager am;
	/**
	 * Notification ID used by PushMsg: 0 for periodic reminders and 1 for 'once' reminders, so
	 * SaveLastLoginTime can cancel just the latter and a new notification with the same ID
	 * replaces the old one.
	 */
	private int pushID = 0;

	/* 用于通知图标和标题 */
	private int icon, labelRes;
	/* 用于game activity调用服务 */
	public static PullService instance;

	/**
	 * Returns the running service, or null before onCreate and after onDestroy;
	 * PushServiceReceiver checks for null before calling into it.
	 */
	public static PullService GetInstance() {
		return instance;
	}

	/* Service生命周期 当前游戏是否在后台运行 */
	public static boolean isAppOnBackgound = true;

	/**
	 * Binding is not supported; the service is only used through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Copies the whole stream into memory in 1024-byte chunks until read returns -1, then closes
	 * it. Exceptions are logged and swallowed, so a failing stream yields only the bytes read so
	 * far, possibly none, and the JSON parse in Init then throws instead.
	 */
	public byte[] read(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		try {
			int len = -1;
			byte[] bt = new byte[1024];
			while ((len = inputStream.read(bt)) != -1) {
				bs.write(bt, 0, len);
			}
			inputStream.close();
		} catch (Exception e) {
			System.out.println(" --- kot push.notifyPushMsg exception");
			e.printStackTrace();
		}

		return bs.toByteArray();
	}

	// 定时
	private boolean SetSleepTime(Calendar c) {
		return SetSleepTime(c.getTimeInMillis());
	}

	/**
	 * Accepts an absolute time t only if it lies in the future and sooner than the current
	 * sleepTime; the accepted delay becomes the new sleepTime and enables pushing. Because
	 * sleepTime only shrinks, repeated calls leave the earliest candidate. Example: at 09:00 a
	 * 10:00 candidate gives 3,600,000 ms and is accepted; a 12:00 candidate then gives 10,800,000
	 * ms, which is not smaller, so it returns false.
	 */
	private boolean SetSleepTime(long t) {
		long time = t - System.currentTimeMillis();
		if (time < sleepTime && time > 0) {
			isCanPush = true;
			sleepTime = time;
			return true;
		}
		return false;
	}

	/**
	 * Tries lastLoginTime plus each day offset in order and returns the first offset SetSleepTime
	 * accepts, or 0 if it accepts none. Example: last login Monday 20:00, now Wednesday 08:00,
	 * offsets [2,5]: +2 gives Wednesday 20:00, 12 hours ahead, so 2 is returned.
	 */
	private int HandleOnce(JSONArray array) throws JSONException {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lastLoginTime); /* 最后一次登陆游戏的时间 (单位：毫秒) */
		for (int i = 0, len = array.length(); i < len; ++i) {
			int d = array.getInt(i); // days (天数)
			c.add(Calendar.DAY_OF_MONTH, d);
			if (SetSleepTime(c))
				return d;
			// Undo the offset so the next one is again counted from the last login instead of
			// being added to this one.
			c.add(Calendar.DAY_OF_MONTH, -d);
		}
		return 0;
	}

	/**
	 * Computes the next occurrence of a time of day under the loop rule and passes it to
	 * SetSleepTime; returns true only if it became the new earliest reminder. Empty strings and
	 * rules other than "d" or "w" followed by digits give false; a time not in HH:mm:ss throws
	 * ParseException.
	 */
	private boolean HandlePeriod(String time, String loop) throws ParseException {
		if (time.isEmpty() || loop.isEmpty()) {
			return false;
		}

		Calendar calendar_Start = Calendar.getInstance();
		Calendar calendar_Temp = Calendar.getInstance();

		// 初始化时间参数
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// Only the hours, minutes and seconds of the parsed date are used; its date part is
		// ignored.
		Date startDate = sdf.parse(time);
		int hour = startDate.getHours();
		int mins = startDate.getMinutes();
		int sec = startDate.getSeconds();

		// 设置时分秒毫秒
		calendar_Temp.set(Calendar.HOUR_OF_DAY, hour);
		calendar_Temp.set(Calendar.MINUTE, mins);
		calendar_Temp.set(Calendar.SECOND, sec);
		calendar_Temp.set(Calendar.MILLISECOND, 0);

		// 判断循环规则
		if (loop.equalsIgnoreCase("d")) {
			// Daily rule: if today's time has already passed, use the same time tomorrow.
			if (calendar_Temp.before(calendar_Start))
				calendar_Temp.add(Calendar.DAY_OF_MONTH, 1);
			return SetSleepTime(calendar_Temp);
		} else if (loop.length() > 1) {
			// w0~w6
			switch (loop.toLowerCase().charAt(0)) {
			case 'w':
				for (int i = 1, len = loop.length(); i < len; ++i) {
					// Each digit maps to a Calendar weekday: '0' becomes 1 (SUNDAY) and '6'
					// becomes 7 (SATURDAY); for example "w46" tries Thursday, then Saturday, of
					// the current week.
					calendar_Temp.set(Calendar.DAY_OF_WEEK, loop.charAt(i) - '0' + 1);
					if (calendar_Temp.before(calendar_Start)) {
						// That weekday has already passed this week, so use next week's.
						calendar_Temp.add(Calendar.DAY_OF_WEEK, 7);
					}
					if (SetSleepTime(calendar_Temp)) {
						return true;
					}
					// Reset the date to today, keeping the time of day, so the next digit starts
					// again from the current week rather than from the week shifted above.
					calendar_Temp.set(calendar_Start.get(Calendar.YEAR), calendar_Start.get(Calendar.MONTH), calendar_Start.get(Calendar.DAY_OF_MONTH));
					calendar_Temp.getTimeInMillis(); // 重算星期字段, 下一个 DAY_OF_WEEK 落在本周
				}
				break;
			}
		}

		return false;
	}

	/**
	 * Returns true, and turns pushing off, when now is outside the window in which reminders are
	 * allowed: before the open time, or at least the given number of days after the later of the
	 * open time and the first login. Example: open time day X 10:00, days 1, first login stored
	 * before that: reminders are allowed until X+1 10:00. An empty open time returns false, so no
	 * window applies.
	 */
	private boolean HandleServe(String openTime, int days) throws ParseException {
		CommonBaseActivity.Print("HandleServe: " + openTime + "," + days);
		if (openTime.isEmpty())
			return false;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date openDate = sdf.parse(openTime);
		Calendar now = Calendar.getInstance(); // 当前系统时间
		Calendar open = Calendar.getInstance(); // 服务器开服时间
		open.setTime(openDate); // 配置的服务器开服时间(结合天数配置计算一个结束时间)
		if (now.after(open)) {
			// 已经过开服时间

			// 第一次登陆时间
			SharedPreferences sharedPreferences = getSharedPreferences(dataName, Context.MODE_PRIVATE);
			long t = sharedPreferences.getLong("firstLoginTime", 0);
			// The first call after the open time stores now as the first login; later calls reuse
			// it, so the window does not move.
			if (t == 0) {// 尚未记录第一次登陆时间
				t = System.currentTimeMillis(); // note: 这个可能晚于真实值
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong("firstLoginTime", t);
				editor.commit(); // 提交修改
			}

			// 取开服时间与第一次登陆时间中较晚者
			if (t > open.getTimeInMillis())
				open.setTimeInMillis(t);
			open.add(Calendar.DATE, days);

			// 当前时间还在允许推送的时段内
			if (now.before(open)) {
				return false;
			}
		}

		CommonBaseActivity.Print("在推送时段之外!");
		isCanPush = false;
		return true;
	}

	// 初始化数据
	private void Init() {
		// Reset the shared results first, so a run that finds nothing leaves pushing off and the
		// alarm at the 24-hour default.
		isCanPush = false;
		sleepTime = DefaultSleepTime;
		pushID = 0;
		try {
			// 读取后台通知配置文件构建JSONObject
			byte[] bytearray = read(getResources().getAssets().open(fileName));
			// This local shadows the content field, which is why the reminder text is assigned
			// through this.content below.
			String content = new String(bytearray);
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.length() > 0) {
				int d;

				// 服务器时段(若在推送时段之外则不执行后续操作)
				JSONObject jsonObj_Serve = jsonObject.optJSONObject("serve");
				if (jsonObj_Serve != null) {
					// Outside the allowed window: stop here with pushing off, so the service only
					// wakes again after the default delay.
					if (HandleServe(jsonObj_Serve.optString("open"), jsonObj_Serve.optInt("days")))
						return;
				}
				long t = System.currentTimeMillis();
				// Periodic reminders apply only if the last login is less than 5 days (432,000,000
				// ms) ago; the 'once' reminders below are checked either way.
				if (t < lastLoginTime + (long) 60 * 60 * 24 * 1000 * 5) {// 5天内登陆过游戏
					// getJSONArray throws if the key is missing; the exception is caught at the
					// end of Init and skips the rest, keeping whatever was found so far.
					JSONArray jsonArray_Period = jsonObject.getJSONArray("period");
					JSONObject jsonObj_Period;
					for (int i = 0, len = jsonArray_Period.length(); i < len; ++i) {
						jsonObj_Period = jsonArray_Period.getJSONObject(i);
						// Each entry that beats the earlier ones overwrites content, so after the
						// loop it matches the earliest accepted time.
						if (HandlePeriod(jsonObj_Period.optString("time"), jsonObj_Period.optString("loop")))
							this.content = jsonObj_Period.optString("content");
					}
				}
				JSONArray jsonArray_Once = jsonObject.getJSONArray("once");
				JSONObject jsonObj_Once;
				for (int i = 0, len = jsonArray_Once.length(); i < len; ++i) {
					jsonObj_Once = jsonArray_Once.getJSONObject(i);
					// 'once' entries run after the periodic ones and share the same sleepTime, so
					// one wins only if it is earlier than any periodic reminder already found.
					d = HandleOnce(jsonObj_Once.getJSONArray("time"));
					if (d != 0) {
						pushID = 1;// 一次性提醒使用通知ID 1
						// Puts the accepted day count into the text: "(day)" becomes "2" when
						// offset 2 was chosen.
						this.content = jsonObj_Once.optString("content").replaceAll("\\(day\\)", d + "");
					}
				}
			}
		} catch (Exception e) {
			CommonBaseActivity.Print(" --- kot push.Init exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/*
	 * 打印并返回格式化后的时间。
	 */
	private String PrintTime(long time) {
		// Formats the time as date and time with milliseconds, logs it and returns the logged
		// line.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
		String str = sf.format(time);
		CommonBaseActivity.Print(" --- PullService。PrintCalendar: " + str);
		return " --- PullService。PrintCalendar: " + str;
	}

	// 通过Editor对象写入设置数据。
	private void SaveData(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(dataName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit(); // 提交修改
	}

	// 计算AlarmManager触发时间
	private void SetPushAlarm() {
		// Schedules this service to start again after sleepTime with an RTC_WAKEUP alarm, which
		// fires even while the device sleeps. The intent and request code are the same on every
		// call, so a new alarm replaces the pending one instead of adding another.
		Intent i = new Intent();
		i.setClass(this, PullService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + sleepTime, pi);
	}

	// 发送通知给用户
	public void PushMsg(String msg) {
		// Shows msg as a notification with the app icon and label, sound, vibration and
		// auto-cancel; tapping it brings the mainActivityName activity of this package to the
		// front. Any failure is logged and swallowed.
		try {
			CommonBaseActivity.Print(" ---------- kot PullService::notifyPushMsg:" + mainActivityName);
			// 创建一个NotificationManager的引用
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// 定义Notification的各种属性
			Notification notification = new Notification(icon, getResources().getText(labelRes),
					System.currentTimeMillis()); // 通知时在状态栏显示的内容图标
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			PrintTime(System.currentTimeMillis());
			// 定义下拉通知栏时要展现的内容信息
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getPackageName(), mainActivityName));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			// The label resource ID serves as request code; with FLAG_UPDATE_CURRENT, later
			// notifications reuse and update the same PendingIntent.
			PendingIntent pIntent = PendingIntent.getActivity(this, labelRes, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, getResources().getText(labelRes), msg, pIntent);
			// 用pushID来表明唯一的通知
			notificationManager.notify(pushID, notification);

		} catch (Exception e) {
			CommonBaseActivity.Print(" --- kot push.notifyPushMsg exception: " + e.toString());
			e.printStackTrace();
		}
	}
	
	public void SaveLastLoginTime() {
		// Called on a login: cancels any pending 'once' reminder (ID 1), whose day count was based
		// on the previous login, and stores the new login time in memory and in preferences for
		// later runs of Init.
		CommonBaseActivity.Print("save last login time!");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1); // 撤销ID为1的通知
		lastLoginTime = System.currentTimeMillis();
		SharedPreferences sharedPreferences = getSharedPreferences(dataName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("lastLoginTime", lastLoginTime);
		editor.commit(); // 提交修改
	}

	// 设置消息提醒状态
	public void IsPush(boolean enabled) {
		// Logs the previous value, then persists the new one; onCreate reads it back, so the
		// choice survives restarts.
		CommonBaseActivity.Print("PullService.IsPush: " + isPush);
		isPush = enabled;
		SharedPreferences sharedPreferences = getSharedPreferences(dataName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isPush", isPush);
		editor.commit(); // 提交修改
	}

	@Override
	public void onCreate() {
		// Published first so the receiver can reach the service.
		instance = this;
		super.onCreate();
		ApplicationInfo appInfo;
		try {
			// 获取应用信息
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
			// 获取图标
			icon = appInfo.icon;
			// 获取Label
			labelRes = appInfo.labelRes;

			// With no stored value, the login time defaults to now, so a first start counts as a
			// fresh login.
			SharedPreferences sharedPreferences = getSharedPreferences(dataName, Context.MODE_PRIVATE);
			// 获取主activity名称
			mainActivityName = sharedPreferences.getString("mainActivityName", null);
			// 获取上次登录时间
			lastLoginTime = sharedPreferences.getLong("lastLoginTime", System.currentTimeMillis()); // note: 这个可能晚于真实值
			// 获取推送状态
			isPush = sharedPreferences.getBoolean("isPush", true);

			CommonBaseActivity.Print(" ------------------ PullService : onCreate: " + mainActivityName + " : " + lastLoginTime + " : " + isPush);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	// 开始检查推送
	private void StartService() {
		// Shows the reminder chosen by the previous Init only if the user has not opted out, a
		// reminder was found and the isAppOnBackgound flag (true by default) is set. Init must run
		// after the push, since it resets content and isCanPush.
		CommonBaseActivity.Print("pullService : StartService——Start check: " + isCanPush + "--" + content + "--"
				+ mainActivityName + ":" + getPackageName() + "---是否后台运行:" + isAppOnBackgound);

		if (isPush && isCanPush) {
			if (isAppOnBackgound) {
				PushMsg(content);
			}
		}

		// 重新从文件中刷新信息
		Init();
		CommonBaseActivity.Print("------------------ PullService : StartService : " + isCanPush + "--" + content + "--" + sleepTime);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start, including alarm wake-ups and boot. Extras record the activity to
		// open and a login, and a msg extra is shown at once. Then the due reminder is shown and
		// the next alarm armed, in that order, because SetPushAlarm uses the sleepTime that Init
		// has just computed.
		try {
			// intent is null when the system restarts the sticky service after killing it.
			if (intent != null) {
				// 记录点击通知时要启动的activity类名
				if (intent.hasExtra("mainActivityName")) {
					mainActivityName = intent.getStringExtra("mainActivityName");
					SaveData("mainActivityName", mainActivityName);
				}

				if (intent.hasExtra("lastLoginTime")) {
					SaveLastLoginTime();
				}
				
				if (intent.hasExtra("msg")) {
					PushMsg(intent.getStringExtra("msg"));
				}
			}

			StartService(); // 检查并推送
			SetPushAlarm();// 定时绑定
		} catch (Exception e) {
			CommonBaseActivity.Print(" --- kot push.onStartCommand exception: " + e.getMessage());
			e.printStackTrace();
		}

		// The base implementation returns a sticky start mode, so the system restarts the service
		// if it is killed.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		CommonBaseActivity.Print(" ------------------ PullService : onDestroy");
		// Cleared so the receiver starts a new service instead of calling a destroyed one.
		instance = null;
		super.onDestroy();
	}
}
