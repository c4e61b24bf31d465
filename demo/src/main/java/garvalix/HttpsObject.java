package garvalix;

import com.garretix.sdk.common.Network;

import org.json.JSONObject;

/**
 * One request for Network's HTTP task.
 */
public class HttpsObject {
	/** 0 POST, 1 GET */
	public int type;
	public String url;
	public String chanel;
	public JSONObject params;
	public Network.RequestResult requestResult;
}
