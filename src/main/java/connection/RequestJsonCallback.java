/*
 * Receives a parsed JSON reply on success, or an error text on failure.
 */
package connection;

import org.json.JSONObject;

public interface RequestJsonCallback {
	public void onSuccess(JSONObject result);
	public void onFailed(String errorMessage);
}
