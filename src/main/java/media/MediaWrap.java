/*
 * Holds one sound clip and plays it. prepare opens it twice, from assets or from a URI, and
 * records its length in milliseconds. start then switches between the two players, so each call
 * rewinds and starts the player the previous call did not use. Voice reads getLastTime to know how
 * long to wait after each start.
 */
package media;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;

import domain.SoundDomain;

import org.apache.commons.io.IOUtils;

import main.LoginActivity;

public class MediaWrap {
	/**
	 * Two players on the same source. Playing the same clip twice in a row then uses a different
	 * player the second time.
	 */
	private MediaPlayer[] mediaPlayer = new MediaPlayer[2];
	private SoundDomain datasource;
	/**
	 * Clip length in milliseconds, taken from the first player's getDuration.
	 */
	private int lastTime;
	/**
	 * Index of the player the next start will use; it is always 0 or 1.
	 */
	private int switchFlag = 0;

	public MediaWrap(SoundDomain datasource) {
		this.datasource = datasource;
	}

	public void prepare() {
		AssetFileDescriptor afd = null;
		try {
			// Asset clips are opened through the login activity's AssetManager by a path inside
			// the assets; other clips are parsed as a URI and created with MediaPlayer.create.
			if (datasource.isAssertResource()) {
				AssetManager am = LoginActivity.getInstance().getAssets();
				afd = am.openFd(datasource.getLocalPath());

				mediaPlayer[0] = new MediaPlayer();
				mediaPlayer[0].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());

				mediaPlayer[0].prepare();

				mediaPlayer[1] = new MediaPlayer();
				mediaPlayer[1].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				mediaPlayer[1].prepare();
			} else {
				mediaPlayer[0] = MediaPlayer.create(LoginActivity.getInstance(),
						Uri.parse(datasource.getLocalPath()));
				mediaPlayer[1] = MediaPlayer.create(LoginActivity.getInstance(),
						Uri.parse(datasource.getLocalPath()));

			}

			lastTime = mediaPlayer[0].getDuration();
		} catch (Exception e) {
			// Any failure is printed only, so players and lastTime may stay unset, and a later
			// start then fails.
			e.printStackTrace();
		} finally {
			// the players keep their own copy of the descriptor
			IOUtils.closeQuietly(afd);
		}
	}

	public void start() {
		// Rewinding first makes each start play the clip from its beginning.
		mediaPlayer[switchFlag].seekTo(0);
		mediaPlayer[switchFlag].start();

		// Example: starts in a row use players 0, 1, 0, 1.
		if (switchFlag == 0) {
			switchFlag = 1;
		} else {
			switchFlag = 0;
		}
	}

	public int getLastTime() {
		return lastTime;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

}
