/*
 * Shows the queue screen after login. onCreate hides the system bars, applies the saved
 * orientation and keep-screen-on, registers the activity with LocalData, and replaces the layout
 * with a WebView on the queue site. The page reaches native code through jsObj to log a counter
 * window in, save ratings and request waiter notices. Through call4login, it also has the saved
 * credentials and a token URL injected back into it. Links off the queue host open in outside
 * apps, and the options menu downloads sounds or exits.
 */
package main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.lanrador.caller.R;
import com.lanrador.exception.BusiException;
import com.lanrador.vo.ResultVo;
import connection.LocalConnectionService;

import org.json.JSONObject;

import processor.QueueProcessor;

import util.ExitApplication;
import util.LocalData;

public class QueueActivity extends Activity {
	private static QueueActivity instance;

	public ListView menuList;
	public String token;
	private WebView webview;


	public static QueueActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		hideVirtualKey(window);
		setContentView(R.layout.queueui);
		// Set after setContentView; bridge methods use getInstance to reach the WebView.
		instance = this;
		adjustOrientation();

		//设置常亮
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  


		// Gives LocalData this activity as its context.
		LocalData.setContext(instance);

		dispatchUrl();
	}

	/**
	 * onCreate hides the bars once without a listener; this adds the listener so the bars are
	 * hidden again whenever they reappear.
	 */
	public void showFullScreen() {
		final Window window = getWindow();
		hideVirtualKey(window);

		window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
		    @Override
		    public void onSystemUiVisibilityChange(int visibility) {
		    	hideVirtualKey(window);    
		    }
		});
	}

	// Hides the status and navigation bars and keeps the layout stable
	private void hideVirtualKey(Window window){  
	    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;  
	    if(Build.VERSION.SDK_INT >=19){  
	        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
	    }else{  
	        uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;  
	    }    
	    window.getDecorView().setSystemUiVisibility(uiOptions);      
	}

	private void dispatchUrl() {

		webview = new WebView(this);
		// 设置支持javascript脚本
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
      	   //设置在webView点击打开的本站网页在当前界面显示,而不跳转到新的浏览器中;其他网页交给浏览器打开
      	   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      		   if (isQueueSitePage(url)) {
      			   view.loadUrl(url);
      		   } else {
      			   try {
      				   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      			   } catch (ActivityNotFoundException e) {
      				   e.printStackTrace();
      			   }
      		   }
      		   return true;
      	   }
        });
        webview.loadUrl("https://queue.example/index.php?g=Alone&m=StaffLogin&a=bridge4app");
        setContentView(webview);
        ExitApplication.getInstance().addActivity(this);

        webview.addJavascriptInterface(getHtmlObject(), "jsObj");//添加js监听 这样html就能调用客户端
	}


	protected void analysis(JSONObject stuff) {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnDownloadSound:
			QueueProcessor.downloadSoundByHandle();
			break;
		case R.id.item1:
			ExitApplication.getInstance().exit();
			break;
		default:
			break;
		}
		return true;
	}

	public WebView getWebview() {
		return webview;
	}

	/**
	 * Trims before parsing and compares scheme and host case-insensitively. The queue host in
	 * upper case still matches, while plain http on the same host, another host, or null gives
	 * false.
	 */
	private static boolean isQueueSitePage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url.trim());
		return "https".equalsIgnoreCase(uri.getScheme())
				&& "queue.example".equalsIgnoreCase(uri.getHost());
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Backslashes are doubled first so the escapes added afterwards are not escaped again. For
		// example, a'b becomes a\'b. String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private Object getHtmlObject(){
		Object insertObj = new Object(){
			@JavascriptInterface
			public String logindddd(String ip, String windowCode) {
				ResultVo resultVo = new ResultVo();

				String s = null;
				try {
					s = QueueProcessor.loginInByWindow(ip, windowCode);
					LocalConnectionService.createInstanceIfNotExist(LoginActivity.getInstance().getInfConnectHandler()).startServer(ip, windowCode);
				} catch (BusiException e) {
					resultVo.setStatus(false);
					resultVo.setMessage(e.getMessage());
					s = resultVo.toJsonString();
				}
				return s;
			}

			
			@JavascriptInterface
			public boolean saveComment(String score) {
				QueueProcessor.saveComment(score);
				return true;
			}

			@JavascriptInterface
			public boolean call4login() {

				String savedName = LocalData.getSystemConfig().getUserName();
				String savedPasswd = LocalData.getSystemConfig().getUserPwd();
				String targetUrl = String.format(" https://queue.example/index.php?g=Alone&m=Queue&a=staffIndex4app&token=%s", LocalData.getQueueConfig().getToken());

				final String scriptParam = "javascript:bridgeLogin('"+escapeJs(savedName)+"','"+escapeJs(savedPasswd)+"','"+escapeJs(targetUrl)+"')";
				
				QueueActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						QueueActivity.getInstance().getWebview().loadUrl(scriptParam);
					}
				});
				return true;
			}
			
			@JavascriptInterface
			public boolean requestNotifyNewWaitor() {
				QueueProcessor.requestNotifyNewWaitor();
				return true;
			}
		};
		return insertObj;
	}

	/**
	 * Codes 1 to 4 select portrait, landscape, reverse portrait and reverse landscape. A code of 0
	 * or any other value leaves the requested orientation unchanged.
	 */
	private void adjustOrientation() {
		if (LocalData.getSystemConfig().getOrientation() != 0) {
			if (LocalData.getSystemConfig().getOrientation() == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (LocalData.getSystemConfig().getOrientation() == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (LocalData.getSystemConfig().getOrientation() == 3) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (LocalData.getSystemConfig().getOrientation() == 4) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		}
	}


}
