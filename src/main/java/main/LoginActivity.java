/*
 * Runs the login screen. onCreate loads saved settings into the shared system config: the
 * properties file supplies the name and options, and private preferences supply the password. It
 * then replaces the inflated layout with a WebView showing a bundled login page. The page calls
 * back through the object registered as jsObj to log in, connect to a server, fetch window lists
 * or saved credentials, exit, or open settings, and it gets JSON strings built by ResultVo in
 * reply. A successful login, typed in or replayed from saved credentials by init, starts
 * QueueActivity and passes the token and staff id to the queue layer. Code off the UI thread
 * reaches the screen through the static instance and mHandler.
 */
package main;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrador.caller.R;
import com.lanrador.comment.SysConfigActivity;
import com.lanrador.exception.BusiException;
import com.lanrador.vo.ResultVo;

import connection.LocalConnectionService;

import constant.QueueConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

import processor.QueueProcessor;

import util.ExitApplication;
import util.LocalData;

public class LoginActivity extends Activity {
	/**
	 * Built in onCreate on the UI thread, so messages sent from bridge or service threads are
	 * handled there as toasts for connection state and hint text.
	 */
	private Handler mHandler = null;
	/**
	 * Set in onCreate and never cleared; getInstance returns null until the first onCreate has
	 * run.
	 */
	private static LoginActivity instance;
	private Button btn_login;
	private Button btn_exit;
	private Button btn_sysconfig;
	private Button btn_reset;
	private Button local_btn_login;
	private Button local_btn_reset;
	private EditText et_name;
	private EditText et_passwd;
	private EditText local_et_name;
	private TextView account_name;
	private TextView passwd;
	private TextView TextView01;
	private TextView textView1;
	private int height;
	private ProgressDialog dialog;
	private InfConnectHandler infConnectHandler;
	private boolean connectByHandle = false;
	private WebView webview;
	

	private KeyguardManager km;  
	private KeyguardManager.KeyguardLock kl; 

	public static LoginActivity getInstance() {
		return instance;
	}

	public Handler getInfConnectHandler() {
		return infConnectHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the page loads, so bridge callbacks and InfConnectHandler can reach this
		// activity through getInstance.
		instance = this;
		// Runs before the page exists, so fetchLocalConfig and init already see the saved user
		// name and password.
		initConfigProperties();
     			
		// This layout is only shown briefly; dispatchUrl replaces it with the WebView.
		setContentView(R.layout.loginui);
		
		dialog = new ProgressDialog(this);

		WindowManager wm = this.getWindowManager();
		height = wm.getDefaultDisplay().getHeight();

		ExitApplication.getInstance().addActivity(this);

		mHandler = new Handler() { 
			public void handleMessage (Message msg) {
				switch (msg.what) {  
				case QueueConstant.MESSAGE_STATE_CHANGE:
					if (msg.arg1 == QueueConstant.MESSAGE_SUCCESS_CONNECT) {
						Toast.makeText(getApplicationContext(), "服务器连接成功", Toast.LENGTH_SHORT).show();  
					} 
					else if (msg.arg1 == QueueConstant.MESSAGE_FAILED_CONNECT) {
						Toast.makeText(getApplicationContext(), "服务器断开", Toast.LENGTH_SHORT).show();
					}
					break;
				case QueueConstant.HANDLE_MESSAGE_HINT:
					String hint = (String) msg.obj;
					Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_SHORT).show();  
					break;
				default:
					break;
				} 
				super.handleMessage(msg);
			} 
		};

		infConnectHandler = new InfConnectHandler();

		final Window window = getWindow();
		hideVirtualKey(window);

