package media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a player's video on a SurfaceView: once the surface exists the player is shown on it,
 * prepared and started.
 */
public class OperateMedia implements SurfaceHolder.Callback {

	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;

	public OperateMedia(Activity activity, MediaPlayer mediaPlayer, SurfaceView surfaceView) {
		this.mediaPlayer = mediaPlayer;
		this.surfaceView = surfaceView;
	}

	public void play() {
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.prepareAsync();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
