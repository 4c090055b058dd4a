/*
 * Sensor listener that acts only on step-counter readings and hands each one, together with the
 * service, to a StepSensorJob launched asynchronously. Accuracy changes are ignored.
 */
package v6;

import B7.C_2;
import B7.G_2;
import B7.P_2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.talverex.salepoison.StepService;

public final class StepSensorListener implements SensorEventListener {
    public final StepService service;

    public StepSensorListener(StepService service) {
        this.service = service;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // The null checks drop events that carry no sensor, and readings from any other sensor
        // type are ignored.
        if (event != null && event.sensor != null && event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            P_2 instance = P_2.INSTANCE;
            // The event is passed on unchanged; for this sensor type values[0] holds the steps
            // counted since the last reboot.
            G_2.f(C_2.a(I7.f_2.INSTANCE),
                    null, new StepSensorJob(service, event, null), 3);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No-op.
    }
}
