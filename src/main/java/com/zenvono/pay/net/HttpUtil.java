/*
 * Static HTTP helpers for the SDK: GETs on a shared pooled client, plain form posts, RSA-encrypted
 * posts and APK downloads. encryptedPost picks a timeout and calls doEncryptedPost. That method
 * builds a sorted query string, encrypts it in 117-byte blocks with the configured public key, and
 * sends the hex text with product and channel headers. It then decrypts the hex reply in 128-byte
 * blocks. Callers treat a null return as failure, and downloadApk hands the transfer to
 * DownloadTask.
 */
package com.zenvono.pay.net;

import android.net.Uri;
import android.os.Environment;

import com.zenvono.pay.crypto.SignUtil;
import com.zenvono.pay.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    //请求加解密使用的公钥
    private static final String REQUEST_PUBLIC_KEY = System.getProperty("zenvono.key", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDebKpTt0Qm79N2jvtmkrgsfurmSQFMLtJxNCKCpNd6zFaqyPCrJwU3IALxDA6pxF6vnrKPwiBHwjzpOVl/xVkmWYGpYbI1h1y57Ufr4x7+ldvWas8HM7m3jjRAo5sx/pLgzNqfbKDtl49LeaZGSl7ETlfOewL99w7X9y6b6y8VIwIDAQAB");

    /**
     * Shared by every httpGet call; because connections come from a pool, a rejected response must
     * have its body consumed to free its connection.
     */
    public static HttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
    /**
     * These public mutable values are sent as headers on every encrypted post, so changing them
     * affects all later requests.
     */
    public static String productId = "2";      //产品ID
    public static String retailerId = "1";     //渠道ID

    public static String httpGet(String url) throws Exception {
        HttpGet get = new HttpGet(url);

        HttpResponse response = httpClient.execute(get);
        // Any status other than 200 returns null after consuming the body; network errors
        // propagate to the caller.
        if (response.getStatusLine().getStatusCode() != 200) {
            EntityUtils.consume(response.getEntity());
            return null;
        }

        return EntityUtils.toString(response.getEntity());
    }

    /**
     * 数据请求接口
     *
     * @param url    请求的url
     * @param params 请求提交的参数
     */
    public static String encryptedPost(String url, Map params) {
        String result = null;
        // The two auth-code endpoints get 10-second connect and read timeouts and every other URL
        // gets 5 seconds. The URL must equal the apiUrl result exactly to match, and any exception
        // becomes null.
        if (RequestParams.apiUrl("uc/authCode3").equals(url) || RequestParams.apiUrl("uc/authCode").equals(url)) {
            try {
                result = doEncryptedPost(url, params, 10000);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return result;
        } else {
            try {
                result = doEncryptedPost(url, params, 5000);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return result;
        }

    }

    public static String doEncryptedPost(String url, Map params, int time) throws Exception {
        // Keys are sorted so the plaintext is deterministic; every key and value must be a String,
        // and a null value makes URLEncoder throw.
        List keys = new ArrayList(params.keySet());
        String key = "";

        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();//实际参数构造成 name=value&name=value的格式

        for (int i = 0; i < keys.size(); i++) {
            key = (String) keys.get(i);
            sb.append(key + "="
                    + URLEncoder.encode((String) params.get(key), "utf-8") + "&");
        }
        // An empty map leaves sb empty, so no block is encrypted and an empty body is posted.
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);//移除最后一个&

        byte[] secdata = sb.toString().getBytes("UTF-8");//请求体内容用utf-8编码

        int MAX_ENCRYPT_BLOCK = 117;//最大分块大小为117字节

        int len = secdata.length;
        byte[] realdata;

        StringBuilder result = new StringBuilder();
        // For example, a 300-byte plaintext is split into blocks of 117, 117 and 66 bytes; each is
        // encrypted on its own and its hex text appended in order.
        for (int i = 0; i < secdata.length; i += MAX_ENCRYPT_BLOCK) {
            if ((i + MAX_ENCRYPT_BLOCK) > len)
                realdata = new byte[len - i];
            else
                realdata = new byte[MAX_ENCRYPT_BLOCK];

            System.arraycopy(secdata, i, realdata, 0, realdata.length);

            byte[] encrypt = SignUtil.rsaEncrypt(realdata, REQUEST_PUBLIC_KEY);  //开始加密

            String encode = SignUtil.bytesToHex(encrypt);

            result.append(encode);
        }

        URL serverUrl = new URL(url);
        URLConnection connection = serverUrl.openConnection();
        HttpURLConnection httpconnection = (HttpURLConnection) connection;//http连接类
        httpconnection.setRequestMethod("POST");

        httpconnection.setReadTimeout(time);
        httpconnection.setConnectTimeout(time);//网络超时时间

        httpconnection.setDoOutput(true);
        httpconnection.setDoInput(true);
        httpconnection.setUseCaches(false);
        httpconnection.setRequestProperty("X-ANFAN-PRODUCTID", productId);//设置产品ID
        httpconnection.setRequestProperty("X-ANFAN-RETAILER", retailerId);//设置渠道ID

        // Opening the output stream connects, so the method, timeouts and headers above must be
        // set before this write.
        httpconnection.getOutputStream().write(result.toString().getBytes());//将加密的请求写入服务器
        httpconnection.getOutputStream().flush();
        httpconnection.getOutputStream().close();

        // A non-200 reply disconnects and returns null without reading the body.
        if (httpconnection.getResponseCode() == 200) {
            String res = readResponse(httpconnection);

            byte[] resdata = SignUtil.hexToBytes(res);//解码返回的密文

            List<Byte> resArray = new ArrayList<>();
            MAX_ENCRYPT_BLOCK = 128;//每次取128字节解密
            int resLen = resdata.length;
            // The decoded reply must be a whole number of 128-byte blocks: a shorter last block
            // makes arraycopy throw, which encryptedPost turns into null. For example, 256 bytes
            // decrypt as two blocks joined in order.
            for (int i = 0; i < resLen; i += MAX_ENCRYPT_BLOCK) {
                byte[] res_data = new byte[MAX_ENCRYPT_BLOCK];
                System.arraycopy(resdata, i, res_data, 0, res_data.length);
                byte[] decrypt = SignUtil.rsaDecrypt(res_data, REQUEST_PUBLIC_KEY);
                for (byte b : decrypt) {
                    resArray.add(b);//添加解密的块
                }
            }

            // Plaintext bytes are collected first and decoded as UTF-8 only at the end, so a
            // multi-byte character split across two blocks is still rebuilt.
            byte rawResult[] = new byte[resArray.size()];
            for (int i = 0; i < rawResult.length; i++) {
                rawResult[i] = resArray.get(i).byteValue();
            }

            return new String(rawResult, "utf-8");
        }
        httpconnection.disconnect();
        return null;
    }


    /**
     * Sends the map as a UTF-8 URL-encoded form in the map's own iteration order, on a fresh
     * client with 5-second connect and socket timeouts. The client is shut down in finally; a
     * non-200 status is logged and returns null, while network errors are thrown.
     */
    public static String formPost(String url, Map params) throws Exception {
        HttpPost post = new HttpPost(url);

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        for (Object key : params.keySet()) {
            nvps.add(new BasicNameValuePair((String) key, (String) params
                    .get(key)));
        }

        post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
        HttpClient client = new DefaultHttpClient();

        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,5000);//请求超时时间设置
        try {
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() != 200) {
                LogUtil.i("HttpUtil", "响应码：" + response.getStatusLine().getStatusCode());
                return null;
            }

            return EntityUtils.toString(response.getEntity());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Joins the body's lines without separators, so line breaks in the hex reply are dropped; an
     * IOException while reading is printed and yields null, and the connection is disconnected in
     * finally.
     */
    private static String readResponse(HttpURLConnection httpConnection) throws IOException {
        String result = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            StringBuffer strBuf = new StringBuffer();
            String temp = reader.readLine();
            while (temp != null) {
                strBuf.append(temp);
                temp = reader.readLine();
            }
            result = strBuf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) reader.close();
            httpConnection.disconnect();
        }
        return result;
    }

    /**
     * Implemented by callers of downloadApk; DownloadTask invokes these on the main thread, with
     * whole percents and the renamed target file.
     */
    public static interface DownloadListener {
        public void onStart();

        public void onProgress(int percent);

        public void onFinish(File path);

        public void onFailure();
    }

    public static void downloadApk(String url, DownloadListener listener) {
        Uri uri = Uri.parse(url);
        String filename = uri.getLastPathSegment();
        // For example, game.apk downloads as game.tmp; a name without ".apk" gives the same path
        // for both files.
        String tmpname = filename.replace(".apk", ".tmp");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloads != null && !downloads.isDirectory())
            downloads.mkdirs();
        File tmp = new File(downloads, tmpname);
        File apk = new File(downloads, filename);

        DownloadTask task = new DownloadTask(url, tmp, apk, listener);
        // On API 11 and later, execute() uses AsyncTask's serial executor, so the download waits
        // behind other tasks started the same way.
        task.execute();
    }
}
