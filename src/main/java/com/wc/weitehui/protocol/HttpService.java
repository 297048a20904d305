/*
 * Collects the app's HTTP plumbing. The static connectivity checks use the system connectivity
 * service, the blocking POST and GET helpers build a fresh Apache DefaultHttpClient for each call,
 * and the asynchronous requests go through one shared AsyncHttpClient. An asynchronous request
 * encodes its request object to JSON with the shared Protocol and flattens that JSON into form
 * parameters with getRequestParams. It then posts them to Constants.BASE_URL plus a path and
 * passes the outcome to the caller's handler. The connectivity checks read the Context held by
 * SysInfo; if that Context is null, the exception is caught and they report false.
 */
package com.wc.weitehui.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.wc.weitehui.Constants;
import com.wc.weitehui.config.SysInfo;
import com.wc.weitehui.protocol.tools.AsyncHttpClient;
import com.wc.weitehui.protocol.tools.AsyncHttpResponseHandler;
import com.wc.weitehui.protocol.tools.BaseRequest;
import com.wc.weitehui.protocol.tools.BaseResponse;
import com.wc.weitehui.protocol.tools.BinaryHttpResponseHandler;
import com.wc.weitehui.protocol.tools.BinaryResponseHandler;
import com.wc.weitehui.protocol.tools.RequestParams;
import com.wc.weitehui.protocol.tools.ResponseHandler;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpService {
    public static final int TIMEOUT = 100;
    public static final String ENCODING = "UTF-8";
    /**
     * Shared by every request method. Its encodeJson is synchronized, so concurrent encodes from
     * request threads run one at a time.
     */
    public static Protocol protocol = new Protocol();

    static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected() {
        Context context = SysInfo.getInstance().mContext;
        boolean result = false;
        try {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manger.getActiveNetworkInfo();
            // Uses isConnected, so a network that is present but not yet connected counts as
            // offline. A null active network also gives false.
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断Wifi是否连接
     */
    public static boolean isWifiConnected() {
        Context context = SysInfo.getInstance().mContext;
        boolean result = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Asks for the Wi-Fi network by type, not for the active one, so this is true whenever
            // Wi-Fi is connected, even if another network is the default.
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断Mobile是否连接
     */
    public static boolean isMobileConnected() {
        Context context = SysInfo.getInstance().mContext;
        boolean result = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Same check as isWifiConnected, applied to the mobile data network.
            NetworkInfo networkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 向url发送POST请求，成功时返回响应内容
     */
    public static String httpPostData(String url, String str, String type) throws IOException {
        // A new client is made for each call and shut down in finally, so connections are never
        // reused between calls.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            Log.i("KWReader", "HTTP Post :" + url);
            HttpPost httppost = new HttpPost(url);
            if (str != null) {
                // A body is sent only when str is non-null. Content-Type defaults to
                // application/text when type is null, and the text is encoded as UTF-8 bytes.
                httppost.addHeader("Content-Type",
                        type == null ? "application/text" : type);
                httppost.setEntity(new ByteArrayEntity(str.getBytes(ENCODING)));

                // This parse only logs each top-level key and value. If the body is not JSON, the
                // JSONException is printed and ignored, and the body is still sent.
                try {
                    JSONObject jsan = new JSONObject(str);
                    if (jsan != null) {
                        Iterator it = jsan.keys();
                        String key;
                        String value;
                        for (; it.hasNext();) {
                            key = it.next().toString();
                            value = jsan.getString(key);
                            Log.d("debugTest", key + " -- " + value);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            HttpResponse response =  httpclient.execute(httppost);
            // Only status 200 yields a body, decoded as UTF-8. Any other status falls through to
            // return null, while transport errors propagate as IOException.
            if(response.getStatusLine().getStatusCode() == 200){
                return EntityUtils.toString(response.getEntity(),
                        "utf-8");
            }
        } catch (IOException e) {
            throw e;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return null;

    }


    /**
     * 向url发送GET请求，成功时返回响应内容
     */
    public static String httpGet(String url) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = httpclient.execute(httpget);
            // Without a charset argument, EntityUtils uses the charset from the response's
            // Content-Type and falls back to ISO-8859-1.
            if(response.getStatusLine().getStatusCode() == 200){
                return EntityUtils.toString(response.getEntity() );
            }
        } catch (IOException e) {
            throw e;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return null;

    }

    /**
     * 在新线程中发起请求，结果通过回调返回
     */
    public static void request(final String reqUrl, final BaseRequest request, final ResponseHandler response)
            throws IOException {

        // Encoding and posting run on a new thread, so this method returns as soon as the thread
        // is started.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String str = protocol.encodeJson(request);
                RequestParams params = getRequestParams(str);
                // reqUrl is appended to Constants.BASE_URL with no separator added, so one of the
                // two must supply the slash.
                String url = Constants.BASE_URL + reqUrl;
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        // Each callback calls super first, then passes only the content string or
                        // the error to the caller's handler. The status code and headers are
                        // dropped.
                        super.onSuccess(statusCode, headers, content);
                        response.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        response.onFailure(error);
                    }
                });
            }
        });
        thread.start();


    }

    /**
     * 二进制请求，结果通过回调返回
     */
    public static void request(BaseRequest request, final BinaryResponseHandler response) throws IOException {

        // This overload takes its path from the protocol's requestUrl, set through
        // Protocol.setRequestUrl, not from an argument.
        String url = protocol.getRequestUrl();

        String str = protocol.encodeJson(request);
        RequestParams params = getRequestParams(str);
        url = Constants.BASE_URL + url;
        // Unlike the other overload, this post is issued on the calling thread.
        client.post(url, params, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, byte[] binaryData) {
                super.onSuccess(statusCode, binaryData);
                response.onSuccess(binaryData);
            }

            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                super.onFailure(error, binaryData);
                response.onFailure(error);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                // Failures that carry string content reach the handler twice, once with the error
                // alone and once with a code. A refused host connection maps to 404, an HTTP error
                // response keeps its own status, and anything else maps to 505. For example, a
                // server reply of 500 reaches onFailure(500, error).
                if (error instanceof HttpHostConnectException) {
                    response.onFailure(error);
                    response.onFailure(404, error);
                } else if(error instanceof HttpResponseException){
                    HttpResponseException ex = (HttpResponseException) error;
                    if(ex != null){
                        response.onFailure(error);
                        response.onFailure(ex.getStatusCode(), error);
                    }
                } else {
                    response.onFailure(error);
                    response.onFailure(505, error);
                }
            }
        });
    }


    /**
     * 同步请求，目前不发送请求，始终返回null
     */
    public static BaseResponse request(BaseRequest request) throws IOException {

        // Both results are discarded and no request is sent.
        protocol.getRequestUrl();

        protocol.encodeJson(request);

        return null;
    }

    /**
     * 把Json状态的参数改变成参数列表状态
     */
    static RequestParams getRequestParams(String str) {
        // Always returns a RequestParams, which stays empty when str is null or does not parse as
        // a JSON object.
        RequestParams params = new RequestParams();
        JSONObject jsan = null;

        if (str != null) {

            try {
                jsan = new JSONObject(str);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (jsan != null) {
                // Only top-level keys are flattened, and getString coerces each value to text. For
                // example, {"a":1,"b":{"c":2}} yields a="1" and b="{"c":2}".
                Iterator it = jsan.keys();
                String key = "";
                String value = null;
                for (; it.hasNext();) {
                    try {
                        key = it.next().toString();
                        value = jsan.getString(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put(key, value);
                    Log.d("debugTest", key + " -- " + value);
                }
                return params;
            }
        }
        return params;
    }

    /**
     * 同步POST请求，成功时返回响应内容，否则返回null
     */
    public static String httpOption(String uriAPI, String content, boolean get) {
        // A null uriAPI returns null without building a client.
        if (uriAPI != null) {
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            // The request is always a POST whose body is content encoded as UTF-8. A null content
            // throws inside the try below and so also ends in null.
            HttpUriRequest request = new HttpPost(uriAPI);// 使用post方法
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connect and read timeouts are both 10000 ms, that is 10 seconds. A timeout is caught
            // below and turns into a null result.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            defaultHttpClient.setParams(httpParameters);
            try {
                if (request instanceof HttpPost) {
                    ByteArrayEntity requestEntity = new ByteArrayEntity(content.getBytes(ENCODING));
                    ((HttpPost) request).setEntity(requestEntity);
                }
                HttpResponse httpResponse = defaultHttpClient.execute(request);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    System.out.println("result");
                    return result;
                }

            } catch (Exception e) {
                // Every exception is printed and swallowed, so a caller cannot tell a timeout from
                // a non-200 reply; both give null.
                e.printStackTrace();
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }

        }
        return null;
    }
}
