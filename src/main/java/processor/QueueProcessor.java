/*
 * Drives a queue display client. init fetches a token's configuration over HTTP, stores it in
 * LocalData, builds zeroed per-category progress in HallInfo, starts the fetch worker and the
 * schedule thread, and prepares a notification sound. Later calls push state to the screens by
 * loading javascript: URLs into activity web views, escaping strings for single-quoted JavaScript.
 * Sound clips named in the config are downloaded to local paths on a background executor. Further
 * helpers reach a multimedia server by IP and a login endpoint, and they raise a BusiException
 * when a request fails.
 */
package processor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrador.exception.BusiException;

import connection.Request;

import constant.RunModeEnum;

import domain.CallTask;
import domain.CategoryConfig;
import domain.CategoryProgress;
import domain.HallInfo;
import domain.QueueConfig;
import domain.SoundConfig;
import domain.SoundDomain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.LocalQueueActivity;
import main.LoginActivity;
import main.QueueActivity;
import main.SurfaceViewActivity;

import media.MediaWrap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

import util.LocalData;
import util.Log;
import util.ToolsUtils;

public class QueueProcessor {

	/**
	 * The token is appended as is, without URL encoding, so it must already be valid in a query
	 * string.
	 */
	private static final String CONFIG_URL = "http://queue.example/index.php?g=Alone&m=Queue&a=fetchAppConfig&token=";
	/**
	 * Pad source for buildDisplayNumWithoudPrefix; its nine characters cap how many zeros can be
	 * added.
	 */
	private static final String FILL_ZERO = "000000000";
	private static final String PROGRESS_URL = "http://queue.example/index.php?g=Alone&m=Queue&a=fetchProgress";

	/**
	 * Shared by every GET in this class; its user agent is set in init, so requests sent before
	 * init carry the library default.
	 */
	private static final HttpClient client = new HttpClient();

	/**
	 * Makes repeated init calls with the same token do nothing; it is set before the work starts
	 * and reset to false if the config fetch fails.
	 */
	private static boolean isInit = false;
	/**
	 * Token of the last init attempt; a different token clears isInit and forces a fresh fetch.
	 */
	private static String LAST_INIT_TOKEN = "";
	/**
	 * Keeps the ScheduleWorker thread to a single start per process, even when init runs again for
	 * a new token.
	 */
	private static boolean isScheduleStarted = false;
	
	/**
	 * The token must not be null, because it is compared with equals.
	 */
	public static void init(String token) {

		if(!token.equals(LAST_INIT_TOKEN)){isInit = false;}
		
		if (!isInit) {

			isInit = true;
			
			LAST_INIT_TOKEN = token;
			
			// init client
			client.getParams().setParameter(HttpMethodParams.USER_AGENT,
					"lanrador");

			// init qconfig
			QueueConfig queueConfig = queryConfig(token);
			if (queueConfig == null) {
				// nothing is stored or started, and the next init with this token fetches again
				isInit = false;
				return;
			}

			// initProgress and startQueueJob both read the config back from LocalData, so it has
			// to be stored first.
			LocalData.setQueueConfig(queueConfig);

			initProgress();

			// startQueueJob
			startQueueJob();
			
			// Runs after the jobs have started, so a failure here is only logged and does not stop
			// queue fetching.
			prepareNotifySound();

		}

	}
	
	public static void initByLocal(){
		
	}
	

