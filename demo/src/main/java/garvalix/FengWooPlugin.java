package garvalix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin the cloud app starts with: its package, its service and the parameters it gets. startApp
 * sends it along with the start request.
 */
public class FengWooPlugin {
	String pkg = "";
	String service = "";
	JSONObject params = new JSONObject();

	public void setPluginData(String pkg, String service) {
		this.pkg = pkg;
		this.service = service;
	}

	public void addParams(String key, String value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
