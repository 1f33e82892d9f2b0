/*
 * Polls a cloud endpoint for queue data and starts a separate worker that plays queued call
 * announcements. createInstance replaces any earlier instance, and that instance's destroy also
 * stops the current CallWorker; init must then run before the thread starts, because each poll
 * uses the stored config's token and the response handler built there. Responses reporting
 * remaining queue entries trigger a queue refresh.
 */
package processor;

import com.loopj.android.http.JsonHttpResponseHandler;

import connection.HttpRequest;

import constant.RunModeEnum;

import domain.CallTask;
import domain.QueueConfig;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import util.LocalData;
import util.Log;

public class FetchQueueWorker implements Runnable {
	private static FetchQueueWorker m_fetchQueueWorker;

	private QueueConfig queueConfig;

	JsonHttpResponseHandler res_getjiaohao;

	private volatile boolean finish = false;

	private FetchQueueWorker() {
	}

	public static FetchQueueWorker getInstance() {

		return m_fetchQueueWorker;
	}

	/**
	 * Destroying the old instance marks the CallWorker finished, so the next
	 * CallWorker.getInstance() call in init yields a new worker.
	 */
	public static FetchQueueWorker createInstance() {
		if (m_fetchQueueWorker != null) {
			m_fetchQueueWorker.destroy();
		}
		FetchQueueWorker fetchQueueWorker = new FetchQueueWorker();
		m_fetchQueueWorker = fetchQueueWorker;
		return fetchQueueWorker;
	}

	public void init(QueueConfig queueConfig) {
		this.queueConfig = queueConfig;
		initJiaohaoSuccessEvent();
		initCall(queueConfig);
		new Thread(CallWorker.getInstance()).start();
	}

	private void initCall(QueueConfig queueConfig) {
		CallWorker.getInstance().init(queueConfig);
	}

	/**
	 * Re-initialising the call worker gives it a new, empty task list, so tasks not yet played are
	 * dropped.
	 */
	public void reloadSound() {
		initCall(queueConfig);
	}

	private void initJiaohaoSuccessEvent() {
		res_getjiaohao = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				// Only status "2" with a non-empty queueRemain array refreshes; other statuses and
				// parse errors are silently ignored.
				if (response.optString("status").equals("2")) {

					try {
						JSONArray arrayqueueRemain = response
								.optJSONArray("queueRemain");
						if (arrayqueueRemain != null
								&& arrayqueueRemain.length() > 0) {

							QueueProcessor.refreshRemain();
						}
					} catch (Exception e) {

					}
				}
			}

		};
	}

	public void run() {
		// 只在云点餐模式下自动定时获取号数据
		if (RunModeEnum.isYunMode(LocalData.getSystemConfig().getRunMode())) {
			// Outside cloud mode run returns at once; otherwise it requests roughly every 200 ms
			// until destroy sets finish.
			while (!finish) {
				try {
					Thread.sleep(200);
					fetchQueue();
				} catch (Exception e) {
					Log.e("EVERY LINE AI LIFE", e.getMessage());
				}
			}
		}
	}

	private void fetchQueue() {

		// 从云平台获取排队信息
		HttpRequest.getJiaoHao(res_getjiaohao, queueConfig.getToken());
	}

	/**
	 * 测试模块
	 */

	public void test4Call() {
		CallTask callTask = new CallTask();

		callTask.setScore("12");

		CallWorker.getInstance().submitCallTask(callTask);
	}

	public void destroy() {
		if (CallWorker.getInstance() != null) {
			CallWorker.getInstance().destroy();
		}
		finish = true;
	}
}
