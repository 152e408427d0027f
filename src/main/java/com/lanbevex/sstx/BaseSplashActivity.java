/*
 * Shows the images in the sdk_splash asset folder as a full-screen window overlay, one every 2
 * seconds, and then hands control to the subclass. onCreate forces fullscreen landscape, shows the
 * first image in a center-cropped ImageView and adds the layout through the WindowManager. A
 * main-looper Handler then counts down through the remaining images. When the count reaches zero,
 * it removes the overlay and calls onSplashStop. The subclass supplies the background color and
 * decides what follows the splash.
 */
package com.lanbevex.sstx;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseSplashActivity extends Activity{
    /**
     * Number of images not yet finished; after onCreate it equals the asset count. Each tick
     * lowers it by one, and it reaches 0 only when the overlay has been removed or was never kept.
     */
    private int count = 0;
	String assetDir = "sdk_splash";
    private String[] assetPaths = new String[0];
    private RelativeLayout layoutView;
    private Handler handler;
    
	/**
	 * The declared type is ViewGroup.LayoutParams, but the object is a WindowManager.LayoutParams,
	 * which addView on a WindowManager needs. FLAG_NOT_FOCUSABLE keeps key focus on the activity
	 * window underneath.
	 */
	private ViewGroup.LayoutParams createWMParames() {
        final LayoutParams wmParams = new LayoutParams();
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.flags = 
                LayoutParams.FLAG_FULLSCREEN | 
                LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.width = LayoutParams.MATCH_PARENT;
        wmParams.height = LayoutParams.MATCH_PARENT;
        wmParams.x = 0;
        return wmParams;
	}

    public abstract int getBackgroundColor();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				     	      WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		 
		 if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//确定横竖屏
		 }
		
        layoutView = new RelativeLayout(this);
        layoutView.setBackgroundColor(getBackgroundColor());
        
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutView.addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        try {
        	// If listing fails, assetPaths stays the empty array set in the field, so the splash
        	// ends at once.
        	assetPaths = getAssets().list(assetDir);
        } catch (Exception e) {
        	Log.e("lylx", "load assets splash error\ufffd\ufffd" + e);
        }

        Log.d("lylx", "assetsPaths size " + assetPaths.length);
        // After this loop, count equals assetPaths.length.
        for(int i=0; i<assetPaths.length; ++i) {
            count++;
        }

        if (assetPaths.length > 0) {
            try {
                InputStream is = getAssets().open(assetDir+"/" + assetPaths[0]);
                final Bitmap bitmap   = BitmapFactory.decodeStream(is);	
                is.close();
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
        	Log.e("lylx", "assets/sdk_splash\ufffd\ufffd\u00fb\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd ");
        }

		final WindowManager mWindowManager = getWindowManager();
        // The splash goes into its own window above the activity rather than into setContentView,
        // so it must be removed by hand.
        mWindowManager.addView(layoutView, createWMParames());
        
        // Shows the remaining splash images one by one, every 2 seconds
        handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Trace with 3 assets: index 0 shows at start. Tick 1 sets count to 2 and shows
				// index 3-2=1. Tick 2 sets count to 1 and shows index 2. Tick 3 sets count to 0,
				// removes the overlay and calls onSplashStop.
				count--;

                if (count > 0) {
                    try {
                    	InputStream is = getAssets().open(assetDir+"/"+assetPaths[assetPaths.length-count]);
                    	Bitmap bitmap = BitmapFactory.decodeStream(is);
                    	is.close();
                    	imageView.setImageBitmap(bitmap);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
					sendEmptyMessageDelayed(count, 2000);
				} else {
					mWindowManager.removeView(layoutView);
					Log.w("lylx", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0263\ufffd");
					onSplashStop();
				}
			}
		};// end handler
        
        // With no assets, the overlay is removed and the subclass is called straight away, without
        // any delay.
        if(count > 0) {
        	handler.sendEmptyMessageDelayed(count, 2000);
        } else {
        	mWindowManager.removeView(layoutView);
			onSplashStop();
        }
	}
	
	 @Override
	 protected void onResume() {
    	super.onResume();
    }

	// 闪屏未结束就销毁时，停止计时并移除浮层
	@Override
	protected void onDestroy() {
		// Once count is 0, the handler has already removed the overlay, and removing an unattached
		// view would throw.
		if (count > 0) {
			handler.removeCallbacksAndMessages(null);
			getWindowManager().removeView(layoutView);
		}
		super.onDestroy();
	}
	 
	 
    public abstract void onSplashStop();

}
