/*
 * Shows a floating ball over the attached activity, lets the user drag it, snaps it to the nearer
 * side edge on release, and after three idle seconds tucks it mostly off screen through a delayed
 * handler message with code 0. Tapping the ball toggles a two-button menu window beside it, whose
 * button order and background depend on the side; the buttons open the welfare screen for a
 * logged-in user or a customer-service web page. attach must run before any other method, since it
 * creates the handler, views and layout params they all use. Each touch on the ball and each ball
 * tap cancel the pending message.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvono.pay.activity.AFWelfare;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.utils.DeviceInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

public class PayManager implements Handler.Callback, View.OnClickListener ,View.OnTouchListener{
	static PayManager instance;
	
	public static PayManager getInstance(){
		if (instance==null){
			instance = new PayManager();
		}
		return instance;
	}
	
	private PayManager(){}
	
	Activity activity;

	/**
	 * Reads the screen size once here, so every later left/right test uses the pixel size seen at
	 * attach time.
	 */
	public void attach(Activity activity){
		this.activity = activity;
		DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// The handler binds to the calling thread's looper, so attach has to run on a thread that
		// has one, normally the UI thread.
		handler = new Handler(this);
		
		ballView = new ImageView(this.activity);
		ballView.setImageResource(ResourceUtil.getDrawableId(this.activity, "anfan_ico_float_normal"));
		ballView.setOnClickListener(this);
		ballView.setOnTouchListener(this);
		
		windowManager = this.activity.getWindowManager();
		
		// Order matters: initMenuParams reads ballParams.width and initMenuViews reads
		// ballParams.x, so the ball params must exist first.
		initBallParams();
		initMenuParams();
		initMenuViews();
		// A failed addView is only logged; attach still returns with the views and params in
		// place.
		try{
			windowManager.addView(ballView, ballParams);
		}catch(Exception e){
			LogUtil.e("FloatBallMgr", e);
		}
	}
	
	private ImageView ballView;
	WindowManager windowManager;
	WindowManager.LayoutParams ballParams;
	WindowManager.LayoutParams menuParams;
	
	float screenWidth;
	float screenHeight;
	
	private void initBallParams(){
		ballParams = new WindowManager.LayoutParams();
		ballParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		ballParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input with the activity, and FLAG_LAYOUT_NO_LIMITS lets the
		// ball sit partly off screen at a negative x.
		ballParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		ballParams.gravity = Gravity.LEFT | Gravity.TOP;
		ballParams.width = DeviceInfo.dpToPx(activity, 50);
		ballParams.height = ballParams.width;
		// Starts two thirds hidden past the left edge: for a 150-pixel ball, 150/3*2 = 100, so x =
		// -100 and 50 pixels show.
		ballParams.x = -ballParams.width/3*2;
		// Vertically centred: on a 1920-pixel screen with a 150-pixel ball, y = (1920 - 150) / 2 =
		// 885.
		ballParams.y = (int) (screenHeight - ballParams.height) /2;
		
	}
	
	private void initMenuParams(){
		menuParams = new WindowManager.LayoutParams();
		menuParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		menuParams.windowAnimations = android.R.style.Animation_Translucent;
        menuParams.format = PixelFormat.RGBA_8888;
        menuParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        menuParams.gravity = Gravity.LEFT | Gravity.TOP;
        menuParams.width = DeviceInfo.dpToPx(activity, 130);
        // The menu is as tall as the ball is wide, so it lines up with the ball; the x and y set
        // here are replaced in showMenu before the menu is first added.
        menuParams.height = ballParams.width;
        menuParams.x = -ballParams.width/3*2 + 150;
        menuParams.y = (int) (screenHeight - ballParams.height) / 2;
	}
	private LinearLayout menuView;
	private int leftBackground;
	private int rightBackground;
	private void initMenuViews(){
		menuView = (LinearLayout) View.inflate(activity, ResourceUtil.getLayoutId(activity, "anfan_float_menu"), null);
		
		centerButton = menuView.findViewById(ResourceUtil.getIdId(activity, "anfan_menu_center"));
		giftButton = menuView.findViewById(ResourceUtil.getIdId(activity, "anfan_menu_gift"));
		leftBackground = ResourceUtil.getDrawableId(activity, "af_float_bg_left");
		rightBackground = ResourceUtil.getDrawableId(activity, "af_float_bg_right");
		// The first background follows the ball's side; layoutMenu sets it again each time the
		// menu opens.
		if (ballParams.x < screenWidth / 2){
			menuView.setBackgroundResource(leftBackground);
		}else{
			menuView.setBackgroundResource(rightBackground);
		}
		centerButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
	}
	
	
	public enum MenuSide{ left, right };
	/**
	 * True from showMenu until the ball is tapped again or detach removes the menu; while it is
	 * true, drags don't move the ball.
	 */
	public boolean menuShowing = false;
	public void showMenu(){
		menuShowing = true;
		ScaleAnimation animation ;
        // Left of centre the menu opens on the ball's right, 50 dp over (the ball's width) and 15
        // dp higher; otherwise it opens 130 dp (its own width) to the ball's left.
        if (ballParams.x < screenWidth / 2) {
    		menuParams.x = ballParams.x + DeviceInfo.dpToPx(activity, 50);
    		menuParams.y = ballParams.y - DeviceInfo.dpToPx(activity, 15);
    		layoutMenu(MenuSide.left);
        	// Grows horizontally from width 0 to full with the pivot at its left edge, so it
        	// expands away from the ball.
        	animation = new ScaleAnimation(0, 1, 1, 1);
        	LogUtil.i("FloatBallMgr", "左边");
        }else{
        	 LogUtil.i("FloatBallMgr", "右边");
        	layoutMenu(MenuSide.right);
        	menuParams.x = ballParams.x - DeviceInfo.dpToPx(activity, 130);
        	menuParams.y = ballParams.y - DeviceInfo.dpToPx(activity, 15);
        	// The pivot sits at 1.0 of the parent's width and height, so the horizontal growth
        	// starts from the right, the ball's side.
        	animation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 1.0F);
        }
        animation.setDuration(200);
        // Adding a view that is already in the window fails, so this must only be called while the
        // menu is not shown.
        windowManager.addView(menuView, menuParams);
        menuView.startAnimation(animation);
	}
	
	/**
	 * Puts the center button next to the ball: first when the menu is to the ball's right, last
	 * when it is to the ball's left.
	 */
	private void layoutMenu(MenuSide side){
		switch (side) {
		case left:
			menuView.removeAllViews();
			menuView.setBackgroundResource(leftBackground);
			menuView.addView(centerButton);
			menuView.addView(giftButton);
			break;
		case right:
			menuView.removeAllViews();
			menuView.setBackgroundResource(rightBackground);
			menuView.addView(giftButton);
			menuView.addView(centerButton);
		default:
			break;
		}
	}
	
	public void detach(Activity activity) {
		// Nothing happens unless the SDK's isAdd flag is set; it is cleared just before the ball
		// is removed.
		if (ZenvoNoPaySDK.isAdd)
		{
			LogUtil.i("FloatBallMgr", "悬浮被移除");
			// Drops a pending tuck so handleMessage can't run against a ball that is being taken
			// down.
			if(handler.hasMessages(0)){
				handler.removeMessages(0);
			}
			// isShown keeps this from removing a menu that was never added or is already gone.
			if(menuView != null && menuView.isShown()){
				windowManager.removeView(menuView);
				menuShowing = false;
				menuView = null;
			}
			if (ballView == null){
				return;
			}
			try {
				ZenvoNoPaySDK.isAdd = false;
				windowManager.removeView(ballView);
				ballView = null;
			} catch (Exception e) {
				LogUtil.e("FloatBallMgr", e);
			}
		}
	}
	
	private Handler handler;
	
	/**
	 * Called when a drag ends: pins the ball fully inside the nearer side edge, then restarts the
	 * three-second tuck timer.
	 */
	private void snapToEdge(){
		if(ballParams.x < screenWidth/2){
			ballParams.x = 0;
		}else{
			// Right edge: x is the screen width minus the ball's measured width, e.g. 1080 - 150 =
			// 930.
			ballParams.x = (int) screenWidth - ballView.getWidth() ;
		}
		windowManager.updateViewLayout(ballView, ballParams);
		
		if(handler.hasMessages(0)){
			handler.removeMessages(0);
		}
		handler.sendEmptyMessageDelayed(0, 3000);

	}
	
	/**
	 * Touch point inside the ball at ACTION_DOWN; subtracting it from raw coordinates keeps the
	 * same spot of the ball under the finger while dragging.
	 */
	private float pressX;
	private float pressY;
	
	/**
	 * Proposed window position during a drag: latest raw touch minus the press offset.
	 */
	float dragX;
	float dragY;
	
	/**
	 * Latest raw screen position; while the menu is open, moves don't update it, so any release
	 * then counts as a tap.
	 */
	private float lastRawX;
	private float lastRawY;
	
	/**
	 * Raw screen position at ACTION_DOWN, compared with the last raw position on release.
	 */
	private float pressRawX;
	private float pressRawY;
	
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event shows the pressed icon and cancels the pending tuck, so the ball stays
		// out while it is being touched.
		ballView.setImageResource(ResourceUtil.getDrawableId(activity, "anfan_ico_float_press"));
		if(handler.hasMessages(0)){
			handler.removeMessages(0);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.i("FloatBallMgr", "----down---");
			ballView.setImageResource(ResourceUtil.getDrawableId(activity, "anfan_ico_float_press"));
			pressX = event.getX();
			pressY = event.getY();
			
			pressRawX = event.getRawX();
			pressRawY = event.getRawY();
			lastRawX = event.getRawX();
			lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			ballView.setImageResource(ResourceUtil.getDrawableId(activity, "anfan_ico_float_press"));
			LogUtil.i("FloatBallMgr", "---move--");
			if(!menuShowing){
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();
				// Example: pressing 20 px into the ball on each axis and moving to raw (300, 800)
				// puts the window at (280, 780).
				dragX = lastRawX - pressX;
				dragY = lastRawY - pressY;				
				// A move that would put the top above 0 or the ball past the screen bottom is
				// dropped whole, x included, so the ball stops instead of clamping.
				if(dragY < 0 || dragY >= (screenHeight - ballParams.height)){
					return true;
				}
				LogUtil.i("FloatBallMgr", "curX--->" + dragX);
				LogUtil.i("FloatBallMgr", "curY--->" + dragY);
				ballParams.x = (int)dragX;
				ballParams.y = (int)dragY;
				windowManager.updateViewLayout(ballView, ballParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			ballView.setImageResource(ResourceUtil.getDrawableId(activity, "anfan_ico_float_normal"));
			LogUtil.i("FloatBallMgr", "触发事件---up");
			// a release close to the press point counts as a tap
			float touchSlop = DeviceInfo.dpToPx(activity, 5);
			// Both axes must stay within touchSlop of the press; a release outside that box snaps
			// the ball to an edge instead.
			if (pressRawX >= lastRawX-touchSlop && pressRawX <= lastRawX + touchSlop
					&&pressRawY >= lastRawY-touchSlop && pressRawY <= lastRawY + touchSlop){
				onClick(ballView);
			}else{
				snapToEdge();
			}
			break;
		default:
			break;
	}
		return true;
	}
	View centerButton;
	View giftButton;
	@Override
	public void onClick(View v) {
		// Tapping the ball toggles the menu: if it is open, remove it and restart the tuck timer;
		// if it is closed, pin the ball to its edge and open the menu.
		if(v == ballView){
			if(handler.hasMessages(0)){
				handler.removeMessages(0);
			}
			if(menuShowing && menuView != null){
				windowManager.removeView(menuView);
				handler.sendEmptyMessageDelayed(0, 3000);
				menuShowing = !menuShowing;
			} else{
				LogUtil.i("FloatBallMgr", "弹菜单");
				// The ball is pulled fully onto the screen first, so the offsets in showMenu are
				// measured from an edge-aligned ball.
				if (ballParams.x < screenWidth / 2) {
					ballParams.x = 0;
					menuParams.x = 0;
				}else{
					ballParams.x = (int) screenWidth - ballView.getWidth() ;
					menuParams.x = (int) screenWidth - ballView.getWidth() ;
				}
				windowManager.updateViewLayout(ballView, ballParams);
				showMenu();
			}
		}else if (v == centerButton){
			// Only a logged-in user, as getUserInfo reports one, gets the welfare screen;
			// otherwise a short toast asks them to log in first.
			if(ZenvoNoPaySDK.getUserInfo() != null){
				Intent intent = new Intent();
				intent.setClass(activity, AFWelfare.class);
				activity.startActivity(intent);
			}else{
				Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			}
		}else if (v == giftButton){
			// Opens the web screen at the service URL from SdkInfo, which falls back to the
			// default when the server has not set one, titled 客服 (customer service).
			Intent intent = new Intent();
			intent.putExtra("url", SdkInfo.getServiceUrl());
			intent.putExtra("title", "客服");
			intent.setClass(activity, WebActivity.class);
			activity.startActivity(intent);
		}
	}
	
	// after idling, tuck the ball partly behind the nearest screen edge
	@Override
	public boolean handleMessage(Message msg) {
		// Left side: x = -(width/3*2), leaving a third visible, e.g. -100 for a 150 px ball; right
		// side: x = screenWidth - width/3, e.g. 1080 - 50 = 1030.
		if(ballParams.x < screenWidth/2){
			ballParams.x = - ballView.getWidth()/3*2;
		}else{
			ballParams.x = (int) screenWidth - ballView.getWidth()/3;
		}
		windowManager.updateViewLayout(ballView, ballParams);
		ballView.setImageResource(ResourceUtil.getDrawableId(activity, "anfan_ico_float_press"));
		return true;
	}
}