	/**
	 * Fetches the queue configuration for the given token from the server.
	 * 
	 * @param token
	 * @return the configuration, or null on failure
	 */
	private static QueueConfig queryConfig(String token) {

		// Returns null on a non-200 status, on an empty body or when the status field is not
		// "success"; init treats null as a failed start.
		String url = CONFIG_URL + token;
		HttpMethod method = new GetMethod(url);

		try {

			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("notify2Server error,the url is:", url);
				return null;
			}

			String responseTxt = method.getResponseBodyAsString();

			if (StringUtils.isEmpty(responseTxt)) {
				Log.e("executeMethod error,response is empty,the url is:", url);
				return null;
			}

			JSONObject json = JSON.parseObject(responseTxt);

			if (!"success".equals(json.getString("status"))) {
				Log.e(responseTxt, "");
				return null;
			}

			QueueConfig queueConfig = new QueueConfig();

			queueConfig.setToken(token);

			// Fastjson returns null for a missing key, so a reply without config or soundCfg
			// throws a NullPointerException that is not caught here; the finally block still
			// releases the connection.
			JSONObject config = json.getJSONObject("config");
			String name = config.getString("name");
			queueConfig.setName(name);
			String adtext = config.getString("ad_text");
			queueConfig.setAdText(adtext);
			queueConfig.setVedioUrl(config.getString("video_url"));
			queueConfig.setTvStyle(config.getString("tv_style"));
			// NumberUtils.toInt gives 0 for a missing or non-numeric num_length, which leaves
			// displayed numbers unpadded.
			queueConfig.setNumLength(NumberUtils.toInt(
					config.getString("num_length"), 0));

			JSONArray categorys = config.getJSONArray("categoryConfig");

			// sound config
			JSONObject soundCFG = json.getJSONObject("soundCfg");
			SoundConfig soundConfig = new SoundConfig();
			// toInt without a default also yields 0 for a missing or unparsable type.
			soundConfig.setType(NumberUtils.toInt(soundCFG
					.getString("type")));

			// Each SoundDomain is built from the URL string under its soundCfg key plus a fixed
			// tag: letters A to F, digits 0 to 9, and pre, last, haodao and dao.
			soundConfig
					.setSoundpre(new SoundDomain(soundCFG
							.getString("soundpre"), "pre"));
			soundConfig.setSoundA(new SoundDomain(soundCFG
					.getString("soundA"), "A"));
			soundConfig.setSoundB(new SoundDomain(soundCFG
					.getString("soundB"), "B"));
			soundConfig.setSoundC(new SoundDomain(soundCFG
					.getString("soundC"), "C"));
			soundConfig.setSoundD(new SoundDomain(soundCFG
					.getString("soundD"), "D"));
			soundConfig.setSoundE(new SoundDomain(soundCFG
					.getString("soundE"), "E"));
			soundConfig.setSoundF(new SoundDomain(soundCFG
					.getString("soundF"), "F"));

			soundConfig.setSound0(new SoundDomain(soundCFG
					.getString("sound0"), "0"));
			soundConfig.setSound1(new SoundDomain(soundCFG
					.getString("sound1"), "1"));
			soundConfig.setSound2(new SoundDomain(soundCFG
					.getString("sound2"), "2"));
			soundConfig.setSound3(new SoundDomain(soundCFG
					.getString("sound3"), "3"));
			soundConfig.setSound4(new SoundDomain(soundCFG
					.getString("sound4"), "4"));
			soundConfig.setSound5(new SoundDomain(soundCFG
					.getString("sound5"), "5"));
			soundConfig.setSound6(new SoundDomain(soundCFG
					.getString("sound6"), "6"));
			soundConfig.setSound7(new SoundDomain(soundCFG
					.getString("sound7"), "7"));
			soundConfig.setSound8(new SoundDomain(soundCFG
					.getString("sound8"), "8"));
			soundConfig.setSound9(new SoundDomain(soundCFG
					.getString("sound9"), "9"));

			soundConfig.setSoundlast(new SoundDomain(soundCFG
					.getString("soundlast"), "last"));
			soundConfig.setSoundhaodao(new SoundDomain(soundCFG
					.getString("soundhaodao"), "haodao"));

			soundConfig.setSounddao(new SoundDomain(soundCFG
					.getString("sounddao"), "dao"));

			queueConfig.setSoundConfig(soundConfig);

			List<CategoryConfig> categoryConfigList = new ArrayList<CategoryConfig>();

			// Categories keep the server's array order; each prefix is later put in front of the
			// padded number shown on screen.
			for (int i = 0; i < categorys.size(); i++) {
				CategoryConfig categoryConfig = new CategoryConfig();
				categoryConfigList.add(categoryConfig);
				JSONObject jsonItem = categorys.getJSONObject(i);
				categoryConfig.setCategoryCode(jsonItem
						.getString("categoryCode"));
				categoryConfig.setPrefix(jsonItem.getString("prefix"));
				categoryConfig.setCategoryName(jsonItem
						.getString("categoryName"));

				jsonItem.getString("qrcodeCount");

			}
			queueConfig.setCategoryConfigList(categoryConfigList);

			return queueConfig;

		} catch (HttpException e) {
			Log.e("HttpException", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		} finally {
			// Runs on every exit path, including uncaught runtime errors, so the shared client
			// gets its connection back.
			method.releaseConnection();
		}

		return null;
	}

	
	
