/*
 * Abstract base for sensor helpers. The two-argument constructor stores the context and handler
 * and fetches the system SensorManager, and subclasses implement start, stop and release. The
 * no-argument constructor leaves the manager, context and handler null.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;

public abstract class SensorHelper {

    /**
     * SensorManager对象
     */
    SensorManager sensorManager;
    Context context;
    Object lock = new Object();

    /**
     * handler对象
     */
    Handler handler;


    public SensorHelper() {
    }

    public SensorHelper(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
    }


    public abstract void start();

    /**
     * 停止检测
     */
    public abstract void stop();

    /**
     * 释放
     */
    public abstract void release();


}
