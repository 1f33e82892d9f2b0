/*
 * Wraps HTTP calls to the queue server in static methods that share one asynchronous and one
 * synchronous client. The static block gives both clients the same timeouts, retries and user
 * agent, and it caches the local IP. initClient gives both clients one persistent cookie store, so
 * it should run before any request that needs a session. login and requestStuff run a blocking
 * request on a new thread and turn the JSON reply into a callback; the get methods hand the
 * response handler straight to a client.
 */
package connection;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import util.LocalData;
import util.Log;
import util.ToolsUtils;

public class HttpRequest {

    private static AsyncHttpClient client = new AsyncHttpClient();//异步请求
    private static SyncHttpClient syncClient = new SyncHttpClient();//同步请求
    private static String version = "20160821";
    
    private static String LOCAL_IP;
   
    static{
    	 client.setTimeout(50000);
    	 // Allows up to 3 retries with a 50000 ms pause between them; both clients get the same
    	 // settings.
    	 client.setMaxRetriesAndTimeout(3, 50000);
    	 syncClient.setTimeout(50000);
    	 syncClient.setMaxRetriesAndTimeout(3, 50000);
    	 client.setUserAgent("lanrador");
	     syncClient.setUserAgent("lanrador");
    	 
    	 try {
			// If the lookup throws, LOCAL_IP stays null, and getJiaoHao then puts the text null
			// into its identity parameter.
			LOCAL_IP = ToolsUtils.getlocalip();
		} catch (Exception e) {
			Log.e("get getLocalHost 4 ip", e.getMessage());
			e.printStackTrace();
		}
    }
    
    public static void initClient(Context c){
    	 PersistentCookieStore myCookieStore = new PersistentCookieStore(c);
         client.setCookieStore(myCookieStore);
         syncClient.setCookieStore(myCookieStore);
    }

    public static AsyncHttpClient getClient() {
		return client;
	}
    
    public static SyncHttpClient getSyncClient() {
    	return syncClient;
	}
    
    public static void login(String name,String passwd, final RequestCallback loginCallback){
    	final String url = "http://queue-server.example/index.php?g=Alone&m=StaffLogin&a=ajaxLogin";
    	// the name and password go in the request body, out of the url
    	final Map<String, String> parameters = new HashMap<String, String>();
    	parameters.put("userName", String.valueOf(name));
    	parameters.put("userPwd", String.valueOf(passwd));
    	new Thread(new Runnable() {
			public void run() {
				// The callback runs on this worker thread, so callers must move any UI work to the
				// main thread themselves.
				JSONObject ret = Request.postJsonObject(url, parameters);
		    	
		    	if (ret == null) {
		    		loginCallback.onFailed("没有收到服务器的返回值");
					
				}else {
					try {
						String successStatus = ret.getString("success");
						// The success field is compared as trimmed text, ignoring case, so true,
						// TRUE and " true " all count. Any value other than true or false falls to
						// the last branch.
						if (successStatus.trim().equalsIgnoreCase("true")) {
							try {
								String token = ret.getString("token");
								String staffId = ret.getString("staffId");
								// A token that is present but empty is treated as a failure, just
								// like a missing one.
								if (token == null || token.equalsIgnoreCase("")) {
									loginCallback.onFailed("获取TOKEN失败");
								}else {
									loginCallback.onSuccess(token,staffId);
								}
							} catch (Exception e) {
								Log.e("NO TOKEN AT RESULT", e.toString());
								loginCallback.onFailed("获取TOKEN失败");
							}
						}else if (successStatus.trim().equalsIgnoreCase("false")) {
							try {
								String message = ret.getString("message");
								if (message ==null || message.equalsIgnoreCase("")) {
									loginCallback.onFailed("未知错误(其它错误信息)");
								}else {
									loginCallback.onFailed(message);
								}
							} catch (Exception e) {
								Log.e("NO MESSAGE AT RESULT", e.toString());
								loginCallback.onFailed("未知错误(其它错误信息)");
							}
						}else {
							loginCallback.onFailed("未知错误(其它返回值)");
						}
					} catch (JSONException e) {
						Log.e("JSON EXCEPTION", e.toString());
						loginCallback.onFailed("无法解析服务器的返回值");
					}
				}
			}
		}).start();
    }

    
    public static void getPeiZhi(AsyncHttpResponseHandler res, String token){
    	// Uses the same endpoint as requestStuff, but the reply goes straight to the given handler
    	// with no status check.
    	final String url = "http://queue-server.example/index.php?g=Alone&m=Queue&a=fetchAppConfig&token=" + token;
    	client.get(url, res);
    }
    
    
    
    public static void getLunDao(AsyncHttpResponseHandler res, String token, String categoryCode){
        String url = "http://queue-server.example/index.php?g=Alone&m=Queue&a=refreshQueueInfo&token=" + token + "&categoryCode="+categoryCode;
    	client.get(url, res);
	}
    
    
    public static void getJiaoHao(AsyncHttpResponseHandler res, String token){
    	final String url = "http://queue-server.example/index.php?g=Alone&m=Notify&a=fetchQueue4Change&token=" + token + "&v=" + version + "&identity=window_"+LOCAL_IP+"stf"+LocalData.getQueueConfig().getStaffId();
    	syncClient.get(url, res);
    }
    
    public static void requestStuff(final String token, final RequestJsonCallback requestCallback){
    	final String url = "http://queue-server.example/index.php?g=Alone&m=Queue&a=fetchAppConfig&token=" + token;
    	Log.d("REQUEST_STUFF", "fetchAppConfig");
    	new Thread(new Runnable() {
			public void run() {
				JSONObject ret = null;
		    	try {
		    		ret = Request.GetJsonObject(url);
				} catch (Exception e) {
					Log.e("EXCEPTION", e.toString());
					// Any exception from the fetch is reported as a non-JSON reply, and the thread
					// ends before the null check.
					requestCallback.onFailed("返回值不是标准json格式!");
					return;
				}
		    	if (ret == null) {
		    		requestCallback.onFailed("没有收到服务器的返回值");
					
				}else {
					try {
						String successStatus = ret.getString("status");
						// Unlike login, this endpoint signals success through a status field whose
						// trimmed value must equal success, ignoring case.
						if (successStatus.trim().equalsIgnoreCase("success")) {
							requestCallback.onSuccess(ret);
						}else {
							requestCallback.onFailed("未知错误(其它返回值)");
						}
					} catch (JSONException e) {
						Log.e("JSON EXCEPTION",  e.toString());
						requestCallback.onFailed("无法解析服务器的返回值");
					}
				}
			}
		}).start();
    }

}