		// Re-applies the flags each time the system bars come back, for example after a swipe, so
		// the screen returns to full-screen mode.
		window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
		    @Override
		    public void onSystemUiVisibilityChange(int visibility) {
		    	hideVirtualKey(window);    
		    }
		});

		dispatchUrl();
	}

	// Hides the status and navigation bars and keeps the layout stable
	private void hideVirtualKey(Window window){  
	    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;  
	    // IMMERSIVE_STICKY exists from API 19; older versions can only dim the bars with
	    // LOW_PROFILE.
	    if(Build.VERSION.SDK_INT >=19){  
	        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
	    }else{  
	        uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;  
	    }    
	    window.getDecorView().setSystemUiVisibility(uiOptions);      
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Creating an empty file first lets load succeed on first run with every property null.
	 * soundPrepair then becomes false, orientation becomes 0 and the user name becomes null. On an
	 * I/O error the config keeps its previous values and the error is only logged.
	 */
	private void initConfigProperties() {
		try {
			File configPropertyFile = new File(LocalData.getConfigPropertiesFile());
			if (!configPropertyFile.exists()) {
				configPropertyFile.createNewFile();
			}
			Properties properties = new Properties();    
			FileInputStream in = new FileInputStream(configPropertyFile);
			properties.load(in);
			in.close();

			String soundPrepair = properties.getProperty("soundPrepair");
			// Only a case-insensitive "true" turns this on; a missing or any other value means
			// false.
			if ("true".equalsIgnoreCase(soundPrepair)) {
				LocalData.getSystemConfig().setSoundPrepair(true);
			} else {
				LocalData.getSystemConfig().setSoundPrepair(false);
			}

			if (StringUtils.isEmpty(properties.getProperty("orientation"))) {
				LocalData.getSystemConfig().setOrientation(0);
			} else {

				// NumberUtils.toInt gives 0 for text that is not a number, so "2" yields 2 while
				// "abc" yields 0, the same as a missing value.
				LocalData.getSystemConfig().setOrientation(NumberUtils.toInt(properties.getProperty("orientation")));
			}	

			LocalData.getSystemConfig().setUserName(properties.getProperty("userName"));
			// the password is kept in the app's private storage, not in the config file
			LocalData.getSystemConfig().setUserPwd(getSharedPreferences("config", MODE_PRIVATE).getString("userPwd", null));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("file",e.getMessage());
		}
	}


	/**
	 * Callable from any thread: the text travels in msg.obj and is toasted by mHandler on the UI
	 * thread.
	 */
	public void showAsyncMessage(String message) {
		Message msg = new Message();
		msg.what = QueueConstant.HANDLE_MESSAGE_HINT;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	public void sleep() {
		Message msg = new Message();
		msg.what = QueueConstant.HANDLE_SLEEP;
		mHandler.sendMessage(msg);
	}

	public void wakeup() {
		Message msg = new Message();
		msg.what = QueueConstant.HANDLE_WAKEUP;
		mHandler.sendMessage(msg);
	}
	
	private void dispatchUrl() {

		webview = new WebView(this);
		// 设置支持javascript脚本
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
      	   //设置在webView点击打开的应用内网页在当前界面显示,而不跳转到新的浏览器中;其他网页交给浏览器打开
      	   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      		   if (isAssetPage(url)) {
      			   view.loadUrl(url);
      		   } else {
      			   try {
      				   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      			   } catch (ActivityNotFoundException e) {
      				   Log.e("webview", "no activity for " + url);
      			   }
      		   }
      		   return true;
      	   }
        });
        webview.loadUrl("file:///android_asset/page/login.html");
        setContentView(webview);
        ExitApplication.getInstance().addActivity(this);

        webview.addJavascriptInterface(getHtmlObject(), "jsObj");//添加js监听 这样html就能调用客户端
	}

	/**
	 * Accepts only file URLs whose path starts with /android_asset/ and contains no "..". A path
	 * such as /android_asset/page/x.html passes, /android_asset/../x fails, and a null URL gives
	 * false.
	 */
	private static boolean isAssetPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme()) && path != null
				&& path.startsWith("/android_asset/") && !path.contains("..");
	}

	private Object getHtmlObject(){
		Object insertObj = new Object(){
			@JavascriptInterface
			public String login(String userName, String userPwd) {
				connectByHandle = true;
				ResultVo resultVo = new ResultVo();

				try {
					String jsonStr = QueueProcessor.loginInByUserName(userName, userPwd);
					JSONObject rst = JSON.parseObject(jsonStr);
					if (rst.getBoolean("success")) {
						LocalData.saveConfigProperty("userName", userName);
						getSharedPreferences("config", MODE_PRIVATE).edit().putString("userPwd", userPwd).commit();
						LocalData.getSystemConfig().setUserName(userName);
						LocalData.getSystemConfig().setUserPwd(userPwd);
						String token = rst.getString("token");
						doLoginSuccess(token, rst.getString("staffId"));
					} else {
						resultVo.setStatus(false);
						resultVo.setMessage(rst.getString("message"));
					}
				} catch (BusiException e) {
					resultVo.setStatus(false);
					resultVo.setMessage(e.getMessage());
				}

				return resultVo.toJsonString();
			}

			@JavascriptInterface
			public String connectMultimediaServer(String ip) {
				connectByHandle = true;
				ResultVo resultVo = new ResultVo();

				try {
					QueueProcessor.connectMultimediaServer(ip);
				} catch (BusiException e) {
					resultVo.setStatus(false);
					resultVo.setMessage(e.getMessage());
				}

				return resultVo.toJsonString();
			}

			@JavascriptInterface
			public String fetchAllWindow(String ip) {
				ResultVo resultVo = new ResultVo();

				String s = null;
				try {
					s = QueueProcessor.fetchAllWindow(ip);
				} catch (BusiException e) {
					resultVo.setStatus(false);
					resultVo.setMessage(e.getMessage());
					s = resultVo.toJsonString();
				}
				return s;
			}

			@JavascriptInterface
			public String fetchLocalConfig() {
				ResultVo resultVo = new ResultVo();

				Map<Object, Object> data = new HashMap<Object, Object>();
				if (StringUtils.isNotEmpty(LocalData.getSystemConfig().getUserName())) {
					data.put("userName", LocalData.getSystemConfig().getUserName());
					data.put("userPwd", LocalData.getSystemConfig().getUserPwd());
				} else {
					resultVo.setStatus(false);
				}

				resultVo.setData(data);
				return resultVo.toJsonString();
			}

			@JavascriptInterface
			public boolean exitSystem() {
				ExitApplication.getInstance().exit();
				return true;
			}

			@JavascriptInterface
			public boolean goConfig() {
				startActivity(new Intent(instance, SysConfigActivity.class));
				return true;
			}

			@JavascriptInterface
			public boolean init() {
				if (!StringUtils.isEmpty(LocalData.getSystemConfig().getUserName()) &&
						!StringUtils.isEmpty(LocalData.getSystemConfig().getUserPwd())) {
					try {
						String jsonStr = QueueProcessor.loginInByUserName(LocalData.getSystemConfig().getUserName(), LocalData.getSystemConfig().getUserPwd());
						JSONObject rst = JSON.parseObject(jsonStr);
						if (rst.getBoolean("success")) {
							String token = rst.getString("token");

							doLoginSuccess(token, rst.getString("staffId"));
						}
					} catch (BusiException e) {
						LoginActivity.getInstance().showAsyncMessage("服务器连接失败");
					}
				}
				return true;
			}
		};
		return insertObj;
	}

	/**
	 * The toast is posted through mHandler because callers run on the bridge thread. The bundle
	 * added to the intent is empty; the token and staff id are stored through QueueProcessor and
	 * LocalData instead.
	 */
	private void doLoginSuccess(String token, String staffId) {
		getInstance().showAsyncMessage("登陆成功");
		Class<?> targetActivity = QueueActivity.class;
		Intent intent = new Intent(LoginActivity.this, targetActivity);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);

		QueueProcessor.init(token);
		LocalData.getQueueConfig().setStaffId(staffId);
	}


	/**
	 * Created on the UI thread in onCreate and handed to LocalConnectionService when QueueActivity
	 * starts it. On a successful connect it closes the progress dialog and points the service at
	 * mHandler, so later connection messages become toasts.
	 */
	class InfConnectHandler extends Handler {
		@SuppressWarnings("deprecation")
		public void handleMessage (Message msg) {
			switch (msg.what) {  
			case QueueConstant.MESSAGE_STATE_CHANGE:
				if (msg.arg1 == QueueConstant.MESSAGE_SUCCESS_CONNECT) {
					LoginActivity.getInstance().dialog.cancel();
					LocalConnectionService.getInstance().setHandler(mHandler);
					Toast.makeText(getInstance(), "监听服务成功", Toast.LENGTH_LONG).show(); 
				}
				break;
			default:
				break;
			}  
		} 
	}

}
