/*
 * Satisfies the AbsMediaPlayer contract without playing anything: every getter returns 0 or false,
 * and every command, listener setter, track selector and option call has an empty body. No state
 * is kept between calls, and no listener is ever called back.
 */
package zenrilin.player;

import android.view.SurfaceHolder;

public class WebMediaPlayer extends AbsMediaPlayer {

	@Override
	public int getCurrentPosition() {
		// Position and duration both read 0 whatever was passed to seekTo or setDataSource, since
		// neither value is stored.
		return 0;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public boolean isLooping() {
		return false;
	}

	@Override
	public boolean isPlaying() {
		// Always false, even after start, so a caller polling this to track playback never sees it
		// begin.
		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	public void prepare() {
	}

	@Override
	public void prepareAsync() {
	}

	@Override
	public void release() {
	}

	@Override
	public void reset() {
	}

	@Override
	public void seekTo(int msec) {
	}

	@Override
	public void setDataSource(String path) {
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
	}

	@Override
	public void setLooping(boolean looping) {
	}

	@Override
	public void setOnBufferingUpdateListener(
			AbsMediaPlayer.OnBufferingUpdateListener listener) {
	}

	@Override
	public void setOnCompletionListener(
			AbsMediaPlayer.OnCompletionListener listener) {
	}

	@Override
	public void setOnErrorListener(
			AbsMediaPlayer.OnErrorListener listener) {
	}

	@Override
	public void setOnInfoListener(
			AbsMediaPlayer.OnInfoListener listener) {
	}

	/**
	 * The listener is dropped, so a caller that waits for the prepared callback before starting
	 * will not get it from this class.
	 */
	@Override
	public void setOnPreparedListener(
			AbsMediaPlayer.OnPreparedListener listener) {
	}

	@Override
	public void setOnProgressUpdateListener(
			AbsMediaPlayer.OnProgressUpdateListener listener) {
	}

	@Override
	public void setOnVideoSizeChangedListener(
			AbsMediaPlayer.OnVideoSizeChangedListener listener) {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void terminateLoading() {
	}

	@Override
	public int getAudioTrackCount() {
		// With no tracks reported, the track index getters below return 0 and the setters ignore
		// their argument.
		return 0;
	}

	@Override
	public int getAudioTrack() {
		return 0;
	}

	@Override
	public void setAudioTrack(int index) {
	}

	@Override
	public int getSubtitleTrackCount() {
		return 0;
	}

	@Override
	public int getSubtitleTrack() {
		return 0;
	}

	@Override
	public void setSubtitleTrack(int index) {
	}

	@Override
	public void mediaAddOption(String option) {
	}

}
