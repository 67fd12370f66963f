/*
 * Shows a dismissible player for a list of recorded voice clips, one clip at a time, with previous
 * and next arrows, a counter, an elapsed-time label and a progress bar the user cannot drag.
 * setUpVoiceData installs the list and plays the first clip. The arrow handlers move currentIndex,
 * refresh the counter and the arrow states, and call playAudio, which replaces the one MediaPlayer
 * and restarts a 100 ms Timer. Each timer tick posts progressMessage to the handler, so the label
 * and the bar are updated on the handler's thread rather than the Timer's. mediaPlayer is set to
 * null whenever it is released, so every reader checks for null first.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PicUpload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceBrowView extends FrameLayout {
	private TextView deleteVoiceButton;
	private TextView closeButton;
	private TextView voiceTimeView;
	private TextView voiceNumView;
	private SeekBar progressBar;
	private ImageView previousButton;
	private ImageView nextButton;

	private Context context;
	private Handler handler;
	private List<PicUpload> voiceList = new ArrayList<PicUpload>();
	/**
	 * Position in voiceList of the clip being played; the arrow handlers keep it within 0..size-1,
	 * and the delete callback reports it.
	 */
	private int currentIndex = 0;

	private Timer progressTimer;
	private TimerTask progressTask;

	private final int progressMax = 100;

	/**
	 * Message code for timer ticks; the handler ignores any other code.
	 */
	private final int progressMessage = 0x0b;

	private MediaPlayer mediaPlayer;
	private DeleteVoiceListener deleteListener;

	public VoiceBrowView(@NonNull Context context) {
		this(context, null);
	}

	public VoiceBrowView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceBrowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews(context);
		bindListeners();
		// A Handler built with no Looper binds to the thread running this constructor, so tick
		// messages sent from the Timer thread are handled there, where views may be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == progressMessage) {
					updateTimeDisplay();
					updateProgress();
				}
			}
		};

	}

	private void initViews(Context context) {
		inflate(context, R.layout.layout_voice_play, this);

		deleteVoiceButton = (TextView) findViewById(R.id.delete_voice);
		closeButton = (TextView) findViewById(R.id.delete_close);
		voiceTimeView = (TextView) findViewById(R.id.voice_time);
		progressBar = (SeekBar) findViewById(R.id.pb_progressbar);
		previousButton = (ImageView) findViewById(R.id.voice_previous);
		voiceNumView = (TextView) findViewById(R.id.voice_num);
		nextButton = (ImageView) findViewById(R.id.voice_next);

		// Disabled so the user cannot seek with it; only updateProgress and the completion
		// listener move it.
		progressBar.setEnabled(false);
	}

	private void bindListeners() {
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticks that arrive after this find mediaPlayer null, so updateTimeDisplay and
				// updateProgress do nothing.
				setVisibility(View.GONE);
				stopPlayback();
			}
		});

		deleteVoiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(deleteListener != null) {
					// Only the index is reported; the list and the clip on screen stay as they are
					// until setUpVoiceData is called again.
					deleteListener.onDelete(currentIndex);
				}
			}
		});

		previousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex--;
				// Clamps at the first clip: pressing previous at index 0 replays clip 0 instead of
				// going to -1.
				if (currentIndex == -1) {
					currentIndex = 0;
				}
				updateNavButtons();
				voiceNumView.setText((currentIndex + 1) + "/" + voiceList.size());
				String path = voiceList.get(currentIndex).getAudioname();
				playAudio(path);
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex++;
				// Clamps at the last clip: with 3 clips, next at index 2 gives 3, which is reset
				// to 2, and clip 2 restarts.
				if (currentIndex == voiceList.size()) {
					currentIndex = voiceList.size() - 1;
				}
				updateNavButtons();
				voiceNumView.setText((currentIndex + 1) + "/" + voiceList.size());
				String path = voiceList.get(currentIndex).getAudioname();
				playAudio(path);
			}
		});
	}

	private void updateTimeDisplay() {
		if (mediaPlayer != null) {
			int seconds;
			try {
				int duration = mediaPlayer.getDuration();
				int currentPosition = mediaPlayer.getCurrentPosition();
				// Whole seconds elapsed. The label is only rewritten once more than 1 s has
				// passed, so the first two seconds keep the 00:00 set by playAudio.
				seconds = currentPosition / 1000;
				if (seconds > 1) {
					if (seconds < 60) {
						voiceTimeView.setText("00:" + (seconds < 10 ? ("0" + seconds) : seconds));
					} else {
						// Example: 75400 ms gives 75 s, so minutes is 1 and seconds is 15, shown
						// as 01:15.
						int minutes = seconds / 60;
						seconds = seconds % 60;
						if (minutes > 10) {
							voiceTimeView.setText(minutes + ":" + (seconds < 10 ? ("0" + seconds) : seconds));
						} else {
							voiceTimeView.setText("0" + minutes + ":" + (seconds < 10 ? ("0" + seconds) : seconds));
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while reading the player releases it and nulls the field, so later
				// ticks skip it.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playAudio(String audioPath) {

		try {
			if (mediaPlayer != null) {
				// Only one player exists at a time; the previous clip's player is released before
				// the next one is created.
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(audioPath);
			// prepare() is synchronous, so the duration is known before the first timer tick reads
			// it.
			mediaPlayer.prepare();
			progressBar.setProgress(0);
			voiceTimeView.setText("00:00");
			// Restarting cancels any earlier timer first, so only one tick source posts messages.
			startProgressTimer();
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer.start();
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// On completion the timer is stopped and the player released, and the bar is
				// pinned at 100 even if the last tick read slightly less.
				cancelTimer();
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				progressBar.setProgress(100);
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false means the player also calls the completion listener after an
				// error, which stops the timer and releases the player.
				return false;
			}
		});
	}

	private void updateProgress() {
		if (mediaPlayer != null) {
			try {
				int duration = mediaPlayer.getDuration();
				int currentPosition = mediaPlayer.getCurrentPosition();
				// Percent played, from 0 to 100: 3000 ms of 12000 ms gives 25. A zero duration
				// throws ArithmeticException, which the catch below handles like any other
				// failure.
				int progressValue = (currentPosition * 100) / duration;
				progressBar.setProgress(progressValue);
			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void startProgressTimer() {
		cancelTimer();
		progressTimer = new Timer();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(progressMessage);
			}
		};
		// Fires on the Timer's own thread with no initial delay and then every 100 ms; it only
		// posts a message, because views must be changed on the handler's thread.
		progressTimer.schedule(progressTask, 0, 100);
	}

	/**
	 * Releases the player without touching the timer or the labels; once mediaPlayer is null,
	 * calling it again does nothing.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Enables and selects each arrow by position: both off for a single clip, only next at the
	 * first clip, both on in the middle, and only previous at the last clip. An empty list leaves
	 * the arrows unchanged.
	 */
	private void updateNavButtons() {
		if (voiceList.size() > 0) {
			if ((currentIndex + 1 == 1) && (voiceList.size() == 1)) {
				previousButton.setEnabled(false);
				nextButton.setEnabled(false);
				previousButton.setSelected(false);
				nextButton.setSelected(false);
			} else if ((currentIndex + 1 == 1) && (voiceList.size() > 1)) {
				previousButton.setEnabled(false);
				nextButton.setEnabled(true);
				previousButton.setSelected(false);
				nextButton.setSelected(true);
			} else if (((currentIndex + 1) > 1) && ((currentIndex + 1) < voiceList.size())) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(true);
				previousButton.setSelected(true);
				nextButton.setSelected(true);
			} else if ((currentIndex + 1 == voiceList.size())) {
				previousButton.setEnabled(true);
				nextButton.setEnabled(false);
				previousButton.setSelected(true);
				nextButton.setSelected(false);
			}
		}
	}

	/**
	 * Cancels and nulls both the Timer and its task, so startProgressTimer begins each time from a
	 * fresh Timer.
	 */
	private void cancelTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	/**
	 * The list must not be empty, or get(0) throws IndexOutOfBoundsException. The first clip
	 * starts playing before the arrows are refreshed for index 0.
	 */
	public void setUpVoiceData(List<PicUpload> voiceList) {
		this.voiceList = voiceList;
		voiceNumView.setText(1 + "/" + voiceList.size());
		currentIndex = 0;
		String firstAudioPath = voiceList.get(0).getAudioname();
		playAudio(firstAudioPath);
		updateNavButtons();
	}

	public DeleteVoiceListener getOnDeleteVoiceListenner() {
		return deleteListener;
	}

	public void setOnDeleteVoiceListenner(DeleteVoiceListener listener) {
		this.deleteListener = listener;
	}

	/**
	 * Callback fired by the delete button with the index of the clip on screen.
	 */
	public interface DeleteVoiceListener {
		void onDelete(int currentIndex);
	}
}
