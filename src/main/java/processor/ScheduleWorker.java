/*
 * Runs timed jobs on one background thread. Jobs wait in a synchronized list, and about every 5.2
 * seconds the loop removes each job whose plan time has arrived, showing the announcement for
 * comment-expiry jobs and silently dropping other types. init must run before the thread starts or
 * anything is submitted, because init creates the list.
 */
package processor;

import domain.ScheduleJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import util.Log;

public class ScheduleWorker implements Runnable {

	private static ScheduleWorker INSTANCE = new ScheduleWorker();

	/**
	 * Volatile so that destroy called from another thread is seen; the loop ends after its current
	 * pass.
	 */
	private volatile boolean finish = false;

	private List<ScheduleJob> scheduleJobList;

	private ScheduleWorker() {

	}

	public static ScheduleWorker getInstance() {
		return INSTANCE;
	}

	public void init() {

		scheduleJobList = new ArrayList<ScheduleJob>();

		// Replacing the list drops any jobs submitted before this call.
		scheduleJobList = Collections.synchronizedList(scheduleJobList);

	}

	public void submitScheduleJob(ScheduleJob scheduleJob) {
		scheduleJobList.add(scheduleJob);
	}

	@Override
	public void run() {
		while (!finish) {
			try {
				Thread.sleep(5000);

				// Iterating a synchronized list still needs a lock on the list itself;
				// cleanCommentExpireJob takes the same lock.
				synchronized (scheduleJobList) {
					Iterator<ScheduleJob> iterator = scheduleJobList.iterator();

					while (iterator.hasNext()) {

						ScheduleJob scheduleJob = iterator.next();
						// A job is due when its plan time is now or earlier.
						if (!scheduleJob.getPlanTime().after(new Date())) {
							iterator.remove();
							// process busi
							// commentExpire
							if ("commentExpire".equals(scheduleJob.getBusiType())) {
								QueueProcessor.showAnnouncement();
							}

						}

					}
				}

				Thread.sleep(200);

			} catch (Exception e) {
				// An exception in one pass is logged and the loop keeps running.
				Log.e("EVERY LINE AI LIFE", e.getMessage());
			}
		}

	}

	public void destroy() {
		this.finish = true;
	}

	public void cleanCommentExpireJob() {
		synchronized (scheduleJobList) {
			Iterator<ScheduleJob> iterator = scheduleJobList.iterator();

			while (iterator.hasNext()) {
				ScheduleJob scheduleJob = iterator.next();
				if ("commentExpire".equals(scheduleJob.getBusiType())) {
					iterator.remove();
				}
			}
		}
	}

}
