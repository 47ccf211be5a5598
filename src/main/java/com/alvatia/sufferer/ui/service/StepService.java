/*
 * Bound service that keeps a per-day step count: onCreate picks the step counter, or the step
 * detector when there is no counter, and onSensorChanged updates step from each event. The day is
 * compared on every event, so the reset to zero happens at the first event after midnight rather
 * than at midnight itself. onBind hands out a Messenger whose handler answers requests with the
 * current count.
 */
package com.alvatia.sufferer.ui.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts today's steps. With a step counter the first value of the day is the baseline and the
 * count is the distance from it; without one, each step detector event adds 1. Clients send
 * what=0 with replyTo and get what=1 back with the int "step".
 */
public class StepService extends Service implements SensorEventListener {
    private SensorManager sensorManager;
    private int step = 0;
    /**
     * -1 marks that no counter value has been seen since the service started or the day changed;
     * counter values are never negative, so the first reading replaces it.
     */
    private float baseline = -1;
    private String day;
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @SuppressLint("HandlerLeak")
    private Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.replyTo != null) {
                Message reply = Message.obtain(null, 1);
                Bundle bundle = new Bundle();
                bundle.putInt("step", step);
                reply.setData(bundle);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        day = dayFormat.format(new Date());
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        // With neither sensor nothing is registered, and every query returns 0.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        String today = dayFormat.format(new Date());
        if (!today.equals(day)) {
            // A new day starts from zero.
            day = today;
            step = 0;
            baseline = -1;
        }
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            float value = event.values[0];
            if (baseline < 0) {
                baseline = value;
            }
            // The counter runs since boot, so today's count is the distance from the day's first
            // value: 5200 first and 5350 now give 150.
            step = (int) (value - baseline);
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            // Each detector event is one step.
            step++;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }
}
