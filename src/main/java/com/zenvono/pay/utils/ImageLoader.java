/*
 * Shows images in ImageView widgets from a file path or an HTTP URL, caching them by that string
 * in a static map of soft references shared by all instances. load shows a cached bitmap at once.
 * On a cache miss it sets a placeholder color and starts an AsyncTask, which decodes or downloads
 * the image in the background, caches it and sets it on the view on the UI thread. The
 * FILE_RESOURCE_ID source has no branch in the task, so it yields null and the placeholder stays.
 * Entries may be cleared under memory pressure, and the next load then fetches them again.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片加载管理器 权限：
 * <uses-permission android:name="android.permission.INTERNET" />
 * **/
public class ImageLoader {
	private String logTag = "ImageLoadManager...";
	/**
	 * load adds tasks and onPostExecute removes them, and both run on the UI thread
	 * (AsyncTask.execute must be called there), so a plain HashSet is used. The set keeps each
	 * running task referenced.
	 */
	private Set pendingTasks;
	private Context context;

	// 图片资源来源
	public enum ImageSource {
		//图片文件路径
		FILE_PATH, 
		//图片URL
		FILE_URL, 
		//图片在mipmap drawable中配置的图片ID
		FILE_RESOURCE_ID
	}

	// 图片缓存
	private static ConcurrentHashMap bitmapCache = new ConcurrentHashMap();
	/**
	 * 构造函数
	 */
	public ImageLoader(Context context) {
		this.context = context;
		pendingTasks = new HashSet();
	}

	/**
	 * @param source
	 *            源文件类型
	 * @param url
	 *            远程图片 url 地址，或存储在SD卡的图片路径
	 * @param imageView
	 *            显示图片的控件
	 */
	public void load(ImageSource source, String url, ImageView imageView) {
		// 从URL缓存中查找图片
		if (url == null || url.trim().equals("")) {
			// A null or blank url skips the cache. The placeholder is looked up by name, and
			// getIdentifier gives 0 if no such color exists.
			imageView.setImageResource(ResourceUtil.getColorId(context, "anfan_defealut_bg"));// 地址为空时，显示空图
		} else {
			Bitmap result = getCachedBitmap(url);
			// 如果在缓存中存在该图片，则使用软引用获得该图片
			if (result != null) {
				imageView.setImageBitmap(result);
			} else {
				// 缓存中没有找到要显示的图片，则开启异步任务读取图片
				imageView.setImageResource(ResourceUtil.getColorId(context, "anfan_defealut_bg"));// 取不到图片时，显示空图
				// An AsyncTask can execute only once, so each miss gets a new task.
				ImageLoadTask task = new ImageLoadTask(source, imageView);
				pendingTasks.add(task);
				task.execute(url);// 指定文件URL
			}
		}
	}

	/**
	 * 从缓存中获取图片,缓存图片不存在或已被释放时返回null
	 *
	 * @param url
	 * @return bitmap
	 * 
	 */
	public Bitmap getCachedBitmap(String url) {
		Bitmap result = null;
		try {
			// 检查URL是否有能匹配的缓存项
			if (bitmapCache.get(url) != null) {
				SoftReference reference = (SoftReference) bitmapCache.get(url);// 得到图片的引用缓存map
				result = (Bitmap) reference.get();// 得到图片作为引用缓存
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 缓存该图片资源
	 */
	private void cacheBitmap(String url, Bitmap bitmap) {
		// 以软引用方式缓存图片到Map
		SoftReference reference = new SoftReference(bitmap);
		// put replaces any earlier reference stored for the same url.
		bitmapCache.put(url, reference);
	}

	/**
	 * 加载异步任务类，从本地文件路径或通过URLConnection从网络读取图片
	 */
	private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		private ImageSource source;
		private ImageView imageView;
		private String url;

		public ImageLoadTask(ImageSource source, ImageView imageView) {
			this.source = source;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			pendingTasks.remove(this);
			showBitmap(result);
		}

		protected Bitmap loadBitmap(String... params) {
			url = params[0];// 图片文件URL
			try {
				if (this.source == ImageSource.FILE_PATH) {// file path 本地文件
					File file = new File(url);
					if (file.exists()) {
						// 压缩原图,压缩率为2
						BitmapFactory.Options option = new BitmapFactory.Options();// 直接从路径加载文件
						// inSampleSize 2 halves the width and height, so a 2000x1000 file decodes,
						// and is cached, at 1000x500.
						option.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory
								.decodeFile(url, option);
						// decodeFile returns null for an undecodable file. A soft reference to
						// null reads back as null, so the next load retries it.
						cacheBitmap(url, bitmap);
						return bitmap;
					}
				} else if (this.source == ImageSource.FILE_URL) {// file url地址
					// A failed download returns null, leaving the placeholder on the view.
					byte[] data = downloadBytes(url);
					if (data != null) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// ARGB_8888 keeps full color and alpha at four bytes per pixel.
						opt.inPreferredConfig = Bitmap.Config.ARGB_8888;// 解码为ARGB8888
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length, opt);
						cacheBitmap(url, bitmap);// 使用软引用方式缓存图片
						return bitmap;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void showBitmap(Bitmap bitmap) {
			try {
				if (imageView != null) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						Log.e(logTag, "The bitmap result is null...");
					}
				} else {
					Log.e(logTag, "The imageView is null...");
					imageView.setImageResource(ResourceUtil.getColorId(context,"anfan_defealut_bg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 将输入流转换为字节数组
	private byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// 定义数组
		byte[] buffer = new byte[2048];
		int length = 0;
		// Only the count actually read is written, so a short final read adds no stale bytes from
		// the 2048-byte buffer.
		while ((length = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, length); // 向缓冲区中写具体的数据
		}
		outStream.close(); // 关闭数据流
		inStream.close(); // 关闭数据流
		return outStream.toByteArray(); // 返回buffer字节
	}

	// 根据URL下载url相应的图片字节数组
	private byte[] downloadBytes(String urlPath) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlPath);
			// 根据URL打开一个Http连接
			conn = (HttpURLConnection) url.openConnection();
			// 设置连接的超时时间为10秒钟
			conn.setConnectTimeout(10 * 1000);
			// 设置读取超时时间为20秒
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("GET");
			// 连接到目标地址
			conn.connect();
			// 获得输入流并读取为字节数组
			return readStream(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path; on success, readStream has already drained and closed the
			// stream.
			if (conn != null) conn.disconnect();
		}
		return null;
	}
}
