/*
 * Turns proximity readings into NEAR and FAR changes and tells the listener only when the state
 * actually changes. The state and the enabled and disableWhenFar flags are read and written under
 * this object's lock, but listener calls are made after the lock is released, so a listener can
 * call back into this class. enable registers the sensor listener once. disable either stops at
 * once, reporting FAR if the last state was NEAR, or, when asked to wait, leaves the sensor on so
 * that onStateChanged stops it at the next FAR reading.
 */
package com.belravan.client.sdk.internal.media;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor while enabled and tells the listener when something comes near
 * the screen or moves away again.
 */
public class ProximitySensorManager {

    public enum State {
        NEAR, FAR
    }

    public interface Listener {
        void onNear();

        void onFar();
    }

    private final SensorManager sensorManager;
    private final Sensor proximitySensor;
    private final Listener listener;
    /**
     * Starts as FAR, so a first NEAR reading after enabling counts as a change and a first FAR
     * reading does not.
     */
    private State state = State.FAR;
    private boolean enabled;
    private boolean disableWhenFar;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Near is any reading below the sensor's range; many sensors only report 0 or max.
            float distance = event.values[0];
            // With a maximum range of 5, a reading of 0 gives NEAR and a reading of 5 gives FAR.
            State newState = distance < proximitySensor.getMaximumRange() ? State.NEAR : State.FAR;
            onStateChanged(newState);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public ProximitySensorManager(Context context, Listener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the sensor service or a proximity sensor is missing; enable then does nothing
        // and hasProximitySensorAvailable returns false.
        this.proximitySensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
        this.listener = listener;
    }

    public boolean hasProximitySensorAvailable() {
        return proximitySensor != null;
    }

    public synchronized State proximityState() {
        return state;
    }

    public synchronized void enable() {
        // Clears a wait-for-far left by an earlier disable, so enabling again while near keeps the
        // sensor running instead of stopping at the next far reading.
        disableWhenFar = false;
        if (proximitySensor != null && !enabled) {
            enabled = true;
            sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * With waitForFarState and something near, the sensor stays on until it reports far.
     * Otherwise it stops now and a near state is reported as far.
     */
    public void disable(boolean waitForFarState) {
        boolean notifyFar = false;
        synchronized (this) {
            if (!enabled) {
                return;
            }
            if (waitForFarState && state == State.NEAR) {
                disableWhenFar = true;
                return;
            }
            stop();
            if (state == State.NEAR) {
                state = State.FAR;
                notifyFar = true;
            }
        }
        if (notifyFar) {
            listener.onFar();
        }
    }

    private void stop() {
        enabled = false;
        disableWhenFar = false;
        sensorManager.unregisterListener(sensorListener);
    }

    private void onStateChanged(State newState) {
        synchronized (this) {
            if (newState == state) {
                return;
            }
            state = newState;
            if (newState == State.FAR && disableWhenFar) {
                stop();
            }
        }
        if (newState == State.NEAR) {
            listener.onNear();
        } else {
            listener.onFar();
        }
    }
}
