/*
 * Draws an animated voice-level indicator in one of two modes chosen by the voice_mode attribute:
 * a set of overlapping sine waves around a base line, or a row of small bars that scrolls to the
 * right. setVolume raises a target amplitude. Each frame then moves baseAmplitude toward that
 * target in steps of height/30 and lets it decay back to a floor of 10, and that value sets the
 * wave height or the bar height. Every onDraw ends with postRefresh, so once the view has drawn it
 * keeps redrawing itself.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calvovo.smarttool.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VoiceLineView extends View {
	private Paint linePaint;
	private Paint wavePaint;
	/**
	 * 0 draws waves and 1 draws bars; the one-argument constructor leaves it at 0.
	 */
	private int mode;
	private final int modeWave = 0;
	private final int modeBar = 1;
	private int baseColor = Color.BLACK;
	private int waveColor = Color.BLACK;
	private float lineWidth = 4;
	private int sensitivity = 4;
	private float maxVolume = 100;
	/**
	 * Radians subtracted inside the sine; adding 1.5 on each update shifts the waves sideways.
	 */
	private float phase = 0;
	/**
	 * Set when a loud enough volume arrives; cleared once baseAmplitude has climbed to the target,
	 * after which the amplitude only decays.
	 */
	private boolean volumeActive = false;
	private float amplitude = 1;
	/**
	 * Current envelope height in pixels; the decay code resets it to 10 whenever it reaches or
	 * drops below 10.
	 */
	private float baseAmplitude = 10;
	private int stepSize = 1;
	private float targetAmplitude = 1;
	/**
	 * Horizontal canvas shift for bar mode, grown by 6 on every frame.
	 */
	private long barOffset = 50;
	private float barWidth = 25;
	private float barGap = 5;
	private float barThickness = 4;
	private long lastPhaseTime = 0;

	private int refreshInterval = 90;
	/**
	 * Twenty paths reused on every wave frame; only the one-argument constructor and wave mode
	 * create them, so in bar mode the field stays null.
	 */
	List<Path> wavePaths = null;
	private List<Rect> barList;

	public VoiceLineView(Context context) {
		super(context);
		wavePaths = new ArrayList<Path>(20);
		for (int i = 0; i < 20; i++) {
			wavePaths.add(new Path());
		}
	}

	public VoiceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public VoiceLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * Bar mode reads only bar sizes. Wave mode reads line, refresh and step
	 * values and builds the 20 paths. The one-argument constructor reads nothing and keeps the
	 * field defaults.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voiceView);

		mode = typedArray.getInt(R.styleable.voiceView_voice_mode, modeWave);
		waveColor = typedArray.getColor(R.styleable.voiceView_voice_waveColor, Color.BLACK);
		maxVolume = typedArray.getFloat(R.styleable.voiceView_voice_maxVolume, 100f);
		sensitivity = typedArray.getInt(R.styleable.voiceView_voice_sensitivity, 4);
		if (mode == modeBar) {
			barWidth = typedArray.getDimension(R.styleable.voiceView_voice_barWidth, 25);
			barGap = typedArray.getDimension(R.styleable.voiceView_voice_barGap, 5);
			barThickness = typedArray.getDimension(R.styleable.voiceView_voice_barThickness, 4);
		} else {
			baseColor = typedArray.getColor(R.styleable.voiceView_voice_baseColor, Color.BLACK);
			lineWidth = typedArray.getDimension(R.styleable.voiceView_voice_lineWidth, 4);
			refreshInterval = typedArray.getInt(R.styleable.voiceView_voice_refreshInterval, 90);
			stepSize = typedArray.getInt(R.styleable.voiceView_voice_stepSize, 1);
			wavePaths = new ArrayList<Path>(20);
			for (int i = 0; i < 20; i++) {
				wavePaths.add(new Path());
			}
		}
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mode == modeBar) {
			drawBars(canvas);
		} else {
			drawBaseLine(canvas);
			drawWaves(canvas);
		}
		postRefresh();
	}

	private void drawBaseLine(Canvas canvas) {
		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(baseColor);
			linePaint.setAntiAlias(true);
		}
		canvas.save();
		// A band lineWidth tall, centred vertically, across the full width.
		canvas.drawRect(0, getHeight() / 2 - lineWidth / 2, getWidth(), getHeight() / 2 + lineWidth / 2, linePaint);
		canvas.restore();
	}

	private void drawWaves(Canvas canvas) {
		updateWavePhase();
		if (wavePaint == null) {
			wavePaint = new Paint();
			wavePaint.setColor(waveColor);
			wavePaint.setAntiAlias(true);
			wavePaint.setStyle(Paint.Style.STROKE);
			wavePaint.setStrokeWidth(2);
		}
		canvas.save();

		int centerY = getHeight() / 2;

		for (int i = 0; i < wavePaths.size(); i++) {
			wavePaths.get(i).reset();
			// 移动到最后
			wavePaths.get(i).moveTo(getWidth(), getHeight() / 2);
		}
		// 画曲线，计算每个点Y轴，并将其添加到每条线对应的 Path 对象中。
		for (float x = getWidth() - 1; x >= 0; x -= stepSize) {
			// Parabolic envelope 4A·(x/w)·(1−x/w): zero at both edges and A in the middle. For
			// example, w = 400 and x = 200 give 4A·0.5·0.5 = A.
			amplitude = 4 * baseAmplitude * x / getWidth() - 4 * baseAmplitude * x * x / getWidth() / getWidth();
			// 修改波形振幅，并计算每个点Y轴，并将其添加到每条线对应的 Path 对象中
			for (int i = 1; i <= wavePaths.size(); i++) {
				// 通过正弦函数进行平滑过渡
				float y = (float) Math.sin((x - Math.pow(1.22, i)) * Math.PI / 180 - phase) * amplitude;
				wavePaths.get(i - 1).lineTo(x, i * 2 * y / wavePaths.size() - 15 * y / wavePaths.size() + centerY);
			}
		}

		for (int i = 0; i < wavePaths.size(); i++) {
			if (i == wavePaths.size() - 1) {
				// The last path is drawn opaque, and the others fade with index as i·130/20: path
				// 0 gets alpha 0 and is skipped, while path 10 gets 65.
				wavePaint.setAlpha(255);
			} else {
				wavePaint.setAlpha(i * 130 / wavePaths.size());
			}
			if (wavePaint.getAlpha() > 0) {
				canvas.drawPath(wavePaths.get(i), wavePaint);
			}
		}
		canvas.restore();
	}

	private void drawBars(Canvas canvas) {
		if (wavePaint == null) {
			wavePaint = new Paint();
			wavePaint.setColor(waveColor);
			wavePaint.setAntiAlias(true);
			wavePaint.setStyle(Paint.Style.STROKE);
			wavePaint.setStrokeWidth(2);
		}
		if (barList == null) {
			barList = new LinkedList<>();
		}
		int sum = (int) (barGap + barWidth);
		// barOffset grows by 6 per frame, so with an integer gap+width of at least 6 the remainder
		// drops below 6 once per period, adding one bar per gap+width pixels of scroll. With a sum
		// of 30, starting from 50: 50 gives 20, 56 gives 26 and 62 gives 2, so a bar is added at
		// 62.
		if (barOffset % (sum) < 6) {

			// Bar x-range before the translate below: at offset 62 with width 25 and a sum of 30
			// it spans −95..−70, which the translate by 62 moves to −33..−8, just off the left
			// edge.
			int barLeftInt = (int) (-barWidth - 10 - barOffset + barOffset % (sum));
			// Height is barThickness, plus baseAmplitude split above and below the centre whenever
			// it is not exactly the resting value of 10.
			int barTopInt = (int) ((getHeight() / 2) - (barThickness / 2) - (baseAmplitude == 10 ? 0 : baseAmplitude / 2));
			int barRightInt = (int) (-10 - barOffset + barOffset % (sum));

			int barBottomInt = (int) ((getHeight() / 2) + (barThickness / 2) + (baseAmplitude == 10 ? 0 : baseAmplitude / 2));

			Rect rect = new Rect(barLeftInt, barTopInt, barRightInt, barBottomInt);
			// Keeps about one screen's worth of bars plus two by dropping the oldest bar, which
			// has scrolled farthest right.
			if (barList.size() > getWidth() / (barGap + barWidth) + 2) {
				barList.remove(0);
			}
			barList.add(rect);
		}
		canvas.translate(barOffset, 0);
		for (int i = barList.size() - 1; i >= 0; i--) {
			canvas.drawRect(barList.get(i), wavePaint);
		}
		advanceBarOffset();
	}

	public void setVolume(int volume) {

		// Volumes at or below maxVolume·sensitivity/25 are ignored; with the defaults 100 and 4,
		// that threshold is 16.
		if (volume > maxVolume * sensitivity / 25) {
			volumeActive = true;
			// Target half-height in pixels: a height of 200, a volume of 50 and a maxVolume of 100
			// give 200·50/2/100 = 50.
			targetAmplitude = (getHeight() * volume / 2) / maxVolume;
		}
	}

	private void updateWavePhase() {
		// Phase and amplitude change only after more than refreshInterval ms have passed since the
		// last change; frames in between redraw with the same values.
		if (lastPhaseTime == 0) {
			lastPhaseTime = System.currentTimeMillis();
			phase += 1.5;
		} else {
			if ((System.currentTimeMillis() - lastPhaseTime) > refreshInterval) {
				lastPhaseTime = System.currentTimeMillis();
				phase += (float) 1.5;
			} else {
				return;
			}
		}
		if (baseAmplitude < targetAmplitude && volumeActive) {
			// height/30 is integer division, so any height under 30 makes this step 0.
			baseAmplitude += getHeight() / 30;
		} else {
			volumeActive = false;
			if (baseAmplitude <= 10) {
				baseAmplitude = 10;
			} else if (baseAmplitude < getHeight() / 30) {
				baseAmplitude -= getHeight() / 60;
			} else {
				baseAmplitude -= getHeight() / 30;
			}
		}
	}

	/**
	 * Bar-mode version of the amplitude step in updateWavePhase, applied on every frame with no
	 * refreshInterval throttle.
	 */
	private void advanceBarOffset() {
		barOffset = barOffset + (long) 6;
		if (baseAmplitude < targetAmplitude && volumeActive) {
			baseAmplitude += getHeight() / 30;
		} else {
			volumeActive = false;
			if (baseAmplitude <= 10) {
				baseAmplitude = 10;
			} else if (baseAmplitude < getHeight() / 30) {
				baseAmplitude -= getHeight() / 60;
			} else {
				baseAmplitude -= getHeight() / 30;
			}
		}
	}

	public void postRefresh() {
		if (mode == modeBar) {
			// Bar mode redraws about every 30 ms; wave mode asks for the next frame at once and
			// relies on updateWavePhase to pace the motion.
			this.postInvalidateDelayed(30);
		} else {
			invalidate();
		}
	}
}
