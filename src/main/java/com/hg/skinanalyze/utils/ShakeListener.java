/*
 * Detects shakes by comparing each accelerometer sample with the previous accepted one. Listening
 * starts in the constructor. A sample arriving less than 70 ms after the last accepted one is
 * dropped. An accepted sample yields a change-per-time speed, and OnShakeListener is called when
 * that speed reaches the threshold. Listening continues until stop unregisters it.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听（加速度传感器），创建后即开始监听
 */
public class ShakeListener implements SensorEventListener {

    /** 速度阈值，摇晃速度达到该值时触发 */
    private static final int SPEED_THRESHOLD = 3000;
    /** 两次检测的时间间隔（毫秒） */
    private static final int UPDATE_INTERVAL_TIME = 70;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    /** 开始监听 */
    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // On a device without an accelerometer nothing is registered and onShake never fires.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /** 停止监听 */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // lastUpdateTime starts at 0, so the first event always passes this gate.
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        // The stored values start at 0, so the first accepted sample is compared against zero.
        lastZ = z;
        // Example: a change of length 21 over 70 ms gives 21/70*10000 = 3000 and fires; a change
        // of 2.5 over 80 ms gives 312.5 and does not.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // Only the 70 ms gate spaces out callbacks, so a sustained shake can fire onShake
        // repeatedly.
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