	/**
	 * Applies a locally supplied system config to the config already held in LocalData, which must
	 * exist. It replaces the number length and the category list, rebuilds zeroed progress, and
	 * then passes the whole config as JSON to initConfig in the local web view.
	 */
	public static void initQueueConfigByLocal(JSONObject sysConfig) {
		QueueConfig queueConfig = LocalData.getQueueConfig();
		queueConfig.setNumLength(sysConfig.getInteger("num_length"));
		
		JSONArray categorys = sysConfig.getJSONArray("categoryConfig");
		List<CategoryConfig> categoryConfigList = new ArrayList<CategoryConfig>();

		for (int i = 0; i < categorys.size(); i++) {
			CategoryConfig categoryConfig = new CategoryConfig();
			categoryConfigList.add(categoryConfig);
			JSONObject jsonItem = categorys.getJSONObject(i);
			categoryConfig.setCategoryCode(jsonItem.getString("categoryCode"));
			categoryConfig.setPrefix(jsonItem.getString("prefix"));
			categoryConfig.setCategoryName(jsonItem.getString("categoryName"));
		}
		queueConfig.setCategoryConfigList(categoryConfigList);
		initProgress();
		String queueConfigStr = JSONObject.toJSONString(queueConfig);
		// escape for embedding in a single-quoted javascript string
		queueConfigStr = queueConfigStr.replace("\\", "\\\\").replace("'", "\\'");
		// The escaping above doubles backslashes first; in the other order the backslash added
		// before each quote would itself be doubled, and the quote would then end the JavaScript
		// string.
		LocalQueueActivity.getInstance().getWebview().loadUrl("javascript:initConfig('" + queueConfigStr + "')");
	}

	
	
	/**
	 * Creates one progress entry per configured category, in list order, with the current number
	 * and remaining count at zero. It then replaces the whole list in HallInfo, so earlier
	 * progress is dropped.
	 */
	private static void initProgress() {

		List<CategoryConfig> categoryConfigList = LocalData.getQueueConfig()
				.getCategoryConfigList();

		List<CategoryProgress> categoryProgressList = new ArrayList<CategoryProgress>();

		for (int i = 0; i < categoryConfigList.size(); i++) {
			CategoryConfig categoryConfig = categoryConfigList.get(i);
			CategoryProgress categoryProgress = new CategoryProgress();
			categoryProgress.setCategoryCode(categoryConfig.getCategoryCode());
			categoryProgress.setCurNum(0);
			categoryProgress.setRemainCount(0);

			categoryProgressList.add(categoryProgress);
		}

		HallInfo.getInstance().setCategoryProgressList(categoryProgressList);

	}

	/**
	 * Each call creates a new single-thread executor and FetchQueueWorker. ScheduleWorker.init
	 * replaces its job list, so pending scheduled jobs are dropped, but the schedule thread starts
	 * only on the first call.
	 */
	private static void startQueueJob() {

		FetchQueueWorker fetchQueueWorker = FetchQueueWorker.createInstance();
		fetchQueueWorker.init(LocalData.getQueueConfig());

		ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();

		fetchExecutor.execute(fetchQueueWorker);

		ScheduleWorker.getInstance().init();
		if (!isScheduleStarted) {
			isScheduleStarted = true;
			new Thread(ScheduleWorker.getInstance()).start();
		}
	}

	/**
	 * Pending comment-expiry jobs are dropped first so an earlier scheduled announcement does not
	 * fire after this call; then the web view and HallInfo receive the new current number.
	 */
	public static void flush4Call(String categoryCode, int curNum) {

		ScheduleWorker.getInstance().cleanCommentExpireJob();
		
		showCurQueueNum(categoryCode, curNum);
		
		// for tv
		HallInfo.getInstance().setCategoryCurNum(categoryCode, curNum);
		

	}
	
	
	/**
	 * Only tells the cloud-mode web view to re-read queue changes; no data is passed.
	 */
	public static void refreshRemain(){
		QueueActivity.getInstance().getWebview().loadUrl("javascript:processQueueChange()");
	}
	
	
	/**
	 * The TV display takes precedence; otherwise the run mode chooses between the cloud and the
	 * local web view.
	 */
	public static void resetQueue(){
		
		if(LocalData.getQueueConfig().isShowTv()){
			SurfaceViewActivity.getInstance().refreshProgress();
		}else if(RunModeEnum.isYunMode(LocalData.getSystemConfig().getRunMode())){
			QueueActivity.getInstance().getWebview().loadUrl("javascript:resetQueue()");
		}else{
			LocalQueueActivity.getInstance().getWebview().loadUrl("javascript:resetQueue()");
		}
		
	}

