/*
 * Sends blocking GET and JSON POST requests through HttpURLConnection, reads the whole reply as
 * UTF-8 text and hands it, or an error code and message, to a Network.RequestResult callback. A
 * URL starting with "https" gets a connection with a custom host-name verifier and a Host header;
 * other URLs get plain setup. Both kinds send the caller's channel string as a "via" cookie. The
 * public methods are synchronized and first store the URL, channel, body and callback in static
 * fields; the verifier and the retry helper read those fields, so they describe the latest
 * request.
 */
package com.garretix.sdk.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Principal;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class HttpsHelper {
  private static final String _GET = "GET";
  private static final String _POST = "POST";
  
  /**
   * Applies 25-second connect and read timeouts and JSON headers, and enables output only for
   * non-GET methods so a GET sends no body. The connection is opened before returning, so callers
   * can no longer add headers; they can only write the body and read the reply.
   */
  private static HttpURLConnection initHttp(String url, String method ,String chanel)
      throws IOException {
		URL _url = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
		connection.setConnectTimeout(25000);
		connection.setReadTimeout(25000);
		connection.setRequestMethod(method);
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		//添加 渠道头
		connection.setRequestProperty("Cookie", "via=" +chanel);
		if (!method.equalsIgnoreCase("GET"))
			connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.connect();
		return connection;
	}
  /**
   * Static state of the latest get or post call, shared by all callers and overwritten on each
   * call; reTry replays from it, and the verifier reports certificate errors to mRequsetResult.
   */
  private static String mUrl;
  private static String mHeaders;
  private static JSONObject mParams;
  private static Network.RequestResult mRequsetResult;
  private static void reTry(){
	  String []tmp=mUrl.split("api.vendor.example");
	  // split returns an empty array when the URL holds nothing but the host pattern, and that
	  // ends the retry without a request.
	  if(tmp.length==0){return;}	  
	  String ip=DataCenter.getInstance().getTempIp();
	  mUrl=tmp[0]+ip+tmp[1];
	  Log.d("sdkdev", "murl:"+mUrl);
	  if(mParams!=null){
		  post(mUrl,mParams,mHeaders,mRequsetResult);
	  }
	  else{
		  get(mUrl,mHeaders,mRequsetResult);
	  }  
  }
  /**
   * Uses the same timeouts, JSON headers and cookie as initHttp, plus the custom verifier and an
   * explicit Host header; output is enabled here for every method, GET included.
   */
  private static HttpsURLConnection initHttps(String url, String method,String chanel)
      throws IOException {
    URL _url = new URL(url);
    HttpsURLConnection connection = (HttpsURLConnection) _url.openConnection();
    connection.setHostnameVerifier(myHostnameVerifier);
    
    connection.setConnectTimeout(25000);
    connection.setReadTimeout(25000);
    connection.setRequestMethod(method);
    connection.setRequestProperty("Host","api.vendor.example");
    connection.setRequestProperty("Accept", "application/json");
    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		//添加 渠道头
		connection.setRequestProperty("Cookie", "via=" +chanel);
    connection.setDoOutput(true);
    connection.setDoInput(true);
    connection.connect();
    return connection;
  }
  
  /**
   * Accepts the TLS peer when its first certificate is within its validity dates and its subject
   * DN contains the expected domain text. A peer without verified certificates, or a certificate
   * outside its dates, is rejected and is also reported to the current callback with code -1.
   */
  private static HostnameVerifier myHostnameVerifier = new HostnameVerifier() {
    @Override
    public boolean verify(String hostname, SSLSession session) {
      X509Certificate cert=null;
      try {
        session.getPeerCertificateChain();
        cert = (X509Certificate) session.getPeerCertificates()[0];
        int certLength=session.getPeerCertificates().length;
      } catch (SSLPeerUnverifiedException e){
    	  if(mRequsetResult!=null)mRequsetResult.error(-1, e.getMessage());
    	  Log.d("QC", session.getPeerHost()+" did not present a valid certificate.");
    	  return false;
      }
      
      if(cert!=null) {
    	  Principal p = cert.getSubjectDN();
    	  try {
			cert.checkValidity();
		} catch (CertificateExpiredException e) {
			e.printStackTrace();
			 if(mRequsetResult!=null)mRequsetResult.error(-1, e.getMessage());
			return false;
		} catch (CertificateNotYetValidException e) {
			e.printStackTrace();
			if(mRequsetResult!=null)mRequsetResult.error(-1, e.getMessage());
			return false;
		}
        // Rejecting here reports nothing to the callback; the failed handshake then reaches get or
        // post as an exception.
        if (!p.getName().contains("vendor.example")) {
        	return false;
        }
        
      }
      return true;
    }
  };
  
  /**
   * Returns the same body text it passes to response(), or null when the status is neither 200 nor
   * 204 or an exception occurs. Lines are joined without separators, so a body "a\nb" becomes
   * "ab". Other statuses call error() with the HTTP code and message, and exceptions call it with
   * -2.
   */
  public static synchronized String get(String url, String headers ,Network.RequestResult requestResult) {
    HttpURLConnection connection=null;
    String ret=null;
    StringBuffer bufferRes=null;
    mUrl=url;
    mHeaders=headers;
    // Clearing the body makes a later reTry replay this call as a GET.
    mParams=null;
    mRequsetResult=requestResult;
    try {
    	if (isHttps(url)) {      
    		connection=initHttps(url, _GET,headers);
    	} else {
    		connection=initHttp(url, _GET,headers);
    	}
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode()==HttpURLConnection.HTTP_NO_CONTENT ) {
        InputStream in = connection.getInputStream();
        BufferedReader read = new BufferedReader(new InputStreamReader(in,
            DEFAULT_CHARSET));
        String valueString = null;
        bufferRes = new StringBuffer();
        while ((valueString = read.readLine()) != null) {
          bufferRes.append(valueString);
        }
        requestResult.response(bufferRes.toString());
        in.close();
      } else {
        requestResult.error(connection.getResponseCode(),connection.getResponseMessage());
      }
      ret=bufferRes == null ? null : bufferRes.toString();
    } catch (Exception e) {
      e.printStackTrace();
      requestResult.error(-2, e.toString());
    } finally {
      // Disconnecting in finally frees the connection on every path, exceptions included.
      if(connection!=null){
    	  connection.disconnect();
      }
    }
    return ret;
  }
  private static boolean isHttps(String url) {
    return url.startsWith("https");
  }

  /**
   * Reports only through the callback. Unlike get, only 200 counts as success, so a 204 reaches
   * error() with its code; a null params throws inside the try and is reported as -2.
   */
  public static synchronized void post(String url, JSONObject params, String headers,Network.RequestResult requestResult) {
    HttpURLConnection connection=null;
    mUrl=url;
    mHeaders=headers;
    mParams=params;
    mRequsetResult=requestResult;
    try {
      if (isHttps(url)) {
        connection=initHttps(url, _POST,headers);
      } else {
    	connection=initHttp(url, _POST ,headers);
      }
      DataOutputStream streamWriter = new DataOutputStream(
          connection.getOutputStream());
      streamWriter.write(params.toString().getBytes(DEFAULT_CHARSET));
      streamWriter.flush();
      // Closing the stream completes the body before getResponseCode waits for the reply.
      streamWriter.close();

      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        InputStream in = connection.getInputStream();
        BufferedReader read = new BufferedReader(new InputStreamReader(in,
            DEFAULT_CHARSET));
        String valueString = null;
        StringBuffer bufferRes = new StringBuffer();
        while ((valueString = read.readLine()) != null) {
          bufferRes.append(valueString);
        }
        in.close();
        mRequsetResult.response(bufferRes.toString());
        MyLog.v("QC", "https request success");
      } else {
        mRequsetResult.error(connection.getResponseCode(),connection.getResponseMessage());
        MyLog.v("QC", "https error---StatusCode="+connection.getResponseCode() +"  responseMessage = "+connection.getResponseMessage());
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.d("qc", "e:"+e.toString());
      mRequsetResult.error(-2, e.toString());
    } finally {
      if(connection!=null){
    	  connection.disconnect();
      }
    }
  }

  private static final String DEFAULT_CHARSET = "UTF-8";
}
