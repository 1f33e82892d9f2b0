package processor;

import domain.CallTask;
import domain.QueueConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import media.Voice;

import util.Log;

public class CallWorker implements Runnable {
	private List<CallTask> callTaskList;

	private static CallWorker m_call;

	private Voice voice = new Voice();

	private volatile boolean finish = false;

	private CallWorker() {
	}

	public static CallWorker getInstance() {
		// a destroyed worker is replaced, so that the next login's worker runs
		if (m_call == null || m_call.finish) {
			m_call = new CallWorker();
		}
		return m_call;
	}

	/**
	 * Must be called before run or submitCallTask, since the list exists only after this; voice
	 * setup errors are logged, not rethrown.
	 */
	public void init(QueueConfig queueConfig) {
		callTaskList = new ArrayList<CallTask>();
		callTaskList = Collections.synchronizedList(callTaskList);
		try {
			voice.init(queueConfig);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("EVERY LINE AI LIFE", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("EVERY LINE AI LIFE", e.getMessage());
		}
	}

	public void submitCallTask(CallTask callTask) {
		callTaskList.add(callTask);
	}

	public void run() {
		while (!finish) {
			try {
				if (!voice.isFinishCall()) {
					// 如果当前正在播报中，过2秒后重新检查
					Thread.sleep(2000);
					continue;
				}

				// 获取第一个播报对象，放在前面的优先级更高
				CallTask callTask = null;
				synchronized (callTaskList) {
					// Only the head task plays per pass; it is removed after play, so if play
					// throws it stays first and is tried again. The list is not locked while it
					// plays, so a task can be submitted meanwhile.
					Iterator<CallTask> it = callTaskList.iterator();
					if (it.hasNext()) {
						callTask = it.next();
					}
				}
				if (callTask != null) {
					voice.play(callTask.getScore());
					callTaskList.remove(callTask);
				}

				Thread.sleep(200);
			} catch (Exception e) {
				Log.e("EVERY LINE AI LIFE", e.getMessage());
			}
		}
	}

	public void destroy() {
		finish = true;
	}
}