	/**
	 * Downloads on a background thread and then has the fetch worker reload its sounds. Calling
	 * shutdown right after execute lets the submitted job finish and then ends the thread.
	 */
	public static void downloadSoundByHandle() {
		Runnable downloadJob = new Runnable() {

			@Override
			public void run() {
				downloadAllSound();
				FetchQueueWorker.getInstance().reloadSound();
			}

		};

		ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();

		fetchExecutor.execute(downloadJob);
		fetchExecutor.shutdown();
	}

	/**
	 * Downloads the clips one after another. The first exception aborts the rest, shows the
	 * failure message and leaves soundPrepair unset. On success the flag is written both to the
	 * stored properties and to the in-memory system config.
	 */
	public static void downloadAllSound() {

		SoundConfig soundConfig = LocalData.getQueueConfig().getSoundConfig();
		LoginActivity.getInstance().showAsyncMessage("\u6b63\u5728\u4e0b\u8f7d\u8bed\u97f3\u5e93\uff0c\u8bf7\u7b49\u5019");

		try {

			downloadSound(soundConfig.getSoundEmpty());

			downloadSound(soundConfig.getSoundpre());

			downloadSound(soundConfig.getSoundA());
			downloadSound(soundConfig.getSoundB());
			downloadSound(soundConfig.getSoundC());
			downloadSound(soundConfig.getSoundD());
			downloadSound(soundConfig.getSoundE());
			downloadSound(soundConfig.getSoundF());

			downloadSound(soundConfig.getSound0());
			downloadSound(soundConfig.getSound1());
			downloadSound(soundConfig.getSound2());
			downloadSound(soundConfig.getSound3());
			downloadSound(soundConfig.getSound4());
			downloadSound(soundConfig.getSound5());
			downloadSound(soundConfig.getSound6());
			downloadSound(soundConfig.getSound7());
			downloadSound(soundConfig.getSound8());
			downloadSound(soundConfig.getSound9());
			downloadSound(soundConfig.getSoundlast());
			downloadSound(soundConfig.getSoundhaodao());
			downloadSound(soundConfig.getSounddao());

			LoginActivity.getInstance().showAsyncMessage("\u4e0b\u8f7d\u8bed\u97f3\u5e93\u5b8c\u6210");
			LocalData.saveConfigProperty("soundPrepair", "true");
			LocalData.getSystemConfig().setSoundPrepair(true);
		} catch (Exception e) {
			Log.e("file", "downloadSound \u5931\u8d25 :" + e.getMessage());
			LoginActivity.getInstance().showAsyncMessage("\u4e0b\u8f7d\u8bed\u97f3\u5e93\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff0c");
		}

	}

	/**
	 * Returns false without touching any file when the domain or its remote URL is missing;
	 * otherwise it returns true or throws.
	 */
	private static boolean downloadSound(SoundDomain soundDomain)
			throws IOException {

		boolean downloaded = true;

		if (soundDomain == null
				|| StringUtils.isEmpty(soundDomain.getRemoteUrl())) {
			downloaded = false;
		} else {

			// clear old file ,make sure the sound in local is newest
			File file = FileUtils.getFile(soundDomain.getLocalPath());
			// The old file is deleted before the connection opens, so if the download then fails,
			// no older clip remains at that path.
			if (file.exists()) {
				file.delete();
			}

			URL url = new URL(soundDomain.getRemoteUrl());
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			FileOutputStream out = null;
			try {
				File target = new File(soundDomain.getLocalPath());
				target.createNewFile();
				out = new FileOutputStream(target);

				// The whole clip is read into memory before it is written.
				IOUtils.write(IOUtils.toByteArray(is), out);

				// Closing here lets a close failure surface as an IOException; closeQuietly in the
				// finally block covers the error paths.
				out.close();
			} finally {
				IOUtils.closeQuietly(out);
				is.close();
			}
		}

		return downloaded;

	}

	/**
	 * Left-pads with zeros up to the configured length; null, empty and already long enough values
	 * come back unchanged. Example: length 4 and "37" give "00" + "37" = "0037". The number of
	 * zeros needed must not exceed nine.
	 */
	public static String buildDisplayNumWithoudPrefix(String num) {
		if (!StringUtils.isEmpty(num)) {
			int numLength = LocalData.getQueueConfig().getNumLength();
			if (num.length() < numLength) {

				num = FILL_ZERO.substring(0, numLength - num.length()) + num;
			}
		}
		return num;
	}

	

