/*
 * Watches the accelerometer and calls a listener when any axis reads above a fixed threshold. The
 * constructor already registers for sensor events at game rate, so detection starts at once.
 * Events are thinned to one per 50 ms before they are checked. stop unregisters and start
 * registers again, which lets a caller pause detection between shakes.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.clocknotice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calvovo.library.util.LogUtils;

public class ShakeDetector implements SensorEventListener {
    /**
     * Compared with raw accelerometer readings in m/s², which include gravity (about 9.8 at rest),
     * so a still phone stays under it.
     */
    private static final int SHAKE_THRESHOLD = 15;
    private static final int SHAKE_TIMEOUT_MS = 1000;
    private static final int SHAKE_INTERVAL_MS = 50;
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener listener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastTime;

    public ShakeDetector(Context context) {
        this.context = context;
        // Registration happens here, before any listener is set; events that arrive until then are
        // dropped by the null check in onSensorChanged.
        start();
    }

    //开始检测
    public void start(){
        //获取传感器管理
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            //加速度传感器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        //注册监听器
        if (sensor != null) {
            // When the device has no accelerometer, nothing is registered and onShake is never
            // called.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    //停止检测
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    //摇动接口
    public interface OnShakeListener {
        void onShake();
    }

    //设置摇动监听
    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    //传感器数据改变时触发的回调方法
    @Override
    public void onSensorChanged(SensorEvent event) {
        //现在检测到的x\y\z轴的加速度值
        float x;
        float y;
        float z;
        // lastTime starts at 0, so the first event always passes the 50 ms gate.
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastTime;
        // Events closer than 50 ms to the last accepted one are ignored without updating lastTime.
        if (timeInterval < SHAKE_INTERVAL_MS) return;
        lastTime = currentTime;
        x = event.values[0];
        y = event.values[1];
        z = event.values[2];
        //变化的值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        //将现在的值设置成旧的点
        lastX = x;
        lastY = y;
        lastZ = z;
        //根据变化量计算晃动速度
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000.0;
        //达到指定的动作，打印加速度的值
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The check is signed and per axis: (2, 16.3, 4) fires, but (−20, 0, 9.8) does not,
            // because a negative reading never exceeds 15.
            if(event.values[0] > SHAKE_THRESHOLD || event.values[1] > SHAKE_THRESHOLD|| event.values[2] > SHAKE_THRESHOLD) {
                //加速度值
                LogUtils.Logger.debug("shake", event.values[0]+"-----"+event.values[1]+"------"+event.values[2]);
                //如果监听器不为空，则触发监听器的回调方法
                if (listener != null) {
                    listener.onShake();
                }
            }
        }
    }

    //传感器数据精确度值改变时调用的回调方法
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //没用到
    }
}
