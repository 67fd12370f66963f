/*
 * Runs a wake-up screen that shows over the lock screen, rings the alarm at full volume and stays
 * open until the user draws the pattern given by the server, or until a timeout. setUpDatas uses
 * the views bound in setUpViews. It reads the alarm from the intent, saves the music volume,
 * requests the pattern, starts ringing and may start a timer thread. The pattern reply fills
 * initializePath, which the LockView listener compares with each drawn path. finish restores the
 * volume, stops vibration and clears the running flag the timer thread polls.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.clocknotice;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.QuestionBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.utils.DateFormatUtils;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.widght.LockView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *
 * 九宫格点图形解锁
 */
public class AlarmClockGestureActivity extends BaseActivity {
	private static final String TAG = "AlarmClockOntimeFragment";
	private static final int DEFAULT_CODE = 1;

	private LinearLayout clockBackground;
	private TextView clockTimeView;
	private TextView clockYearView;
	private TextView lockNoticeView;
	private LockView lockView;

	private AlarmClockBean alarmClock;
	private NotificationManagerCompat notificationManager;
	private boolean running = true;
	private Thread timeThread;
	private AudioManager audioManager;
	private int originalVolume;

	/**
	 * Target pattern built from the server reply; it stays null until loadQuestion succeeds.
	 */
	private String initializePath;
	private QuestionBean question;
	private QuestionBean.QuestionData questionData;
	private int retryCount ;

	private int pendingIndex ;

	private int maxCount = 5;
	private boolean loading = false;

	@Override
	protected void setUpDatas() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		clockTimeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		clockYearView.setText(DateFormatUtils.formatNow(DateFormatUtils.MONTH_DAY_FORMAT) + DateFormatUtils.getCurrentWeekdayName());
		alarmClock = (AlarmClockBean) context.getIntent().getParcelableExtra("alarm_clock");

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Captured before startAlarmRinging changes the volume so finish can put it back.
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		// Asynchronous: until the reply arrives, initializePath is null and any drawn pattern is
		// rejected.
		loadQuestion();
		startAlarmRinging();
		// 未携带提醒内容时启动计时线程，超时后自动关闭
		if(!getIntent().hasExtra("extra_content")) {
			timeThread = new Thread(new TimeUpdateTask());
			timeThread.start();
		}
		notificationManager = NotificationManagerCompat.from(context);
		if(alarmClock!=null){
			notificationManager.cancel(alarmClock.getId());
		}

	}

	@Override
	protected void setListenner() {
		lockView.setOnUnlockListener(new LockView.OnUnlockListener() {
			@Override
			public boolean isPasswordCorrect(String password) {
				// Returning false makes LockView treat the attempt as failed; a null path is
				// reported with a toast instead of a comparison.
				boolean isSuccess = false;
				if (initializePath == null){
					ToastUtils.showShortToast("加载初始化路径失败");
				}else if (initializePath != null && password.equals(initializePath)){
					//成功完成起床任务
					lockNoticeView.setVisibility(View.VISIBLE);
					isSuccess = true;
				}
				return isSuccess;
			}

			@Override
			public void onUnlocked() {

				// Waits half a second so the success notice is visible before closing.
				mUiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						context.finish();
					}
				},500);
			}

			@Override
			public void onUnlockFailed() {
				// Shows the retry hint without closing, so the user can draw again.
				lockNoticeView.setText("解锁失败咯，再试一次吧!");
				lockNoticeView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected int generateLayout() {

		return R.layout.fm_alarm_clock_gesture;
	}

	@Override
	protected void setUpViews() {
		clockBackground = (LinearLayout) findViewById(R.id.clock_bg);
		clockTimeView = (TextView) findViewById(R.id.clock_time);
		clockYearView = (TextView) findViewById(R.id.clock_year);
		lockNoticeView = (TextView) findViewById(R.id.lockview_notice);
		lockView = (LockView) findViewById(R.id.lockview);
	}

	@Override
	public void finish() {
		// Undoes the alarm's side effects and sets running to false so the timer loop exits on its
		// next check.
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		//恢复原始音量
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
		MediaVibrator.getInstance(context).stop();
		running = false;
		timeThread = null;
	}


	/**
	 * 加载问题
	 */
	private void loadQuestion() {
		Map<String, Object> map = new HashMap<>();
		// The request body becomes the JSON object {"type":"01"}.
		map.put("type", "01");
		String requestJson = JsonUtils.getInstance().getJsonParser().toJson(map);

		Map<String, String> params = RequestParams.buildParams(ApiCode.GetClockQuestion.getNo(),
				requestJson, null, null);
		showLoadingDialog();
		SmartToolApplication.getLoginNetClient()
				.fetchQuestion(params).subscribe(new ApiSubscriber<BaseNewResult<QuestionBean>>() {

			@Override
			public void onNext(BaseNewResult<QuestionBean> result) {
				handleResult(result);
			}

			public void handleResult(BaseNewResult<QuestionBean> result) {
				hideLoadingDialog();
				if (result.isSuccessful()){

					ResultData<QuestionBean> data = result.getData();
					if (data != null){
						question = data.getResult();
						if (question != null){
							String content = question.getContent();
							Type type = new TypeToken<QuestionBean.QuestionData>(){}.getType();
							questionData= JsonUtils.getInstance().getJsonParser().fromJson(content,type);
							LogUtils.Logger.info("Okhttp",questionData.toString());

							if (questionData != null){
								String option = questionData.getOption();
								//路径
								initializePath = option.replaceAll("#", "");

								// The lock view gets the same path that isPasswordCorrect compares
								// against.
								lockView.setInitializePath(initializePath);

							}
						}
					}


				}else {
					ToastUtils.showShortToast(result.getMsg());
				}

			}

			@Override
			public void onError(NetErrors.ApiException ex) {
				hideLoadingDialog();
				ToastUtils.showShortToast(ex.getMessage());
			}
		});
	}


	/**
	 * 播放铃声
	 */
	private void startAlarmRinging() {
		if (alarmClock != null) {
			//设置铃声音量
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			ReminderHelper.playAlarmRing(context, alarmClock);
		}
	}


	/**
	 * Counts seconds on a background thread and calls finish at TIMEOUT_SECONDS, about five
	 * minutes; the loop ends once finish clears running.
	 */
	private class TimeUpdateTask implements Runnable{
		private static final int TIMEOUT_SECONDS = 300;
		private int elapsedSeconds = 0;
		@Override
		public void run() {
			while (running){
				LogUtils.Logger.info(TAG,
						"TimeUpdateThread(已启动时间): " + elapsedSeconds);
				try{
					if(elapsedSeconds == TIMEOUT_SECONDS) {
						//超时后自动关闭
						if (alarmClock != null) {
							context.finish();
						}else{
							context.finish();
						}
					}
					Thread.sleep(1000);
					elapsedSeconds++;
				} catch (Exception e) {
					LogUtils.Logger.error(TAG,"run方法出现错误："+e.toString());
				}
			}
		}
	}

}
