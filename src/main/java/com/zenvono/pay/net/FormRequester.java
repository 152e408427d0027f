/*
 * Runs one HTTP call on a worker thread and reports to a ResultCallback on the main thread. It
 * works like ApiRequester, but posts the parameters as a plain URL-encoded form through
 * HttpUtil.formPost and sends a GET when the map is null. onStart fires before the call. Then
 * onSuccess receives the non-empty response text, or onFailure gets code 0 and an empty message,
 * after an offline toast when the network is down.
 */
package com.zenvono.pay.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvono.pay.utils.LogUtil;

import java.util.Map;

public class FormRequester {
    private Context context;
    private ResultCallback listener;
    private AsyncTask task;
    private JsonParser jsonParser;

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void startTask(String url, Map params) {

        task = new FormRequestTask(url,params);

        // From API 11 on, the task runs on the shared thread pool rather than the default serial
        // executor, so requests do not wait for each other.
        if (SdkVersion.isHoneycombOrLater()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }

    public boolean request( Context context,String url,ResultCallback listener,Map params) {
        // Rejects a null or empty url and a null context or callback by returning false; true only
        // means the task was started.
        if (TextUtils.isEmpty(url) || listener == null || context == null) return false;
        this.context = context;
        this.listener = listener;
        startTask(url,params);
        return true;
    }



    private class FormRequestTask extends AsyncTask<Void, Void, Object> {

        String url;
        Map params;
        /**
         * The callback is captured at construction, so a later request() cannot swap it for this
         * task; context is still read from the outer field when the task runs.
         */
        ResultCallback listener = FormRequester.this.listener;
        public FormRequestTask(String url,Map params){
            this.url = url;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            listener.onStart(url);
            super.onPreExecute();
        }

        protected Object doInBackground(Void... params) {

            Object result = null;
            String temp = null;
            // When offline, a null result is returned at once, which onPostExecute turns into the
            // offline toast plus onFailure.
            if (!NetworkUtil.isConnected(context)) return result;
            try {
                if (this.params != null) {
                    temp = HttpUtil.formPost(url,this.params);
                    LogUtil.d("NormalThread", "srcUrl" + url + " httping " + this.params.keySet().toString() );
                } else {
                    temp = HttpUtil.httpGet(url);
                }
            } catch (Exception e) {
                // formPost and httpGet both throw on network errors; they are only logged here,
                // and temp stays null.
                LogUtil.i("NormalThread",  "请求数据异常：srcUrl" + url + "  Exception " + e.getMessage());
                e.printStackTrace();
            }

            // A non-200 status makes formPost or httpGet return null, which also ends here as a
            // failure.
            if (TextUtils.isEmpty(temp)) {
                return result;
            }

            LogUtil.i("NormalThread",  "result  http ok  " + temp);
            if(jsonParser != null){
                Object parsed;
                try{
                    parsed = jsonParser.parse(temp);
                    if(parsed == null) return result;
                }catch (Exception e){
                    LogUtil.i("NormalThread",  "转json异常：srcUrl" + url + "  Exception " + e.getMessage());
                    return result;
                }
                LogUtil.i("NormalThread",  "srcUrl" + url + "  handleJson OK");
                return parsed;
            }
            return temp;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // doInBackground never returns an empty string, so this branch sees only real response
            // text.
            if (result instanceof String && !TextUtils.isEmpty((String) result)) {
                listener.onSuccess(url, (String) result);
            } else if (result == null) {
                if(!NetworkUtil.isConnected(context)){
                    Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
                }
                listener.onFailure(url,0,"");
            }

        }
    }
}
