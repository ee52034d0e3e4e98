/*
 * Turns accelerometer readings into shake and acceleration callbacks, using static state shared
 * across the process. isSensorAvailable stores the caller's context and caches whether an
 * accelerometer exists. startListening reads that stored context, so it needs an earlier
 * isSensorAvailable call with a non-null context. The anonymous listener then forwards readings to
 * the ShakeListener set in startListening, and stopListening unregisters it.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ShakeDetector
{
    /**
     * This is the smallest change in the summed x+y+z reading that counts as a shake.
     */
    private static float shakeThreshold = 15.0f;
    /**
     * Compared against differences between SensorEvent.timestamp values.
     */
    private static int minInterval = 200;

    private static SensorManager sensorManager;
    private static Sensor sensor;
    private static ShakeListener listener;
    private static boolean registered = false;
    private static Boolean available = null;

    private static Context context;

    private static SensorEventListener sensorListener = new SensorEventListener()
    {
        private long lastTimestamp = 0;
        private long deltaTime = 0;
        private long lastShakeCheck = 0;
        private long lastTriggerTime = 0;

        private float x = 0;
        private float y = 0;
        private float z = 0;

        private float prevX = 0;
        private float prevY = 0;
        private float prevZ = 0;

        private float magnitudeDelta = 0;

        public void onAccuracyChanged(Sensor sensor, int accuracy) { }

        public void onSensorChanged(SensorEvent event)
        {
            lastTimestamp = event.timestamp;
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            // The first event only seeds the previous reading and the timing fields, so no shake
            // can fire on it.
            if (lastShakeCheck == 0)
            {
                lastShakeCheck = lastTimestamp;
                lastTriggerTime = lastTimestamp;

                prevX = x;
                prevY = y;
                prevZ = z;
            }
            else
            {
                deltaTime = lastTimestamp - lastShakeCheck;

                // An event whose timestamp is not later than the last checked one skips shake
                // detection but still reaches onAcceleration.
                if (deltaTime > 0)
                {

                    // Example: a previous reading of (0, 0, 9.8) sums to 9.8 and a current one of
                    // (10, 5, 12) sums to 27, giving 17.2, above 15. Opposite changes on two axes
                    // cancel out in this sum.
                    magnitudeDelta = Math.abs(x + y + z - prevX - prevY - prevZ);

                    if (Float.compare(magnitudeDelta, getShakeThreshold()) > 0)
                    {
                        if (((lastTimestamp - lastTriggerTime) >= getMinInterval()))
                            getListener().onShake(magnitudeDelta);

                        // Every over-threshold reading resets this, so onShake fires only when two
                        // such readings are at least minInterval apart.
                        lastTriggerTime = lastTimestamp;
                    }

                    prevX = x;
                    prevY = y;
                    prevZ = z;

                    lastShakeCheck = lastTimestamp;
                }
            }

            // Runs for every event, including the first, and relies on a listener having been set.
            getListener().onAcceleration(x, y, z);
        }
    };


    static int getMinInterval()
    {
        return minInterval;
    }


    static ShakeListener getListener()
    {
        return listener;
    }


    static float getShakeThreshold()
    {
        return shakeThreshold;
    }

    public static boolean isRegistered()
    {
        return registered;
    }

    public static boolean isSensorAvailable(Context caller)
    {
        context = caller;

        // The answer is computed once and reused for later contexts, though the context field is
        // still replaced on every call.
        if (available == null)
        {
            if (caller != null)
            {
                sensorManager = (SensorManager) caller.getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                available = new Boolean(sensors.size() > 0);
            }
            else
                available = Boolean.FALSE;
        }

        return available;
    }


    public static void startListening(ShakeListener listener)
    {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0)
        {
            sensor = sensors.get(0);
            registered = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            ShakeDetector.listener = listener;
        }
    }


    public static void stopListening()
    {
        // registered is cleared even if unregistering fails, and any exception from
        // unregisterListener is swallowed.
        registered = false;

        try
        {
            if (sensorManager != null && sensorListener != null)
                sensorManager.unregisterListener(sensorListener);
        }
        catch (Exception e) { }
    }
}
