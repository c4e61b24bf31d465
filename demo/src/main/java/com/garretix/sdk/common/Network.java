/*
 * Keeps the server addresses the SDK talks to in a lazily created shared instance and builds
 * request URLs from them; update chooses debug or production defaults unless a non-empty address
 * is given. The app start, close, detach and attach calls append an MD5 checksum of a fixed key
 * plus the JSON body to the URL and post through HttpsHelper on an AsyncTask. register and the
 * stat report post through the Apache HttpClient on new threads instead. On every path the
 * callbacks run on a background thread.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import garvalix.HttpsObject;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Network {
	
	/**
	 * Receives either the reply text or a code and message: an HTTP status, -1 for httpPost
	 * exceptions and certificate failures, or -2 for HttpsHelper exceptions and missing stat data.
	 */
	public interface RequestResult {
		public void response(String ret);
		public void error(int code, String msg);
	}
	
	/**
	 * Stores address as the portal. A non-empty address becomes the action host in both modes, and
	 * an empty one selects the mode's default; address must not be null, since length() is called
	 * on it.
	 */
	public void update(String address) {
		portal = address;
		if (DataCenter.getInstance().isDebug()) {
			host = "192.168.1.11";
			host = "192.168.1.111";
			if(address.length() <= 0)
				actionHost = "192.168.1.111:80";
			else {
				actionHost = address;
			}
			Log.v("QC", "QC actionHost=" + actionHost);
			port = 8899;
		} else {
			host = "portal.vendor.example";
			if(address.length() <= 0) {
				actionHost = "203.0.113.10";
				actionHost = "203.0.113.10:19980";
			} else 
				actionHost = address;
			port = 80;
		}
	}
	public String getLoginListAddress() {
		if (portal.length() > 0)
			return portal + "/1/android_login?check_sum=";
		if (DataCenter.getInstance().isDebug()) {
			return "http://192.168.1.111:8899/1/android_login?debug=0&check_sum=";
		} else
			return "https://portal.vendor.example/1/android_login?check_sum=";
		
	}
	/**
	 * this is singleton object
	 */
	public static Network instance;
	
	public static Network getInstance() {
		if (instance == null) {
			instance = new Network();
		}
		
		return instance;
	}
	
	
	/**
	 * url for request start app
	 */
	public String getStartAppAddressHttps() {
			// The result ends in an empty checksum parameter that startApp fills in; actionHost
			// carries no scheme unless update was given one.
			return actionHost + "/0/app/start?checksum=";
	}
	public String getStartAppEphemeralAddressHttps() {
		return actionHost + "/0/app/start_ephemeral?checksum=";
	}
	public String getcloseAppAddressHttps() {
		return actionHost + "/0/app/close?checksum=";
	}
	public String getDetachAppAddressHttps() {
		return actionHost + "/0/app/detach?checksum=";
	}
	public String getAttachAppAddressHttps() {
		return actionHost + "/0/app/attach?checksum=";
	}
	
	private int port = 8899;
	private String host = "192.168.1.111";
	//机器服务器
	private String actionHost = "192.168.1.11";
	// 门户地址设置 (update 收到的 address): 登录地址和 ping 目标也走它; 空时用上面的默认地址
	private String portal = "";

	public String pingHost(String ip) {
		return portal.length() > 0 ? java.net.URI.create(portal).getHost() : ip;
	}
	
	/** 
	 * 启动游戏
	 */
	public void startApp(String url, String chanel, JSONObject params, RequestResult requestResult) {
		// 在url后追加md5校验
		String checksum = "YOUR_CHECKSUM_SECRET" + params.toString();
		String md5 = MD5Util.md5str(checksum);
		url += md5;
		httpsPost(url,chanel, params, requestResult);
		return;
	}
	
	/**
	 * 关闭游戏
	 */
	public void closeApp(String url, String chanel,JSONObject params, RequestResult requestResult) {
		// Same checksum-then-post flow as startApp, for the close address.
		String checksum = "YOUR_CHECKSUM_SECRET" + params.toString();
		String md5 = MD5Util.md5str(checksum);
		url += md5;
		httpsPost(url,chanel, params, requestResult);
		return;
	}
	/**
	 * 断开游戏
	 */
	public void detachApp(String url, String chanel,JSONObject params, RequestResult requestResult) {
		String checksum = "YOUR_CHECKSUM_SECRET" + params.toString();
		String md5 = MD5Util.md5str(checksum);
		url += md5;
		httpsPost(url,chanel, params, requestResult);
		return;
	}
	/**
	 * 恢复游戏
	 */
	public void attachApp(String url, String chanel,JSONObject params, RequestResult requestResult) {
		String checksum = "YOUR_CHECKSUM_SECRET" + params.toString();
		String md5 = MD5Util.md5str(checksum);
		url += md5;
		httpsPost(url,chanel, params, requestResult);
		return;
	}
	
	public void register(final Context context, final String url,final String chanel,final JSONObject params, final RequestResult requestResult) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Unlike the app calls, the key follows the JSON text in the digest. This outer
				// thread only builds the URL, because httpPost starts its own thread.
				String checksum = params.toString();
				checksum += "ANDROID_LOGIN_KEY";
				String md5 = MD5Util.md5str(checksum);
				String url_tmp = url + md5;
				if (DataCenter.getInstance().isDebug())
					httpPost(url_tmp, chanel, params, false, requestResult);
				else {
					httpPost(url_tmp, chanel, params,false, requestResult);

				}
			}
		}).start();
		
	}
	
	/**
	 * Posts from a new thread with a fresh client that has a 2000 ms connect timeout; isIp adds a
	 * Host header. Only status 200 counts as success, with the body decoded as UTF-8. Other
	 * statuses report their code, and exceptions report -1 with a message that may be null.
	 */
	private void httpPost(final String url, final String chanel,final JSONObject params, final boolean isIp,final RequestResult requestResult) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(url);

				httpPost.addHeader("Accept", "application/json");
				httpPost.addHeader("Content-Type", "application/json; charset=UTF-8");
				//添加 渠道头
				httpPost.addHeader("Cookie", "via=" +chanel);
				if(isIp) 
					httpPost.addHeader("Host", "http://portal.vendor.example");
				httpClient.getParams().setParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 2000);

				if (params.toString() == null) {
					requestResult.error(-1, "params may not be null");
					return;
				}

				StringEntity s = null;
				try {
					s = new StringEntity(params.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				s.setContentEncoding("UTF-8");
				s.setContentType("application/json");
				httpPost.setEntity(s);
				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String response = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");

						if (requestResult != null)
							requestResult.response(response);
						MyLog.v("QC", "http request success");
					} else {
						if (requestResult != null) {
							requestResult.error(
									httpResponse.getStatusLine()
											.getStatusCode(), "err statusCode");
							MyLog.v("QC", "http error---StatusCode="+httpResponse.getStatusLine()
									.getStatusCode() );
						}
					}

				} catch (Exception e) {

					e.printStackTrace();
					MyLog.e("QC", e.getMessage() == null ? "" : e.getMessage());
					MyLog.e("QC", e.getLocalizedMessage() == null ? ""
							: e.getLocalizedMessage());
					if (requestResult != null)
						requestResult.error(-1, e.getMessage());
				}
				// Each call builds its own client, so its connection manager is shut down once the
				// request ends.
				httpClient.getConnectionManager().shutdown();
			}
		}).start();
	}
	
	/**
	 * A null params is reported as -2 without sending anything; otherwise the data is posted over
	 * plain HTTP to the stat endpoint with no checksum.
	 */
	public void trackBehavior_http (JSONObject params,String chanel, RequestResult requestResult) {
		if (null == params) {
			if (requestResult != null)
				requestResult.error(-2, "no stat data");
			return ;
		}
		String url = "http://stat.vendor.example/0/report_stat" ;
		httpPost(url,chanel, params, false, requestResult);
	}
	public void reportStatus(String tag, RequestResult requestResult) {
		String url = "http://stat.vendor.example/0/stat?" + tag;
	}
	
	
  //------------------- Http -------------------------

  private class HttpTask extends AsyncTask<Object, Void, Object> {

    @Override
    protected Object doInBackground(Object[] params) {
      // Type 0 selects HttpsHelper.post and any other type selects get; both block here, so their
      // callbacks run on this background thread. chanel is passed as the headers argument, which
      // becomes the cookie value.
      HttpsObject httpsObject = (HttpsObject)params[0];
      if (httpsObject.type == 0){
        HttpsHelper.post(httpsObject.url,httpsObject.params,httpsObject.chanel, httpsObject.requestResult);
      }else{
        HttpsHelper.get(httpsObject.url, httpsObject.chanel, httpsObject.requestResult);
      }
      return null;
    }
  }
  
  private void httpsPost(final String url, final String chanel,final JSONObject params, final RequestResult requestResult) {
    HttpsObject httpsObject = new HttpsObject();
    httpsObject.type = 0;
    httpsObject.url = url;
    httpsObject.chanel = chanel;
    httpsObject.params = params;
    httpsObject.requestResult = requestResult;
    HttpTask httpTask = new HttpTask();
    // execute queues the task on AsyncTask's serial executor, so these posts run one after another
    // in the order they were queued.
    httpTask.execute(httpsObject);

  }
  public void httpsGet(String url, String chanel,RequestResult requestResult) {
    HttpsObject httpsObject = new HttpsObject();
    httpsObject.type = 1;
    httpsObject.url = url;
    httpsObject.chanel = chanel;
    httpsObject.params = null;
    httpsObject.requestResult = requestResult;
    HttpTask httpTask = new HttpTask();
    // The thread pool lets GETs start without waiting behind queued posts, although HttpsHelper's
    // synchronized methods still run only one request at a time.
    httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,httpsObject);

  }
	
	
	
}
