/*
 * Abstract contract for a player: data source and display surface, prepare, start, pause and stop
 * calls, seek and position queries, one setter per listener, audio and subtitle track choice, and
 * option strings. Each method is abstract, so a subclass must supply every one of them. The
 * listener interfaces declare no methods and serve only as parameter types for the setters.
 */
package zenrilin.player;

import android.view.SurfaceHolder;

/**
 * The calls a player offers; WebMediaPlayer implements them.
 */
public abstract class AbsMediaPlayer {

	/**
	 * This interface and the six below it are empty, so any class may implement them, and no
	 * callback method is defined by this class.
	 */
	public interface OnBufferingUpdateListener {
	}

	public interface OnCompletionListener {
	}

	public interface OnErrorListener {
	}

	public interface OnInfoListener {
	}

	public interface OnPreparedListener {
	}

	public interface OnProgressUpdateListener {
	}

	public interface OnVideoSizeChangedListener {
	}

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract int getVideoHeight();

	public abstract int getVideoWidth();

	public abstract boolean isLooping();

	public abstract boolean isPlaying();

	public abstract void pause();

	public abstract void prepare();

	public abstract void prepareAsync();

	public abstract void release();

	public abstract void reset();

	public abstract void seekTo(int msec);

	public abstract void setDataSource(String path);

	public abstract void setDisplay(SurfaceHolder sh);

	public abstract void setLooping(boolean looping);

	public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	public abstract void setOnCompletionListener(OnCompletionListener listener);

	public abstract void setOnErrorListener(OnErrorListener listener);

	public abstract void setOnInfoListener(OnInfoListener listener);

	public abstract void setOnPreparedListener(OnPreparedListener listener);

	public abstract void setOnProgressUpdateListener(OnProgressUpdateListener listener);

	public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	public abstract void start();

	public abstract void stop();

	public abstract void terminateLoading();

	public abstract int getAudioTrackCount();

	public abstract int getAudioTrack();

	public abstract void setAudioTrack(int index);

	public abstract int getSubtitleTrackCount();

	public abstract int getSubtitleTrack();

	public abstract void setSubtitleTrack(int index);

	public abstract void mediaAddOption(String option);
}