	/**
	 * The %s slots take the server IP and, for the window login, the window code; both are
	 * inserted without URL encoding.
	 */
	private static final String MULTIMEDIA_CONNECT_URL = "http://%s/login/connect.do";
	private static final String MULTIMEDIA_FETCH_ALL_WINDOW_URL = "http://%s/login/fetchAllWindow.do";
	private static final String MULTIMEDIA_LOGIN_BY_WINDOW_URL = "http://%s/login/loginByWindow.do?windowCode=%s";
	/**
	 * 
	 * @param ip
	 * @return
	 * @throws BusiException
	 */
	public static boolean connectMultimediaServer(String ip) throws BusiException {
		
		// The IP is checked before any request, so a malformed address fails at once with a
		// BusiException.
		if(!ToolsUtils.IsIPValid(ip)){
			throw new BusiException("ip\u5730\u5740\u975e\u6cd5");
		}
		String url = String.format(MULTIMEDIA_CONNECT_URL, ip);
		HttpMethod method = new GetMethod(url);

		try {

			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("connectMultimediaServer error,the url is:", url);
				throw new BusiException("\u8fde\u63a5\u9519\u8bef");
			}

			String responseTxt = method.getResponseBodyAsString();

			if (StringUtils.isEmpty(responseTxt)) {
				Log.e("connectMultimediaServer  error,response is empty,the url is:", url);
				throw new BusiException("\u6570\u636e\u4e3a\u7a7a");
			}

			JSONObject json = JSON.parseObject(responseTxt);

			// A status other than "success" is only logged; the method still returns true for any
			// 200 reply with a non-empty body.
			if (!"success".equals(json.getString("status"))) {
				Log.e(responseTxt, "");
			}

			return true;

			

		} catch (HttpException e) {
			Log.e("HttpException", e.getMessage());
			throw new BusiException("\u8fde\u63a5\u5f02\u5e38");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
			throw new BusiException("\u8fde\u63a5\u5f02\u5e38");
		} finally {
			method.releaseConnection();
		}

	}
	
	
	/**
	 * fetchAllWindow
	 * 
	 * @param ip
	 * @return
	 * @throws BusiException
	 */
	public static String fetchAllWindow(String ip) throws BusiException {
		
		if(!ToolsUtils.IsIPValid(ip)){
			throw new BusiException("ip\u5730\u5740\u975e\u6cd5");
		}
		String url = String.format(MULTIMEDIA_FETCH_ALL_WINDOW_URL, ip);
		HttpMethod method = new GetMethod(url);

		try {

			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("fetchAllWindow error,the url is:", url);
				throw new BusiException("\u6570\u636e\u4e3a\u7a7a");
			}

			String responseTxt = method.getResponseBodyAsString();

			if (StringUtils.isEmpty(responseTxt)) {
				Log.e("fetchAllWindow  error,response is empty,the url is:", url);
				throw new BusiException("\u6570\u636e\u4e3a\u7a7a");
			}

			// Returns the raw response body and leaves parsing to the caller.
			return responseTxt;

			

		} catch (HttpException e) {
			Log.e("HttpException", e.getMessage());
			throw new BusiException("\u8fde\u63a5\u5f02\u5e38");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
			throw new BusiException("\u8fde\u63a5\u5f02\u5e38");
		} finally {
			method.releaseConnection();
		}

	}
	
	/**
	 * Both fields must be non-empty. They are posted as form parameters through Request, and the
	 * JSON reply is returned as a string; a null reply becomes a BusiException.
	 */
	public static String loginInByUserName(String userName,String userPwd) throws BusiException  {
		

		if(StringUtils.isEmpty(userName)){
			throw new BusiException("\u7528\u6237\u4e0d\u80fd\u4e3a\u7a7a");
		}
		if(StringUtils.isEmpty(userPwd)){
			throw new BusiException("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		}
		String url = "http://queue.example/index.php?g=Alone&m=StaffLogin&a=ajaxLogin";
		
		Map<String, String> parmeters = new HashMap<String, String>();
		parmeters.put("userName", userName);
		parmeters.put("userPwd", userPwd);
		
		
		org.json.JSONObject ret = Request.postJsonObject(url, parmeters);

		if(ret == null){throw new BusiException("\u6ca1\u6709\u6536\u5230\u670d\u52a1\u5668\u7684\u8fd4\u56de\u503c");}
		
		return ret.toString();

	}

	/**
	 * Window login
	 * 
	 * @param ip
	 * @param windowCode
	 * @return
	 * @throws BusiException
	 */
	public static String loginInByWindow(String ip,String windowCode) throws BusiException{

		if(!ToolsUtils.IsIPValid(ip)){
			throw new BusiException("ip\u5730\u5740\u975e\u6cd5");
		}
		if(StringUtils.isEmpty(windowCode)){
			throw new BusiException("\u7a97\u53e3\u4e0d\u80fd\u4e3a\u7a7a");
		}
		// The window code goes into the query string unencoded, so it must be usable as a URL
		// parameter as given.
		String url = String.format(MULTIMEDIA_LOGIN_BY_WINDOW_URL, ip,windowCode);
		HttpMethod method = new GetMethod(url);

		try {

			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("loginInByWindow error,the url is:", url);
				throw new BusiException("\u6570\u636e\u4e3a\u7a7a");
			}

			String responseTxt = method.getResponseBodyAsString();

			if (StringUtils.isEmpty(responseTxt)) {
				Log.e("loginInByWindow  error,response is empty,the url is:", url);
				throw new BusiException("\u6570\u636e\u4e3a\u7a7a");
			}

			return responseTxt;

			

		} catch (HttpException e) {
			Log.e("HttpException", e.getMessage());
			throw new BusiException("\u8fde\u63a5\u5f02\u5e38");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
			throw new BusiException("\u8fde\u63a5\u5f02\u5e38");
		} finally {
			method.releaseConnection();
		}

	}
	
	
	/**
	 * Set by prepareNotifySound during a successful init; requestNotifyNewWaitor relies on that
	 * having happened first.
	 */
	private static MediaWrap NOTIFY_SOUND_NEW_WAITOR;
		
	
	
	/**
	 * A prepare failure is only logged, and the unprepared wrapper is still kept in the field.
	 */
	private static void prepareNotifySound(){
		
		String filePath = "sound/system/";
		
		SoundDomain soundDomain = new SoundDomain(filePath + "notify.wav");
		
		NOTIFY_SOUND_NEW_WAITOR = new MediaWrap(soundDomain);
		try{
			NOTIFY_SOUND_NEW_WAITOR.prepare();
		}catch (Exception e){
			Log.e("notifySound.prepare error", e.getMessage());
		}
	}
	
	
	public static void requestNotifyNewWaitor(){
			
		NOTIFY_SOUND_NEW_WAITOR.start();
		
	}
	
	
	/**
	 * Called by ScheduleWorker when a comment-expiry job falls due.
	 */
	public static void showAnnouncement(){
		String script = "javascript:showAnnouncement()";
		
		QueueActivity.getInstance().getWebview().loadUrl(script);
		
	}
	

	/**
	 * Does nothing for an unknown category. Example: prefix A, length 3 and num 5 give "A005".
	 */
	private static void showCurQueueNum(String categoryCode,int num){
		
		CategoryConfig categoryConfig = LocalData.getQueueConfig().getCategoryConfig(categoryCode);
		
		if(categoryConfig != null){
			
			String displayNum = categoryConfig.getPrefix() + QueueProcessor.buildDisplayNumWithoudPrefix(String.valueOf(num));
			
			// escape for embedding in a single-quoted javascript string
			displayNum = displayNum.replace("\\", "\\\\").replace("'", "\\'");
			
			String script = "javascript:showCurQueueNum('"+displayNum+"')";
			
			QueueActivity.getInstance().getWebview().loadUrl(script);
			
			
		}
		
		
		
	}
	
	/**
	 * Submits a task that carries only the score to CallWorker, then cancels pending
	 * comment-expiry jobs so the announcement is not shown afterwards.
	 */
	public static void saveComment(String score){
		
		CallTask callTask = new CallTask();
		callTask.setScore(score);
		
		CallWorker.getInstance().submitCallTask(callTask);
		
		
		ScheduleWorker.getInstance().cleanCommentExpireJob();
	}
	

	/**
	 * Sends finishCurNum only when no progress is known for the category or its current number is
	 * not past num. With a current number of 12 and num 10, nothing is sent because progress has
	 * already moved beyond 10.
	 */
	public static void finishCurNum(String categoryCode,int num){
		
		String script = "javascript:finishCurNum()";
		
		CategoryProgress categoryProgress = HallInfo.getInstance().getCategoryProgress(categoryCode);
		
		if(categoryProgress == null || categoryProgress.getCurNum() <= num){
			QueueActivity.getInstance().getWebview().loadUrl(script);
		}
		
		
	}
	
	
	
	

}
