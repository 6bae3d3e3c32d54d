/*
 * Plays one audio file at a time. playUrl releases any previous player, prepares the new file
 * synchronously and starts it; play, pause and seek are ignored unless a file is prepared.
 * Starting posts the progress Runnable to a main-thread Handler, and pause, completion, stop and
 * errors remove it.
 */
package com.zaldenix.JLPT2Listening.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.zaldenix.JLPT2Listening.listener.OnPlayStateChangedListener;
import com.zaldenix.configation.Constant;

/**
 * 音频播放器: wraps MediaPlayer, reports every state change to the listener and, while playing,
 * moves the optional SeekBar and reports the time about once a second on the main thread.
 */
public class Player {
	private MediaPlayer mediaPlayer;
	/**
	 * True only between a successful prepare and the next release; mediaPlayer stays non-null
	 * after release, so this flag, not a null check, tells whether it may be used.
	 */
	private boolean prepared;// 已加载音频
	private final OnPlayStateChangedListener listener;
	private final SeekBar seekBar;
	private final Handler handler = new Handler(Looper.getMainLooper());

	// 每秒刷新进度条和时间
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (!isPlaying())
				return;
			int pos = getCurrentPosition(), dur = getDur();
			if (seekBar != null && dur > 0)
				seekBar.setProgress((int) ((long) seekBar.getMax() * pos / dur));
			listener.setPlayTime(format(pos), format(dur));
			// Reschedules itself; the isPlaying check above ends the loop once playback stops.
			handler.postDelayed(this, 1000);
		}
	};

	public Player(Context context, OnPlayStateChangedListener listener) {
		this(context, listener, null);
	}

	public Player(Context context, OnPlayStateChangedListener listener, SeekBar seekBar) {
		this.listener = listener;
		this.seekBar = seekBar;
	}

	/** Loads the file and starts it: playSuccess, or playFaild on any error. */
	public void playUrl(String path) {
		// Releasing first leaves only one player alive and stops the old one's progress callbacks.
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(progress);
				listener.playCompletion();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				listener.playFaild();
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// onCompletion.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			prepared = true;
			start();
			listener.playSuccess();
		} catch (Exception e) {
			release();
			listener.playFaild();
		}
	}

	/** 换一个音频 */
	public void playAnother(String path) {
		playUrl(path);
	}

	public void play() {
		if (prepared && !mediaPlayer.isPlaying()) {
			start();
			listener.playResume();
		}
	}

	public void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
			handler.removeCallbacks(progress);
			listener.playPause();
		}
	}

	public void stop() {
		release();
		listener.playStop();
	}

	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	public int getDur() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int ms) {
		if (prepared)
			mediaPlayer.seekTo(ms);
	}

	/** 后退 Constant.SEEK_PRE 毫秒 */
	public void preSpeed() {
		seekTo(Math.max(0, getCurrentPosition() + Constant.SEEK_PRE));
	}

	/** 快进 Constant.SEEK_NEXT 毫秒 */
	public void nextSpeed() {
		seekTo(Math.min(getDur(), getCurrentPosition() + Constant.SEEK_NEXT));
	}

	private void start() {
		mediaPlayer.start();
		// Removing before posting keeps a single progress loop even if one is already queued.
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	private void release() {
		handler.removeCallbacks(progress);
		prepared = false;
		if (mediaPlayer != null)
			mediaPlayer.release();
	}

	// 毫秒 → "mm:ss"
	private static String format(int ms) {
		// 125,000 ms gives "02:05"; minutes do not wrap, so 3,600,000 ms gives "60:00".
		return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
