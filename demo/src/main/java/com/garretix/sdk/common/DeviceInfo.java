/*
 * Gathers device and app properties, either into a DeviceInfo value or into a login JSON object,
 * and passes several of the string values through getUTF8Str so they are URL-encoded as UTF-8.
 * getDeviceInfo fills the public fields from the given context, system build properties and Common
 * helpers. getLoginDeviceInfo builds an object holding a login ticket and a nested device_info
 * object. The two methods read overlapping sources but build independent results.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {
	
	public static enum ScreenProportion
	{
		ScreenProportion_1_7_8, ScreenProportion_1_6,  ScreenProportion_1_6_4,  ScreenProportion_1_6_7
	};
	
	public String imei = "";
	public String android_id = "";
	public String idfa = "";
	public String mac = "";
	public String platform = "";
	public String app = "";
	public String ver = "";
	public String model = "";
	public String os = "";
	public String osv = "";
	public String android_ver = "";
	public String net = "";
	public String resolution = "";
	/**
	 * Static and defaults to the first constant; nothing in this class changes it.
	 */
	public static ScreenProportion screenProportion = ScreenProportion.ScreenProportion_1_7_8;
	
	/**
	 * Builds a new DeviceInfo. android_id, mac, platform, model, android_ver and os are
	 * URL-encoded, while imei, net, app and ver are stored as received and idfa is always empty.
	 * resolution is width, "x", height.
	 */
	public static DeviceInfo getDeviceInfo(Context context,String app, String ver_str){
		DeviceInfo info = new DeviceInfo();
		info.imei = Common.getDeviceId(context);
		info.android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		info.android_id = getUTF8Str(info.android_id);
		info.idfa = "";
		info.mac = Common.getMac(context);
		info.mac = getUTF8Str(info.mac);
		info.platform = Common.PLATFORM;
		info.platform = getUTF8Str( info.platform );
		info.app = app;
		info.ver = ver_str;
		info.model = Build.MODEL;
		info.model = getUTF8Str( info.model );
		info.android_ver = Build.VERSION.RELEASE;
		info.android_ver = getUTF8Str( info.android_ver );
		info.net = Common.getNetWorkType(context);
		info.os =  Build.DISPLAY;
		info.os = getUTF8Str( info.os );
		info.resolution = Common.getScreenWidth(context) + "x" + Common.getScreenHeight(context);
		return info;
	}
	
    /**
     * URL-encodes as UTF-8 but keeps colons as separators: each colon-separated piece is encoded
     * on its own and the pieces are rejoined with ':'. Example: "ab:c d" becomes "ab:c+d", since
     * URLEncoder turns a space into '+'. Because split drops trailing empty pieces, trailing
     * colons are lost. Any exception, including a NullPointerException for null input, is printed
     * and the method returns "err_encode".
     */
    public static String getUTF8Str( String orign )
    {
        try
        {
            String newStr = "";
            if(orign.contains(":")){
            	
            	String[] split = orign.split(":");
            	for(String s: split){
            		newStr += URLEncoder.encode(s, "UTF-8") + ":";
            	}
            	// Removes the colon appended after the last piece.
            	newStr = newStr.substring(0, newStr.lastIndexOf(":")); 
            }else {
            	
            	newStr = URLEncoder.encode(orign, "UTF-8");
            }
            
            return newStr;
        }
        catch ( Exception e)
        {
             e.printStackTrace();
        }

        return "err_encode";
    }
    
    /**
     * A null ticket is sent as an empty string. If any put or helper call throws, the exception is
     * logged and the partly filled object is returned, without device_info when the failure came
     * before the final put.
     */
    public static JSONObject getLoginDeviceInfo(String app_key, Context context){
    	
    	JSONObject json = new JSONObject();
    	String ticket = Common.getLoginTicket(context);
    	try{
    		
    		if(ticket == null){
    			ticket = "";
    		}
    		json.put("login_ticket", ticket);
    		json.put("userid", "");
    		
    		JSONObject deviceInfo = new JSONObject();
    		deviceInfo.put("imei", getUTF8Str(Common.getDeviceId(context)));
    		deviceInfo.put("android_id", getUTF8Str(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
    		deviceInfo.put("mac", getUTF8Str(Common.getMac(context)));
    		deviceInfo.put("app_key", app_key);
    		deviceInfo.put("os_version", getUTF8Str(Build.VERSION.RELEASE));
    		deviceInfo.put("model", getUTF8Str(Build.MODEL));
    		deviceInfo.put("device_name", getUTF8Str(Build.MANUFACTURER + " " + Build.MODEL));
    		deviceInfo.put("language", getUTF8Str(Locale.getDefault().getLanguage()));
    		deviceInfo.put("open_udid", "");
    		try{
    			
    			// versionCode is turned into text before encoding; any failure in this lookup
    			// falls back to "1.0" without abandoning the rest of device_info.
    			deviceInfo.put("client_version", getUTF8Str(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode + ""));
    		}catch(Exception e){
    			
    			deviceInfo.put("client_version", "1.0");
    		}
    		deviceInfo.put("network", Common.getNetWorkType(context));
    		
    		json.put("device_info", deviceInfo);
    	}catch(Exception e){
    		Log.d("QC", "getLoginDeviceInfo exception:" + e.toString());
    	}
    	
    	return json;
    }

}
