/*
 * Downloads a URL into a temporary file on a worker thread, reporting whole-percent progress, and
 * renames it to the target file once the transfer counts as complete. The listener gets onStart
 * before the transfer and onProgress on each change of percent. It then gets onFinish with the
 * target file or onFailure, all on the main thread.
 */
package com.zenvono.pay.net;

import android.os.AsyncTask;

import com.zenvono.pay.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
    final String url;
    final File tempFile;
    final File targetFile;
    final HttpUtil.DownloadListener listener;

    DownloadTask(String url, File tempFile, File targetFile, HttpUtil.DownloadListener listener) {
        this.url = url;
        this.tempFile = tempFile;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            listener.onFinish(targetFile);
        } else {
            listener.onFailure();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean success = false;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
            in = conn.getInputStream();

            // getContentLength returns -1 when the server sends no length; percent then stays 0
            // and no progress is ever published.
            long totalLength = conn.getContentLength();

            out = new FileOutputStream(tempFile);
            byte[] buf = new byte[8192];
            int count;
            int percent = 0;
            long currLength = 0;
            int progress = 0;
            while (-1 != (count = in.read(buf))) {
                out.write(buf, 0, count);
                currLength += count;
                // Multiplying by 100L first keeps the math in long. For example, with a 20000-byte
                // body the first 8192-byte read gives 819200 / 20000 = 40, so 40 is published
                // once.
                if (totalLength > 0) percent = (int) (100L * currLength / totalLength);
                if (percent != progress) {
                    publishProgress(percent);
                    LogUtil.i("HttpUtil", "下载进度：" + percent);
                    progress = percent;
                }

            }


            // A known length that was not fully read, or a reported length of 0, leaves success
            // false, so onFailure is called.
            if (percent >= 100 || totalLength < 0) {// 长度未知时读到流末尾即下载完成
                LogUtil.i("HttpUtil", "重新命名");
                tempFile.renameTo(targetFile);
                success = true;
            }
        } catch (Exception e) {
            // On any exception the partial temp file is deleted and false is returned.
            e.printStackTrace();
            tempFile.delete();
            LogUtil.i("HttpUtil", "下载失败删除临时文件");

        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

}
