/*
 * Runs a wake-up screen that shows over the lock screen, rings the alarm and stays open until the
 * user picks the right answer to a question fetched from the server, or until a timeout.
 * setUpDatas uses the views bound in setUpViews. It reads the alarm from the intent, saves the
 * music volume, requests the question, starts ringing and may start a timer thread. The grid click
 * handler compares the chosen option with the loaded answer and finishes the activity on a match.
 * finish restores the saved volume, stops vibration and clears the running flag that the timer
 * thread polls.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.clocknotice;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.QuestionAdapter;
import com.calvovo.smarttool.utils.DateFormatUtils;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.widght.CustomTextViewBg;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmClockCaculateActivity extends BaseActivity {
	private static final String TAG = "AlarmClockOntimeFragment";
	private static final int DEFAULT_CODE = 1;

	private LinearLayout clockBackground;
	private TextView clockTimeView;
	private TextView clockYearView;
	private CustomTextViewBg questionView;
	private TextView answerNoticeView;
	private ImageView lineImage;
	private ImageView resultImage;
	private GridView questionGrid;
	private QuestionAdapter optionAdapter;

	private AlarmClockBean alarmClock;
	private NotificationManagerCompat notificationManager;
	//线程启动状态
	private boolean running = true;
	/**
	 * Created only when the intent has no "extra_content" extra, so it can be null; finish drops
	 * the reference.
	 */
	private Thread timeThread;
	private AudioManager audioManager;
	/**
	 * Music-stream volume from before ringing started; finish writes it back.
	 */
	private int originalVolume;
	private QuestionBean question;
	private QuestionBean.QuestionData questionData;
	private int retryCount ;

	private int pendingIndex ;

	private int maxCount = 5;
	private boolean loading = false;


	private List<String> options = new ArrayList<>();

	@Override
	protected void setUpDatas() {
		//设置界面动画
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		//设置时间
		clockTimeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		clockYearView.setText(DateFormatUtils.formatNow(DateFormatUtils.MONTH_DAY_FORMAT) + DateFormatUtils.getCurrentWeekdayName());
		// May be null, in which case ringing and the notification cancel below are both skipped.
		alarmClock = (AlarmClockBean) context.getIntent().getParcelableExtra("alarm_clock");

		// The adapter starts with the empty options list; loadQuestion later replaces its data
		// once the server answers.
		optionAdapter = new QuestionAdapter(options,context,R.layout.item_caculate);
		questionGrid.setAdapter(optionAdapter);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Must be read before startAlarmRinging raises the volume, or finish would restore the
		// raised level.
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Lets the window appear above the keyguard, wakes the screen and keeps it on while the
		// question is unanswered.
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		// The request is asynchronous, so until it returns the grid has no options and question is
		// still null.
		loadQuestion();
		startAlarmRinging();
		// 未携带提醒内容时启动计时线程，超时后自动关闭
		if(!getIntent().hasExtra("extra_content")) {
			timeThread = new Thread(new TimeUpdateTask());
			timeThread.start();
		}
		notificationManager = NotificationManagerCompat.from(context);
		if(alarmClock!=null){
			// Removes the pending notification posted under the alarm's id, since this screen now
			// handles the alarm.
			notificationManager.cancel(alarmClock.getId());
		}

	}

	@Override
	protected void setListenner() {

		//选项条目点击事件
		questionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) optionAdapter.getItem(position);
				questionView.setText(question.getTitle()+item);
				// Exact string match against the answer parsed from the question content; a wrong
				// pick leaves the screen open so the user can choose again.
				if(!item.equals(questionData.getAnswer())) {
					answerNoticeView.setVisibility(View.VISIBLE);

					// Only the appended option is styled: with title "3+4=" (length 4) and option
					// "8", the red and strikethrough spans cover index 4 to 5.
					SpannableString str = new SpannableString(question.getTitle() + item);
					str.setSpan(new ForegroundColorSpan(Color.RED), question.getTitle().length(), (question.getTitle() + item).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					str.setSpan(new StrikethroughSpan(),question.getTitle().length(),(question.getTitle() + item).length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					questionView.setText(str);
					resultImage.setImageResource(R.drawable.img_gameadd_wrong);

				}else{
					answerNoticeView.setVisibility(View.VISIBLE);

					answerNoticeView.setText("您已成功完成起床任务");
					resultImage.setImageResource(R.drawable.img_gameadd_right);
					// The half-second delay keeps the success image and message on screen before
					// the activity closes.
					mUiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							context.finish();
						}
					},500);
				}
			}
		});

		// Keeps the underline image as wide as the question text; a reported width of 0 is ignored
		// so the line never collapses.
		questionView.setOnTextLenghCallBackListenner(new CustomTextViewBg.TextLengthListener() {
			@Override
			public void onWidthChanged(int width) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineImage.getLayoutParams();
				if (width != 0){
					layoutParams.width = width;
					lineImage.setLayoutParams(layoutParams);
					lineImage.requestLayout();
				}
			}
		});


	}

	@Override
	protected int generateLayout() {

		return R.layout.fm_alarm_clock_caculate;
	}

	@Override
	protected void setUpViews() {
		clockBackground = (LinearLayout) findViewById(R.id.clock_bg);
		clockTimeView = (TextView) findViewById(R.id.clock_time);
		clockYearView = (TextView) findViewById(R.id.clock_year);
		questionView = (CustomTextViewBg) findViewById(R.id.tv_question);
		answerNoticeView = (TextView) findViewById(R.id.answer_notice);
		lineImage = (ImageView) findViewById(R.id.line_image);
		resultImage = (ImageView) findViewById(R.id.tv_image);
		questionGrid = (GridView) findViewById(R.id.question_grid);
	}

	@Override
	public void finish() {
		// Besides closing, this undoes the alarm's side effects and sets running to false so the
		// timer loop exits on its next check.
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
		// The request body becomes the JSON object {"type":"03"}.
		map.put("type", "03");
		String requestJson = JsonUtils.getInstance().getJsonParser().toJson(map);

		Map<String, String> params = RequestParams.buildParams(ApiCode.GetClockQuestion.getNo(),
				requestJson, null, null);
		// Both onNext and onError hide this dialog, so it cannot stay up after either outcome.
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
							// The trailing spaces hold the place where a click later appends the
							// chosen option to the title.
							questionView.setText(question.getTitle()+"       ");

							String content = question.getContent();
							Type type = new TypeToken<QuestionBean.QuestionData>(){}.getType();
							// The content field is itself a JSON string, parsed here into the
							// object that holds the options and the answer.
							questionData= JsonUtils.getInstance().getJsonParser().fromJson(content,type);
							LogUtils.Logger.info("Okhttp",questionData.toString());

							if (questionData != null){
								String option = questionData.getOption();

								// Options arrive as one '#'-separated string, e.g. "5#6#7#8" gives
								// four grid cells.
								String[] split = option.split("#");
								if (split != null){
									optionAdapter.setData(Arrays.asList(split));
								}

							}
						}
					}


				}else {
					// A failed result leaves the grid empty and shows the server message.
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
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Integer half of the maximum, e.g. a maximum of 15 gives 7.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume/2, 0);
			ReminderHelper.playAlarmRing(context, alarmClock);
		}
	}


	/**
	 * Counts seconds on a background thread and calls finish when the count reaches
	 * TIMEOUT_SECONDS, about five minutes; the loop stops once finish clears running.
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
					// An exception here, including interruption, is logged and the loop keeps
					// going; elapsedSeconds then skips this tick's increment.
					Thread.sleep(1000);
					elapsedSeconds++;
				} catch (Exception e) {
					LogUtils.Logger.error(TAG,"run方法出现错误："+e.toString());
				}
			}
		}
	}

}
