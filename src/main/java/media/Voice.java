/*
 * Plays spoken satisfaction feedback from asset clips. init must be called first: it prepares
 * eight clips under sound/comment/. play then queues a fixed order, prompt, score and thanks, and
 * execPlay starts the clips one by one on the calling thread, sleeping for each clip's length.
 * isFinishCall reports whether playback is idle. After 90 seconds of unfinished work it clears the
 * queue and reports idle anyway.
 */
package media;

import domain.QueueConfig;
import domain.SoundDomain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import main.LoginActivity;

public class Voice {
	/**
	 * 90 seconds in milliseconds; used by isFinishCall to treat an unfinished play as stuck.
	 */
	private static final long mostWorkExpireTime = 90*1000l;
	MediaWrap audioScore11;
	MediaWrap audioScore12;
	MediaWrap audioScore13;
	MediaWrap audioScore14;
	MediaWrap audioScore2;
	MediaWrap audioScore3;
	MediaWrap audioCommentSelect;
	MediaWrap audioThanks;
	/**
	 * Clips waiting to be played, shared between execPlay and isFinishCall.
	 */
	private List<MediaWrap> callVoiceList = new ArrayList<MediaWrap>();
	private Map<String, MediaWrap> mediaPlayerMap = new HashMap<String, MediaWrap>();
	/**
	 * False only while play is running, so another thread calling isFinishCall sees the call as
	 * busy.
	 */
	private boolean isFinish = true;
	private long lastWorkTime;

	public void init(QueueConfig queueConfig) throws IllegalStateException, IOException {
		String filePath = "sound/comment/";

		SoundDomain soundScore11 = new SoundDomain(filePath + "score11.mp3");
		audioScore11 = new MediaWrap(soundScore11);
		audioScore11.prepare();

		SoundDomain soundScore12 = new SoundDomain(filePath + "score12.mp3");
		audioScore12 = new MediaWrap(soundScore12);
		audioScore12.prepare();

		SoundDomain soundScore13 = new SoundDomain(filePath + "score13.mp3");
		audioScore13 = new MediaWrap(soundScore13);
		audioScore13.prepare();

		SoundDomain soundScore14 = new SoundDomain(filePath + "score14.mp3");
		audioScore14 = new MediaWrap(soundScore14);
		audioScore14.prepare();

		SoundDomain soundScore2 = new SoundDomain(filePath + "score2.mp3");
		audioScore2 = new MediaWrap(soundScore2);
		audioScore2.prepare();

		SoundDomain soundScore3 = new SoundDomain(filePath + "score3.mp3");
		audioScore3 = new MediaWrap(soundScore3);
		audioScore3.prepare();

		SoundDomain soundSelect = new SoundDomain(filePath + "select.mp3");
		audioCommentSelect = new MediaWrap(soundSelect);
		audioCommentSelect.prepare();

		SoundDomain soundThanks = new SoundDomain(filePath + "thanks.mp3");
		audioThanks = new MediaWrap(soundThanks);
		audioThanks.prepare();
	}

	/**
	 * 
	 * @param score
	 *            :满意度分数,包含11,12,13,14,2,3
	 */
	public void play(String score) {
		isFinish = false;
		lastWorkTime = System.currentTimeMillis();
		// Example: score "13" plays select, score13 and thanks. A score that is not one of the six
		// listed plays only select and thanks.
		List<MediaWrap> callVoiceListTmp = new ArrayList<MediaWrap>();
		// 评价提示语音
		callVoiceListTmp.add(audioCommentSelect);
		// 满意度评分
		if ("11".equals(score)) {
			callVoiceListTmp.add(audioScore11);
		} else if ("12".equals(score)) {
			callVoiceListTmp.add(audioScore12);
		} else if ("13".equals(score)) {
			callVoiceListTmp.add(audioScore13);
		} else if ("14".equals(score)) {
			callVoiceListTmp.add(audioScore14);
		} else if ("2".equals(score)) {
			callVoiceListTmp.add(audioScore2);
		} else if ("3".equals(score)) {
			callVoiceListTmp.add(audioScore3);
		}
		// 感谢语音
		callVoiceListTmp.add(audioThanks);
		// 正式的播放该语音
		execPlay(callVoiceListTmp);
		// Reached only after execPlay returns, which is after every clip's wait, because execPlay
		// catches its own exceptions.
		isFinish = true;
	}

	private void execPlay(List<MediaWrap> callVoiceListTmp) {
		// New clips go after any that are still in the list, so leftovers from an interrupted run
		// are played first.
		callVoiceList.addAll(callVoiceListTmp);
		MediaWrap mediaWrap;
		int lastTime;
		try {
			for (Iterator<MediaWrap> iterator = callVoiceList.iterator(); iterator.hasNext();) {
				mediaWrap = iterator.next();
				// A clip is removed before it starts, so one that throws is not tried again, and
				// an exception leaves only the rest in the list.
				iterator.remove();
				lastTime = mediaWrap.getLastTime();
				mediaWrap.start();
				// The thread blocks for the clip's length, so the next clip starts roughly when
				// this one ends; a clip with no duration set waits 0 ms.
				Thread.sleep(lastTime);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
			// Other failures are shown as a message through the login activity.
			LoginActivity.getInstance().showAsyncMessage(e.getMessage());
		}
	}

	public boolean isFinishCall() {
		if (!isFinish) {
			// Example: if play started 95,000 ms ago and has not finished, 95,000 > 90,000, so the
			// pending list is cleared and true is returned.
			if(System.currentTimeMillis() - lastWorkTime > mostWorkExpireTime){
				callVoiceList.clear();
			}else{
				return false;
			}
		}

		return true;
	}
}
